/*
 * Static helpers for login checks, input validation, error toasts, phone masking, list chunking,
 * asset reading, process state and query escaping. The only shared state is the last accepted
 * click time that isDoubleClick uses.
 */
package cyronor.tenx_steel.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 通用工具：登录状态、输入校验、错误提示、列表分组、读取资产文件等
 */
public class Util {

    /**
     * 两次点击的最短间隔（毫秒）
     */
    private static final long DOUBLE_CLICK_INTERVAL = 500;

    /**
     * The elapsedRealtime of the last click that was let through, shared by every caller.
     */
    private static long lastClickTime;

    /**
     * 距上次点击不足间隔时返回 true，调用方据此忽略这次点击
     */
    public static boolean isDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        long interval = now - lastClickTime;
        // Only accepted clicks update lastClickTime, so rapid tapping stays blocked until 500 ms
        // after the last accepted one. For example, a click accepted at 1000 blocks a tap at 1300
        // but accepts one at 1600.
        if (0 < interval && interval < DOUBLE_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static boolean isLogin(Context context) {
        // Logged in only when the stored value is exactly "true"; a missing key reads as "" and
        // counts as logged out.
        return "true".equals(SharedPreferencesUtil.getString(context, "isLogin", SharedPreferencesUtil.datastore));
    }

    public static boolean isNotBlack(String text) {
        return text != null && !text.trim().isEmpty() && !"null".equals(text);
    }

    /**
     * 中国大陆手机号：1 开头的 11 位数字
     */
    public static boolean isMobileNO(String tel) {
        // matches needs the whole string to fit, so the second digit must be 3-9 and any extra
        // character fails.
        return tel != null && tel.matches("1[3-9]\\d{9}");
    }

    /**
     * 密码：6-16 位数字和大小写字母
     */
    public static boolean passWord(String password) {
        return password != null && password.matches("[0-9a-zA-Z]{6,16}");
    }

    /**
     * 显示服务器返回的错误信息
     */
    public static void prompt(Context context, String code, String message) {
        // Falls back to the code when the message is blank; for example, code 500 with no message
        // shows 请求失败(500).
        AppToast.SToast(context, isNotBlack(message) ? message : "请求失败(" + code + ")");
    }

    /**
     * 隐藏手机号中间四位，如 138****5678
     */
    public static String settingphone(String tel) {
        if (tel == null || tel.length() != 11) {
            return tel;
        }
        return tel.substring(0, 3) + "****" + tel.substring(7);
    }

    /**
     * 把列表按 size 个一组拆开
     */
    public static <T> List<List<T>> subList(List<T> list, int size) {
        List<List<T>> lists = new ArrayList<>();
        // size must be positive, since zero never advances i. Each chunk is copied out of the
        // source; for example, 5 items with size 2 give chunks of 2, 2 and 1.
        for (int i = 0; i < list.size(); i += size) {
            lists.add(new ArrayList<>(list.subList(i, Math.min(i + size, list.size()))));
        }
        return lists;
    }

    /**
     * 读取 assets 下的文本文件（如 area.json）
     */
    public static String getCityData(Context context, String fileName) {
        StringBuilder builder = new StringBuilder();
        // Lines are joined without their line breaks. On an I/O error the stack trace is printed
        // and whatever was read so far is returned.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    /**
     * 本应用的进程是否不在前台
     */
    public static boolean isAppIsInBackground(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Returns true when the process list is null or no foreground process carries this
                // package name.
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && process.processName.equals(context.getPackageName())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 包名为 packageName 的应用是否有正在运行的任务
     */
    public static boolean isRunningApp(Context context, String packageName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningTaskInfo task : manager.getRunningTasks(100)) {
            if (task.baseActivity != null && packageName.equals(task.baseActivity.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 转义会截断或拆开查询参数值的字符，其余字符原样保留
     */
    public static String queryValue(String value) {
        return value == null ? null : value.replace("%", "%25").replace("&", "%26").replace("#", "%23").replace("+", "%2B").replace(" ", "%20");
    }
}
