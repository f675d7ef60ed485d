// Stand-in for PdfViewPager's DownloadFile (not served by the Maven registry): downloads a URL
// into a file with OkHttp on a background thread and reports to a Listener on the main thread.
package es.voghdev.pdfviewpager.library.remote;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadFile {

    public interface Listener {

        void onSuccess(String url, String destinationPath);

        void onFailure(Exception e);

        /** progress bytes of total received so far; total is -1 when the server does not say. */
        void onProgressUpdate(int progress, int total);
    }

    /** Progress is reported at most once per this many bytes, and once more at the end. */
    private static final int PROGRESS_STEP = 32 * 1024;

    private final Listener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DownloadFile(Listener listener) {
        this.listener = listener;
    }

    /** Starts the download and returns at once; the file is replaced if it exists. */
    public void download(final String url, final File destination) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    fetch(url, destination);
                    final String path = destination.getAbsolutePath();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(url, path);
                        }
                    });
                } catch (final Exception e) {
                    destination.delete();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(e);
                        }
                    });
                }
            }
        }, "DownloadFile").start();
    }

    private void fetch(String url, File destination) throws IOException {
        // A plainly built client, so the JVM's proxy settings (http.proxyHost/Port) apply.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            ResponseBody body = response.body();
            if (body == null) {
                throw new IOException("No body for " + url);
            }
            int total = (int) body.contentLength();
            int received = 0;
            int lastReported = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream();
                 OutputStream out = new FileOutputStream(destination)) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    received += n;
                    if (received - lastReported >= PROGRESS_STEP) {
                        lastReported = received;
                        reportProgress(received, total);
                    }
                }
            }
            reportProgress(received, total);
        }
    }

    private void reportProgress(final int progress, final int total) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onProgressUpdate(progress, total);
            }
        });
    }
}
