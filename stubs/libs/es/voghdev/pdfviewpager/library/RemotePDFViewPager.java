// Stand-in for PdfViewPager's RemotePDFViewPager (not served by the Maven registry): a ViewPager
// that, once created, downloads a PDF into the app's cache directory and tells a listener when
// the file is ready (the caller then sets a PDFPagerAdapter on it).
package es.voghdev.pdfviewpager.library;

import android.content.Context;
import android.support.v4.view.ViewPager;

import es.voghdev.pdfviewpager.library.remote.DownloadFile;
import es.voghdev.pdfviewpager.library.util.FileUtil;

import java.io.File;

public class RemotePDFViewPager extends ViewPager {

    /**
     * Starts downloading url into context.getCacheDir()/FileUtil.extractFileNameFromURL(url).
     * The listener hears onProgressUpdate, then onSuccess(url, path) or onFailure(e), on the
     * main thread.
     */
    public RemotePDFViewPager(Context context, String url, DownloadFile.Listener listener) {
        super(context);
        File destination = new File(context.getCacheDir(), FileUtil.extractFileNameFromURL(url));
        new DownloadFile(listener).download(url, destination);
    }
}
