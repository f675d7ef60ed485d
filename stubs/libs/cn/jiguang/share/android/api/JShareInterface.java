// Stand-in for JShare's JShareInterface (the SDK is not served by the Maven registry):
// WeChat and QQ are not installed here, so every share fails at once through the listener.
package cn.jiguang.share.android.api;

import android.content.Context;
import android.util.Log;

public class JShareInterface {

    private static final String TAG = "JShareInterface";

    /** Action code that the listener receives for a share. */
    public static final int ACTION_SHARE = 9;
    /** Error code reported when the target app is missing. */
    public static final int ERROR_APP_NOT_INSTALLED = 40009;

    private static boolean debug;

    private JShareInterface() {
    }

    public static void setDebugMode(boolean enabled) {
        debug = enabled;
    }

    public static void init(Context context) {
        if (debug) {
            Log.d(TAG, "init");
        }
    }

    /** Calls listener.onError right away, on the calling thread. */
    public static void share(String platformName, ShareParams params, PlatActionListener listener) {
        if (debug) {
            Log.d(TAG, "share to " + platformName + ": " + params);
        }
        if (listener != null) {
            listener.onError(new Platform(platformName), ACTION_SHARE, ERROR_APP_NOT_INSTALLED,
                    new IllegalStateException(platformName + " app is not installed"));
        }
    }
}
