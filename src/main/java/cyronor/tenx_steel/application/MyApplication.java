/*
 * Runs once when the app process starts. It keeps itself and its context in static fields, then
 * sets up the push, share and analytics libraries, the toast helper, the OkGo HTTP client and the
 * default pull-to-refresh header. It writes the push registration id to preferences and copies the
 * saved token into the shared static map. The database helper is built lazily on the first
 * getSQLHelper call and closed in onTerminate if it was ever built.
 */
package cyronor.tenx_steel.application;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jiguang.share.android.api.JShareInterface;
import cn.jpush.android.api.JPushInterface;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lzy.okgo.OkGo;

import java.util.HashMap;
import java.util.Map;

import cyronor.tenx_steel.db.SQLHelper;
import cyronor.tenx_steel.utils.AppToast;
import cyronor.tenx_steel.utils.SharedPreferencesUtil;
import cyronor.tenx_steel.view.TenxRefreshHeader;

/**
 * @Title: MyApplication
 * @Description: Application
 */

public class MyApplication extends Application {
    /**
     * The annotation silences the lint check on a static Context. The object stored here is the
     * Application itself.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context CONTEXT;

    /**
     * Process-wide map reached statically. onCreate puts the saved token under the key "token", so
     * other code can read it here without opening preferences.
     */
    public static Map<String, Object> map = new HashMap<>();

    /**
     * Set at the top of onCreate and handed out by getApp.
     */
    private static MyApplication mAppApplication;

    /**
     * Stays null until getSQLHelper first runs, and onTerminate checks for that.
     */
    private SQLHelper sqlHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        // Both static references are set before any library init, so code run later in this method
        // and afterwards sees non-null values.
        mAppApplication = this;
        setContext(this);
        // 极光推送
        JPushInterface.setDebugMode(true);
        // Debug mode is set first so the setting is already in place when init runs.
        JPushInterface.init(this);
        // 极光分享
        JShareInterface.setDebugMode(true);
        JShareInterface.init(this);
        // 极光统计
        JAnalyticsInterface.init(this);
        // The crash handler is registered after the analytics init above.
        JAnalyticsInterface.initCrashHandler(this);
        //存储极光id
        SharedPreferencesUtil.put(this,  "JpushId", JPushInterface.getRegistrationID(this), SharedPreferencesUtil.datastore);

        //存储token
        map.put("token", SharedPreferencesUtil.getString(this, "token", SharedPreferencesUtil.datastore));
        // Reads the registration id from the push library again rather than from the value just
        // stored.
        Log.e("JIGUANG-Example", "onCreate: " + JPushInterface.getRegistrationID(this));
        // 只记录是否存在token，不输出token内容
        String token = SharedPreferencesUtil.getString(this, "token", SharedPreferencesUtil.datastore);
        // Logs only true or false. A null or zero-length token logs false.
        Log.e("TAG", "token--: " + (token != null && !token.isEmpty()));
        // Toast工具
        AppToast.init(this);
        // OkGo网络访问工具
        OkGo.getInstance().init(this);
        //设置刷新头
        TwinklingRefreshLayout.setDefaultHeader(TenxRefreshHeader.class.getName());

    }

    /**
     * Private, so onCreate is the only place CONTEXT is assigned.
     */
    private static void setContext(Context mContext) {
        CONTEXT = mContext;
    }

    /**
     * Returns null if called before onCreate has run.
     */
    public static Context getContext() {
        return CONTEXT;
    }

    public static MyApplication getApp() {
        return mAppApplication;
    }

    /**
     * Creates the helper on first call with the stored application and returns the same instance
     * on later calls.
     */
    public SQLHelper getSQLHelper() {
        if (sqlHelper == null) {
            sqlHelper = new SQLHelper(mAppApplication);
        }
        return sqlHelper;
    }

    /**
     * Closes the helper only if it was built, then hands over to the framework.
     */
    @Override
    public void onTerminate() {
        // 程序终止时销毁数据库连接
        if (sqlHelper != null) {
            sqlHelper.close();
        }
        super.onTerminate();
    }

}
