// Stand-in for JPush's JPushInterface (the SDK is not served by the Maven registry):
// there is no push service here, so init just creates and keeps a random registration id.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class JPushInterface {

    private static final String TAG = "JPushInterface";
    private static final String PREFS = "jpush";
    private static final String KEY_ID = "registration_id";

    private static boolean debug;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean enabled) {
        debug = enabled;
    }

    /** Creates a registration id on first use and stores it in the "jpush" preferences. */
    public static void init(Context context) {
        SharedPreferences prefs = prefs(context);
        String id = prefs.getString(KEY_ID, "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
            prefs.edit().putString(KEY_ID, id).apply();
        }
        if (debug) {
            Log.d(TAG, "init, registration id " + id);
        }
    }

    /** The stored registration id, or "" when init has never been called. */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString(KEY_ID, "");
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext() != null
                ? context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
