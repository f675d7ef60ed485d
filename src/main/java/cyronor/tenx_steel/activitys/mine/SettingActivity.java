/*
 * Settings screen for the signed-in or anonymous user: it shows the app's cache size and installed
 * version name, and shows the sign-out button only while logged in. Each menu row opens its own
 * screen, or the login screen when the user is not logged in. Clearing the cache wipes several
 * storage areas after a confirmation dialog. The update check compares the installed versionCode
 * with a code held in shared preferences. Sign-out calls the server and then clears the stored
 * user fields. The activity registers with EventBus at the end of initView and unregisters in
 * onDestroy, and a matching event re-runs initData to refresh the cache, sign-out and version
 * views.
 */
package cyronor.tenx_steel.activitys.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;
import com.gyf.barlibrary.ImmersionBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.activitys.login.LoginActivity;
import cyronor.tenx_steel.activitys.login.SecurityCodeActivity;
import cyronor.tenx_steel.application.MyApplication;
import cyronor.tenx_steel.base.BaseActivity;
import cyronor.tenx_steel.bean.EventbusBean;
import cyronor.tenx_steel.request.IRequestServer;
import cyronor.tenx_steel.request.RequestServerImpl;
import cyronor.tenx_steel.utils.AlertDialogUtil;
import cyronor.tenx_steel.utils.AppToast;
import cyronor.tenx_steel.utils.Constant;
import cyronor.tenx_steel.utils.DataCleanManager;
import cyronor.tenx_steel.utils.SharedPreferencesUtil;
import cyronor.tenx_steel.utils.Util;

