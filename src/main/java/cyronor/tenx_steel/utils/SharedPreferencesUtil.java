/*
 * Each call reopens the named private SharedPreferences file. put commits with apply, which
 * updates the in-memory values at once and writes them to disk in the background.
 */
package cyronor.tenx_steel.utils;

import android.content.Context;

/**
 * SharedPreferences 存取：值一律存为字符串，未保存的键读出 ""
 */
public class SharedPreferencesUtil {

    /**
     * 应用数据所在的文件名
     */
    public static String datastore = "datastore";

    public static void put(Context context, String key, String value, String fileName) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, "");
    }
}
