/*
 * Sets the password for a phone number after its SMS code is verified. The typed password is
 * checked by Util.passWord and sent to registerUser; on success, loginCommit uses it at once for a
 * password login. A successful login stores the account in the datastore preferences, opens
 * PersonaliseSettingActivity with type "注册", closes this screen and posts the login-success event.
 * The commit button is greyed and disabled while registration is in flight, and it is re-enabled
 * when either request reports an error.
 */
package cyronor.tenx_steel.activitys.login;

import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.barlibrary.ImmersionBar;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.activitys.mine.PersonaliseSettingActivity;
import cyronor.tenx_steel.application.MyApplication;
import cyronor.tenx_steel.base.BaseActivity;
import cyronor.tenx_steel.bean.Account;
import cyronor.tenx_steel.bean.EventbusBean;
import cyronor.tenx_steel.request.BackMessage;
import cyronor.tenx_steel.request.IRequestServer;
import cyronor.tenx_steel.request.RequestServerImpl;
import cyronor.tenx_steel.utils.AppToast;
import cyronor.tenx_steel.utils.Constant;
import cyronor.tenx_steel.utils.JEventUtils;
import cyronor.tenx_steel.utils.SharedPreferencesUtil;
import cyronor.tenx_steel.utils.Util;

public class SettingPasswordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request client for this screen; both registration and the following login go through it.
     */
    IRequestServer requestServer = new RequestServerImpl();
    private String tel;
    private String flag;
    private EditText setPassword;
    private TextView settingCommit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_password;
    }

    @Override
    protected void initView() {


        RelativeLayout title_item = findViewById(R.id.title_item);
        ImmersionBar.setTitleBar(this,title_item);

        TextView top_title_text = findViewById(R.id.top_title);
        top_title_text.setText("设置密码");

        RelativeLayout left_top_image = findViewById(R.id.left_top_image);
        left_top_image.setOnClickListener(this);
        ImageView image_left = findViewById(R.id.image_left);
        image_left.setImageResource(R.mipmap.back);

        setPassword = findViewById(R.id.settingPassword);

        settingCommit = findViewById(R.id.settingCommit);
        settingCommit.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // The number that registration and the follow-up login are both made for.
        tel = intent.getStringExtra("tel");
        flag = intent.getStringExtra("flag");
        // The watcher only changes the button's look and focusability. For example, "abc12" stays
        // gray and "abc123" turns blue. Taps are handled at any length, and the Util.passWord call
        // in onClick decides whether the password is accepted.
        setPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() >= 6) {
                    settingCommit.setBackground(getDrawable(R.drawable.bg_button_commit_bule));
                    settingCommit.setFocusable(true);
                } else {
                    settingCommit.setBackground(getDrawable(R.drawable.bg_button_commit_gray));
                    settingCommit.setFocusable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onClick(View view) {
        // When Util.isDoubleClick returns true the tap is dropped, so one quick double tap does
        // not register twice.
        if (!Util.isDoubleClick()) {
            switch (view.getId()) {
                case R.id.left_top_image:
                    finish();
                    break;
                case R.id.settingCommit:
                    // The trimmed text is validated, and the same trimmed text is sent, so leading
                    // or trailing spaces never reach the server.
                    if (Util.passWord(setPassword.getText().toString().trim())) {
                        // The button is locked before the request so a second tap cannot start
                        // another registration. The error callback below, or the one in
                        // loginCommit, unlocks it.
                        settingCommit.setBackground(getDrawable(R.drawable.bg_button_commit_gray));
                        settingCommit.setEnabled(false);
                        final String password = setPassword.getText().toString().trim();
                        requestServer.registerUser(this, tel, password, new WebServiceCallBack() {
                            @Override
                            public void callBack(String result) {
                                // Registration counts as done for any non-null result; the
                                // response body is not parsed here.
                                if (result != null) {
                                    AppToast.SToast(SettingPasswordActivity.this, "您已成功注册");
                                    JEventUtils.onRegisterEvent(SettingPasswordActivity.this, true, tel);
                                    // Logs in with the password just set, so the user does not
                                    // have to sign in separately.
                                    loginCommit(password);
                                }
                            }

                            @Override
                            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                            public void callBackError(String error, String msg) {
                                // Shows the failure, then restores the blue, enabled button so the
                                // user can edit the password and try again.
                                Util.prompt(SettingPasswordActivity.this, error, msg);
                                settingCommit.setBackground(getDrawable(R.drawable.bg_button_commit_bule));
                                settingCommit.setEnabled(true);
                                JEventUtils.onRegisterEvent(SettingPasswordActivity.this, false, tel);
                            }
                        });
                    } else {
                        AppToast.SToast(this, "密码格式不正确");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 登陆操作
     */
    public void loginCommit(String password) {
        // Collects the same device details the SMS login sends: the stored push id, Android id and
        // app version, plus the OS release and maker-plus-model from Build.
        String registrationID = SharedPreferencesUtil.getString(this, "JpushId", SharedPreferencesUtil.datastore);
        String androidId = SharedPreferencesUtil.getString(this, "AndroidId", SharedPreferencesUtil.datastore);
        String versionName = SharedPreferencesUtil.getString(this, "versionName", SharedPreferencesUtil.datastore);
        String release = Build.VERSION.RELEASE;
        String phoneType = Build.MANUFACTURER + " " + Build.MODEL;

        // Password login for the freshly registered number, with platform sent as the literal
        // "android".
        requestServer.loginByPassword(this, tel, password, registrationID, androidId, "android", release, versionName, phoneType, new WebServiceCallBack() {
            @Override
            public void callBack(String result) throws JSONException {
                Gson gson = new Gson();
                // The TypeToken subclass keeps the generic argument, so the data field is
                // deserialized as an Account.
                java.lang.reflect.Type type = new TypeToken<BackMessage<Account>>() {
                }.getType();
                BackMessage<Account> back = gson.fromJson(result, type);
                Account account = back.getData();
                // A null data field means the login failed even though the request returned
                // normally.
                if (account != null) {
                    //登录成功参数存储
                    SharedPreferencesUtil.put(SettingPasswordActivity.this, "isLogin", "true", SharedPreferencesUtil.datastore);
                    SharedPreferencesUtil.put(SettingPasswordActivity.this, "tel", account.getTel(), SharedPreferencesUtil.datastore);
                    SharedPreferencesUtil.put(SettingPasswordActivity.this, "provinceName", account.getProvinceName(), SharedPreferencesUtil.datastore);
                    SharedPreferencesUtil.put(SettingPasswordActivity.this, "cityName", account.getCityName(), SharedPreferencesUtil.datastore);
                    SharedPreferencesUtil.put(SettingPasswordActivity.this, "company", account.getCompany(), SharedPreferencesUtil.datastore);
                    SharedPreferencesUtil.put(SettingPasswordActivity.this, "zw", account.getZw(), SharedPreferencesUtil.datastore);
                    SharedPreferencesUtil.put(SettingPasswordActivity.this, "headpic", account.getHeadpic(), SharedPreferencesUtil.datastore);
                    SharedPreferencesUtil.put(SettingPasswordActivity.this, "username", account.getUsername(), SharedPreferencesUtil.datastore);
                    SharedPreferencesUtil.put(SettingPasswordActivity.this, "salesman", account.getSalesman(), SharedPreferencesUtil.datastore);
                    SharedPreferencesUtil.put(SettingPasswordActivity.this, "salesman_tel", account.getSalesman_tel(), SharedPreferencesUtil.datastore);
                    SharedPreferencesUtil.put(SettingPasswordActivity.this, "company", account.getCompany(), SharedPreferencesUtil.datastore);
                    SharedPreferencesUtil.put(SettingPasswordActivity.this, "token", account.getToken(), SharedPreferencesUtil.datastore);
                    // Besides preferences, the token goes into the in-memory MyApplication.map.
                    MyApplication.map.put("token", account.getToken());
                    JEventUtils.onLoginEvent(SettingPasswordActivity.this, "phone_number", true, tel);
                    // The next screen receives type "注册" as an extra.
                    Intent intent = new Intent(SettingPasswordActivity.this, PersonaliseSettingActivity.class);
                    intent.putExtra("type", "注册");
                    startActivity(intent);

                    // finish() only schedules the close, so the event below is still posted from
                    // this callback.
                    finish();
                    //发送登录成功的消息
                    EventbusBean bean = new EventbusBean();
                    bean.setIndex(Constant.ONE_ZERO_ZERO_ONE);
                    EventBus.getDefault().post(bean);

                } else {
                    //统计密码登录失败
                    JEventUtils.onLoginEvent(SettingPasswordActivity.this, "phone_number", false, tel);

                    AppToast.SToast(SettingPasswordActivity.this, "用户登录失败");
                }
            }

            @Override
            public void callBackError(String error, String msg) {
                /**
                 * 登录失败弹框提示
                 */
                Util.prompt(SettingPasswordActivity.this, error, msg);

                /**
                 * 注册按钮恢复点击
                 */
                settingCommit.setBackgroundResource(R.drawable.bg_text_radius_bule);
                // Re-enables the button after a failed login. A new tap goes through onClick
                // again, which calls registerUser again rather than retrying only the login.
                settingCommit.setEnabled(true);

            }
        });
    }
}
