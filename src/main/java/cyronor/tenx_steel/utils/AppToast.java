/*
 * Keeps one static Toast and cancels it before showing a new one, so quick messages replace each
 * other instead of queuing up.
 */
package cyronor.tenx_steel.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 工具：同一时刻只显示一条，新的提示替换旧的
 */
public class AppToast {

    private static Context appContext;

    private static Toast toast;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void SToast(Context context, String message) {
        if (toast != null) {
            toast.cancel();
        }
        // The application context from init is used when it has been set, so the static Toast does
        // not hold on to an activity.
        toast = Toast.makeText(appContext != null ? appContext : context, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * 短信定制保存成功的提示
     */
    public static void toast_3(Context context) {
        SToast(context, "定制成功");
    }
}