/**
 * 我的 设置界面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled in by initView and rewritten by initData, which can run again later from onUserEvent.
     */
    private TextView textCache, textVersion;
    private Button signOut;
    IRequestServer requestServer = new RequestServerImpl();


    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        RelativeLayout titleItem = (RelativeLayout) findViewById(R.id.title_item);
        ImmersionBar.setTitleBar(this, titleItem);
        RelativeLayout leftTopImage = (RelativeLayout) findViewById(R.id.left_top_image);
        leftTopImage.setOnClickListener(this);
        TextView top_title = (TextView) findViewById(R.id.top_title);
        top_title.setText("设置");
        RelativeLayout personalInformation = (RelativeLayout) findViewById(R.id.personalInformation);
        personalInformation.setOnClickListener(this);
        RelativeLayout changePassword = (RelativeLayout) findViewById(R.id.changePassword);
        changePassword.setOnClickListener(this);
        RelativeLayout notification = (RelativeLayout) findViewById(R.id.notification);
        notification.setOnClickListener(this);
        RelativeLayout personaliseSetting = (RelativeLayout) findViewById(R.id.personaliseSetting);
        personaliseSetting.setOnClickListener(this);
        RelativeLayout clearCache = (RelativeLayout) findViewById(R.id.clearCache);
        clearCache.setOnClickListener(this);
        textCache = (TextView) findViewById(R.id.textCache);
        RelativeLayout currentVersion = (RelativeLayout) findViewById(R.id.currentVersion);
        currentVersion.setOnClickListener(this);
        textVersion = (TextView) findViewById(R.id.textVersion);
        signOut = (Button) findViewById(R.id.signOut);
        signOut.setOnClickListener(this);
        // Registration comes after every view lookup, because an event can call initData, which
        // writes to textCache, signOut and textVersion.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onUserEvent(EventbusBean bean) {
        // Only this index triggers a refresh; events with any other index are ignored here.
        if (bean.getIndex() == Constant.ONE_ZERO_ZERO_ONE) {
            this.initData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering events to an activity that has already been
        // destroyed.
        EventBus.getDefault().unregister(this);
    }


    @Override
    protected void initData() {
        try {
            // If measuring the cache throws, the exception is only printed and textCache keeps
            // whatever text it already had.
            String totalCache = DataCleanManager.getTotalCacheSize(this);
            textCache.setText(totalCache);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //判断登录决定是否显示退出
        if (Util.isLogin(this)) {
            signOut.setVisibility(View.VISIBLE);
        } else {
            signOut.setVisibility(View.GONE);
        }
        updata();
    }

    // 获取当前版本号
    private void updata() {
        try {
            PackageManager packageManager = getPackageManager();
            // Flag 0 requests only the basic package information, which is enough to read
            // versionName.
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            String versionCode = packInfo.versionCode + "";
            String versionName = packInfo.versionName;
            // If getPackageInfo throws, the label is left unchanged.
            textVersion.setText("当前版本 v " + versionName + " ");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        // A click that Util.isDoubleClick reports as a double click is dropped without any action.
        if (Util.isDoubleClick()) {
        } else {
            Intent intent;
            switch (v.getId()) {
                case R.id.left_top_image:
                    finish();
                    break;
                case R.id.personalInformation:
                    // Each protected row follows the same pattern: it opens the target screen when
                    // logged in and the login screen otherwise.
                    if (Util.isLogin(this)) {
                        startActivity(new Intent(this, PersonalCenterActivity.class));
                    } else {
                        startActivity(new Intent(this, LoginActivity.class));
                    }
                    break;
                case R.id.changePassword:
                    if (Util.isLogin(this)) {
                        intent = new Intent(this, SecurityCodeActivity.class);
                        // The phone number comes from the stored "tel" preference. Flag "0" is the
                        // value UpdatePasswrodActivity uses to select the change-password request.
                        intent.putExtra("tel", SharedPreferencesUtil.getString(this, "tel", SharedPreferencesUtil.datastore));
                        intent.putExtra("flag", "0");
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(this, LoginActivity.class));
                    }
                    break;
                case R.id.notification:
                    if (Util.isLogin(this)) {
                        startActivity(new Intent(this, MessageSettingActivity.class));
                    } else {
                        startActivity(new Intent(this, LoginActivity.class));
                    }
                    break;
                case R.id.personaliseSetting:
                    if (Util.isLogin(this)) {
                        intent = new Intent(this, PersonaliseSettingActivity.class);
                        intent.putExtra("type", "设置");
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(this, LoginActivity.class));
                    }
                    break;
                case R.id.clearCache:
                    // The dialog cannot be dismissed by tapping outside it, so the user has to
                    // pick one of the two buttons.
                    new AlertDialogUtil(this).builder().setCancelable(false).setMsg("是否清除缓存!")
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @SuppressLint("SetTextI18n")
                                @Override
                                public void onClick(View v) {
                                    //清楚缓存方法
                                    DataCleanManager.cleanDatabases(SettingActivity.this);//清除数据库
                                    DataCleanManager.cleanExternalCache(SettingActivity.this);//清除外部cache
                                    DataCleanManager.cleanFiles(SettingActivity.this);//个人开发目录file
                                    DataCleanManager.cleanInternalCache(SettingActivity.this);//清除内部缓存
                                    // The cache directory is passed together with the current time
                                    // in milliseconds.
                                    DataCleanManager.clearCacheFolder(getCacheDir(), System.currentTimeMillis());
                                    DataCleanManager.cleanCustomCache(Environment.getExternalStorageDirectory().getAbsolutePath() + "/TenxSteel/save/ad_cache/");//广告缓存
                                    // The label is set to "0MB" directly instead of being measured
                                    // again.
                                    textCache.setText("0MB");
                                    AppToast.SToast(SettingActivity.this, "清除完成!");
                                }
                            }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                    break;
                case R.id.currentVersion:
                    versionchecker();
                    break;
                case R.id.signOut:
                    // The button is hidden when logged out, and this check also makes a click do
                    // nothing in that state.
                    if (Util.isLogin(this)) {
                        new AlertDialogUtil(this).builder().setCancelable(true).setMsg("确定要退出?")
                                .setPositiveButton("确定", new View.OnClickListener() {
                                    @SuppressLint("MissingPermission")
                                    @Override
                                    public void onClick(View v) {
                                        // Nothing local changes until the server replies with
                                        // success. callBackError is empty, so a failed logout
                                        // leaves every stored field and the login state as they
                                        // were.
                                        requestServer.logout(SettingActivity.this, new WebServiceCallBack() {
                                            @Override
                                            public void callBack(String result) throws JSONException {
                                                AppToast.SToast(SettingActivity.this, "退出成功");
                                                // Stored as the string "false", not a boolean, in
                                                // the same datastore that the other user fields use.
                                                SharedPreferencesUtil.put(SettingActivity.this, "isLogin", "false", SharedPreferencesUtil.datastore);
                                                SharedPreferencesUtil.put(SettingActivity.this, "headpic", "", SharedPreferencesUtil.datastore);
                                                SharedPreferencesUtil.put(SettingActivity.this, "username", "", SharedPreferencesUtil.datastore);
                                                SharedPreferencesUtil.put(SettingActivity.this, "salesman", "", SharedPreferencesUtil.datastore);
                                                SharedPreferencesUtil.put(SettingActivity.this, "salesman_tel", "", SharedPreferencesUtil.datastore);
                                                SharedPreferencesUtil.put(SettingActivity.this, "token", "", SharedPreferencesUtil.datastore);
                                                // The in-memory token is cleared as well as the
                                                // stored one, so later requests that read
                                                // MyApplication.map no longer carry it.
                                                MyApplication.map.put("token", "");
                                                EventbusBean bean = new EventbusBean();
                                                bean.setIndex(Constant.ONE_ZERO_ZERO_FOUR);
                                                // The logout is announced to other subscribers
                                                // before this screen opens the login screen and
                                                // finishes.
                                                EventBus.getDefault().post(bean);
                                                startActivity(new Intent(SettingActivity.this, LoginActivity.class));
                                                finish();
                                            }

                                            @Override
                                            public void callBackError(String errorCode, String msg) {
                                            }
                                        });
                                    }
                                }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
                    }
                    break;
            }
        }
    }

    /**
     * Holds the installed versionCode. If the package lookup in versionchecker throws, it keeps
     * its previous value, which is 0 on the first call.
     */
    private int code;

    /**
     * Uses the latest version code, download path and description already saved in preferences,
     * and shows the update dialog only when that code is higher than the installed one.
     */
    private void versionchecker() {
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            code = Integer.valueOf(packInfo.versionCode);
            String versionName = packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The "code" preference is parsed with Integer.valueOf, so it must hold a decimal integer
        // string or a NumberFormatException is thrown.
        int mCode = Integer.valueOf(SharedPreferencesUtil.getString(this, "code", SharedPreferencesUtil.datastore));
        final String path = SharedPreferencesUtil.getString(this, "path", SharedPreferencesUtil.datastore);
        final String describe = SharedPreferencesUtil.getString(this, "describe", SharedPreferencesUtil.datastore);

        // The success listener ignores the server's response body and builds the dialog from the
        // path and describe values read from preferences above.
        DownloadBuilder builder = AllenVersionChecker.getInstance().requestVersion().setRequestUrl("http://steelapp.example/api//v1/user/version").request(new RequestVersionListener() {
            @Nullable
            @Override
            public UIData onRequestVersionSuccess(String result) {
                return UIData.create().setTitle("版本更新").setDownloadUrl(path).setContent(describe);
            }

            @Override
            public void onRequestVersionFailure(String message) {
            }
        });
        builder.setShowNotification(true);              //是否显示下载进度的通知
        builder.setShowDownloadingDialog(true);         //是否显示下载进度的对话框
        builder.setShowDownloadFailDialog(true);        //是否显示下载失败的对话框
        // The request is configured on every call, but it only runs here. For example, a stored 12
        // against an installed 10 starts the mission, while a stored 10 against an installed 10
        // does nothing.
        if (mCode > code) {
            // 一定要调用该方法让任务执行
            builder.excuteMission(this);
        }
    }
}
