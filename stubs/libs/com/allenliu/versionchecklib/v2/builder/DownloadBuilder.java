// Stand-in for CheckVersionLib's DownloadBuilder (not served by the Maven registry): excuteMission
// GETs the version URL with OkHttp, hands the body to the RequestVersionListener, offers the update
// in an AlertDialog and, on confirm, downloads the new package into the app's cache directory.
package com.allenliu.versionchecklib.v2.builder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.allenliu.versionchecklib.v2.callback.ForceUpdateListener;
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadBuilder {

    // A plain client: it follows the JVM's default ProxySelector, so http.proxyHost/http.proxyPort apply.
    private static final OkHttpClient HTTP = new OkHttpClient();
    private static final String CHANNEL_ID = "version_update";
    private static final int NOTIFICATION_ID = 0x5e7;

    private final String requestUrl;
    private final RequestVersionListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private ForceUpdateListener forceUpdateListener;
    /**
     * All four flags start false in this stub, while CheckVersionLib shows the downloading dialog,
     * the notification and the download-fail dialog unless they are turned off.
     */
    private boolean forceRedownload;
    private boolean showNotification;
    private boolean showDownloadingDialog;
    private boolean showDownloadFailDialog;

    public DownloadBuilder(String requestUrl, RequestVersionListener listener) {
        this.requestUrl = requestUrl;
        this.listener = listener;
    }

    /** With this set, the update dialog has no cancel button and backing out of it calls the listener. */
    public DownloadBuilder setForceUpdateListener(ForceUpdateListener listener) {
        this.forceUpdateListener = listener;
        return this;
    }

    /** false (default): a file already downloaded under the same name is reused instead of fetched again. */
    public DownloadBuilder setForceRedownload(boolean forceRedownload) {
        this.forceRedownload = forceRedownload;
        return this;
    }

    /** Shows the download's progress and outcome as a notification. */
    public DownloadBuilder setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
        return this;
    }

    public DownloadBuilder setShowDownloadingDialog(boolean showDownloadingDialog) {
        this.showDownloadingDialog = showDownloadingDialog;
        return this;
    }

    public DownloadBuilder setShowDownloadFailDialog(boolean showDownloadFailDialog) {
        this.showDownloadFailDialog = showDownloadFailDialog;
        return this;
    }

    /** Sends the version request on a background thread; the listener and dialogs run on the main thread. */
    public void excuteMission(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                String error;
                try (Response response = HTTP.newCall(new Request.Builder().url(requestUrl).build()).execute()) {
                    if (response.isSuccessful()) {
                        ResponseBody responseBody = response.body();
                        body = responseBody == null ? "" : responseBody.string();
                        error = null;
                    } else {
                        error = "HTTP " + response.code() + " " + response.message();
                    }
                } catch (IOException | RuntimeException e) {
                    // RuntimeException covers a null or malformed URL (IllegalArgumentException).
                    error = String.valueOf(e.getMessage());
                }
                final String result = body;
                final String failure = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure != null) {
                            listener.onRequestVersionFailure(failure);
                            return;
                        }
                        UIData uiData = listener.onRequestVersionSuccess(result);
                        if (uiData != null && isAlive(context)) {
                            showUpdateDialog(context, uiData);
                        }
                    }
                });
            }
        }, "version-check").start();
    }

    private static boolean isAlive(Context context) {
        return !(context instanceof Activity) || !((Activity) context).isFinishing();
    }

    /**
     * CheckVersionLib shows its dialogs in an activity of its own. This stub builds them on the
     * context given to excuteMission, so an application context cannot show them.
     */
    private void showUpdateDialog(final Context context, final UIData uiData) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(uiData.getTitle())
                .setMessage(uiData.getContent())
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(context, uiData.getDownloadUrl());
                    }
                });
        if (forceUpdateListener == null) {
            builder.setNegativeButton("取消", null);
        } else {
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    forceUpdateListener.onShouldForceUpdate();
                }
            });
        }
        show(builder.create());
    }

    private static void show(Dialog dialog) {
        dialog.show();
    }

    /** The cache directory on external storage, or the internal one when there is none, named after the URL's last path segment. */
    private static File targetFile(Context context, String url) {
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        String name = "update.apk";
        if (parsed != null) {
            List<String> segments = parsed.pathSegments();
            String last = segments.get(segments.size() - 1);
            if (!last.isEmpty()) {
                name = last;
            }
        }
        return new File(dir, name);
    }

    /**
     * When the download succeeds, or a non-empty file is already there, this stub only reports
     * that it is done. CheckVersionLib then opens the system installer for the package.
     */
    private void download(final Context context, final String url) {
        final File target = targetFile(context, url);
        if (!forceRedownload && target.length() > 0) {
            notifyProgress(context, "下载完成", -1);
            return;
        }
        final ProgressDialog progress;
        if (showDownloadingDialog) {
            progress = new ProgressDialog(context);
            progress.setTitle("正在下载");
            progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progress.setMax(100);
            progress.setCancelable(false);
            show(progress);
        } else {
            progress = null;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String error = null;
                try (Response response = HTTP.newCall(new Request.Builder().url(url).build()).execute()) {
                    ResponseBody body = response.body();
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    copy(context, body, target, progress);
                } catch (IOException | RuntimeException e) {
                    target.delete();
                    error = String.valueOf(e.getMessage());
                }
                final String failure = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (progress != null && progress.isShowing()) {
                            progress.dismiss();
                        }
                        notifyProgress(context, failure == null ? "下载完成" : "下载失败", -1);
                        if (failure != null && showDownloadFailDialog && isAlive(context)) {
                            showFailDialog(context, url, failure);
                        }
                    }
                });
            }
        }, "version-download").start();
    }

    private void copy(Context context, ResponseBody body, File target, final ProgressDialog progress) throws IOException {
        long total = body.contentLength();
        long done = 0;
        int shownPercent = -1;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                done += n;
                final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                if (percent != shownPercent) {
                    shownPercent = percent;
                    notifyProgress(context, "正在下载", percent);
                    if (progress != null) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                progress.setProgress(percent);
                            }
                        });
                    }
                }
            }
        }
    }

    private void showFailDialog(final Context context, final String url, String message) {
        show(new AlertDialog.Builder(context)
                .setTitle("下载失败")
                .setMessage(message)
                .setPositiveButton("重试", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(context, url);
                    }
                })
                .setNegativeButton("取消", null)
                .create());
    }

    /** Posts the download state as a notification when showNotification is on; percent -1 means finished. */
    private void notifyProgress(Context context, String title, int percent) {
        if (!showNotification) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "版本更新", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle(title);
        if (percent >= 0) {
            builder.setProgress(100, percent, false).setOngoing(true);
        }
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
