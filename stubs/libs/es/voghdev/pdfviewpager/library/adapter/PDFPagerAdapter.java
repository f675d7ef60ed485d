// Stand-in for PdfViewPager's PDFPagerAdapter (not served by the Maven registry): a PagerAdapter
// that renders each page of a local PDF file with android.graphics.pdf.PdfRenderer into an
// ImageView, scaled to the screen width.
package es.voghdev.pdfviewpager.library.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;

public class PDFPagerAdapter extends PagerAdapter {

    private static final String TAG = "PDFPagerAdapter";

    private final Context context;
    private ParcelFileDescriptor descriptor;
    private PdfRenderer renderer;
    /** Kept after close(), so the pager's page count never changes behind its back. */
    private int pageCount;

    /**
     * pdfPath is an absolute path, or a file name relative to context.getCacheDir() (where
     * RemotePDFViewPager stores its downloads). A file that cannot be opened gives no pages.
     */
    public PDFPagerAdapter(Context context, String pdfPath) {
        this.context = context;
        File file = new File(pdfPath);
        if (!file.isAbsolute()) {
            file = new File(context.getCacheDir(), pdfPath);
        }
        try {
            descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(descriptor);
            pageCount = renderer.getPageCount();
        } catch (IOException | RuntimeException | LinkageError e) {
            // LinkageError: a runtime whose PdfRenderer has no working native side.
            Log.e(TAG, "Cannot open PDF " + file, e);
            close();
        }
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setAdjustViewBounds(true);
        imageView.setImageBitmap(renderPage(position));
        container.addView(imageView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ImageView imageView = (ImageView) object;
        container.removeView(imageView);
        imageView.setImageDrawable(null);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /** Releases the renderer and the file; pages made afterwards stay blank. */
    public void close() {
        if (renderer != null) {
            renderer.close();
            renderer = null;
        }
        if (descriptor != null) {
            try {
                descriptor.close();
            } catch (IOException e) {
                Log.w(TAG, "Closing PDF file failed", e);
            }
            descriptor = null;
        }
    }

    /** Draws one page on a white bitmap as wide as the screen (PdfRenderer opens one page at a time). */
    private Bitmap renderPage(int position) {
        if (renderer == null) {
            return null;
        }
        PdfRenderer.Page page = renderer.openPage(position);
        try {
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            float scale = screenWidth > 0 ? (float) screenWidth / Math.max(1, page.getWidth()) : 1f;
            int width = Math.max(1, Math.round(page.getWidth() * scale));
            int height = Math.max(1, Math.round(page.getHeight() * scale));
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            return bitmap;
        } finally {
            page.close();
        }
    }
}
