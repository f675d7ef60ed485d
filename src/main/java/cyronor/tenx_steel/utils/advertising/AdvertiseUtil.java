/*
 * Fetches the launch-screen ad list on the shared thread pool and downloads each ad's image into a
 * cache directory on external storage. Each ad is then rewritten to point at its local file and
 * handed to AdvertisementDao. Any exception in the loop, including a failed download, is logged
 * and ends the run, so ads handled earlier stay saved and later ones are skipped.
 */
package cyronor.tenx_steel.utils.advertising;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import cyronor.tenx_steel.bean.Ad;
import cyronor.tenx_steel.request.BackMessage;
import cyronor.tenx_steel.utils.Constant;
import cyronor.tenx_steel.utils.Logger;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 启动页广告：后台取广告列表，把图片下载到 /TenxSteel/save/ad_cache/（设置里的清除缓存会清掉这里），
 * 存入 AdvertisementDao，供下次启动显示
 */
public class AdvertiseUtil {
    private static final String TAG = "AdvertiseUtil";
    private static final String WELCOME_ADV = "http://adv-server.example/xpyc/v1/api/adv/1";
    /**
     * One OkHttpClient serves both the list request and every image download.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static File adCacheDir() {
        return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/TenxSteel/save/ad_cache/");
    }

    public static void getLoadingAd(Activity activity) {
        Constant.threadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // execute blocks until the response arrives, so this work runs on the pool and
                    // not on the caller's thread.
                    Response response = client.newCall(new Request.Builder().url(WELCOME_ADV).build()).execute();
                    String body = response.body().string();
                    BackMessage<List<Ad>> back = new Gson().fromJson(body, new TypeToken<BackMessage<List<Ad>>>() {
                    }.getType());
                    if (back == null || back.getData() == null) {
                        return;
                    }
                    File dir = adCacheDir();
                    dir.mkdirs();
                    for (Ad ad : back.getData()) {
                        // Files are named by ad id, so id 7 becomes ad_7.png and a repeat fetch
                        // overwrites the same file.
                        File file = new File(dir, "ad_" + ad.getId() + ".png");
                        download(ad.getAndroidimg(), file);
                        ad.setAndroidimg(file.getPath());
                        // saveAd skips ids already stored, so an ad cached earlier keeps its row
                        // while its image file is downloaded again.
                        AdvertisementDao.saveAd(ad);
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "getLoadingAd: " + e);
                }
            }
        });
    }

    private static void download(String url, File file) throws IOException {
        Response response = client.newCall(new Request.Builder().url(url).build()).execute();
        // A non-2xx status closes the response and throws, which ends the whole fetch loop.
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("HTTP " + response.code());
        }
        InputStream in = response.body().byteStream();
        OutputStream out;
        // If the file cannot be opened, the response is closed before rethrowing, because the
        // finally below only guards the copy.
        try {
            out = new FileOutputStream(file);
        } catch (IOException e) {
            response.close();
            throw e;
        }
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
            response.close();
        }
    }

    /** 删除一条广告缓存的图片 */
    public static void deleteCachedAdverImg(Context context, Ad ad) {
        if (ad.getAndroidimg() != null) {
            new File(ad.getAndroidimg()).delete();
        }
    }
}
