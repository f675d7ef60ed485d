// Stand-in for JAnalytics's JAnalyticsInterface (the SDK is not served by the Maven registry):
// there is no analytics service here, so events are only written to the Android log.
package cn.jiguang.analytics.android.api;

import android.content.Context;
import android.util.Log;

public class JAnalyticsInterface {

    private static final String TAG = "JAnalytics";

    private JAnalyticsInterface() {
    }

    public static void init(Context context) {
        Log.d(TAG, "init");
    }

    public static void initCrashHandler(Context context) {
        Log.d(TAG, "crash handler requested (not installed)");
    }

    /** Logs the event with its key/value pairs. */
    public static void onEvent(Context context, Event event) {
        Log.i(TAG, "event " + event);
    }
}
