/*
 * Shares the image that ScreenshotUtil last saved as share.png to the platform the caller names,
 * through the share SDK. The path is built here the same way ScreenshotUtil builds it, so the
 * folder names in the two classes must stay in step. The result callbacks only write log lines.
 */
package cyronor.tenx_steel.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.api.ShareParams;

import java.io.File;
import java.util.HashMap;

public class ShareUtils {


    private static final String APP_PACKAGE = "TenxSteel";


    //share
    public void share(Context context, String name){
        // If external storage is not mounted, the root is empty and the lookup falls back to the
        // relative path save/share/share.png.
        String pathfile = ShareUtils.getRootFilePath() + "save/share/";
        File mFile =new File(pathfile + "share.png");
        // With no saved image the method returns without sharing and no callback runs, so the
        // caller gets no sign that nothing was shared.
        if (mFile.exists()){
            final ShareParams shareParams = new ShareParams();
            //图片分享
            shareParams.setShareType(2);
            //设置要分享的图片在本地存储中的路径
            shareParams.setImagePath(mFile.getAbsolutePath());

            // name selects the target platform and is passed to the SDK unchanged.
            JShareInterface.share(name, shareParams, new PlatActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    Log.e("TAG","onComplete: ");
                }

                @Override
                public void onError(Platform platform, int i, int i1, Throwable throwable) {
                    Log.e("TAG","onError: ");
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    Log.e("TAG","onCancel: ");
                }
            });
        }



    }

    private static String getRootFilePath() {
        String rootPath = "";
        String sdcardPath = getSDPath();

        if (TextUtils.isEmpty(sdcardPath)) {
            return rootPath;
        }

        rootPath = sdcardPath + File.separator + APP_PACKAGE + File.separator;

        return rootPath;
    }

    private static String getSDPath() {
        boolean sdcardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        if (sdcardExist) {
            return Environment.getExternalStorageDirectory().toString();
        }

        return "";
    }
}
