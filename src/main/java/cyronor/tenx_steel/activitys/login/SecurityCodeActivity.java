/*
 * Shows the SMS-code screen for the phone number passed in as "tel". It requests a code on entry,
 * runs a 60-second resend countdown on the countDownTime label, and checks the typed code with the
 * server. After a correct code, the "flag" extra picks the next step: "1" opens
 * SettingPasswordActivity, "0" or "2" opens UpdatePasswrodActivity, and "3" signs in by SMS
 * through loginByCode; in every case the screen then closes. countDownTimer is shared by the
 * send-code callbacks, the resend click and onDestroy. telPhone and flag are set in initView and
 * read by initData, the click handler and loginByCode.
 */
package cyronor.tenx_steel.activitys.login;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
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
import cyronor.tenx_steel.activitys.mine.UpdatePasswrodActivity;
import cyronor.tenx_steel.application.MyApplication;
import cyronor.tenx_steel.base.BaseActivity;
import cyronor.tenx_steel.bean.Account;
import cyronor.tenx_steel.bean.EventbusBean;
import cyronor.tenx_steel.request.BackMessage;
import cyronor.tenx_steel.request.IRequestServer;
import cyronor.tenx_steel.request.RequestServerImpl;
import cyronor.tenx_steel.utils.AlertDialogUtil;
import cyronor.tenx_steel.utils.AppToast;
import cyronor.tenx_steel.utils.Constant;
import cyronor.tenx_steel.utils.JEventUtils;
import cyronor.tenx_steel.utils.SharedPreferencesUtil;
import cyronor.tenx_steel.utils.Util;

public class SecurityCodeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request client for this screen; sending the code, checking it and the SMS login all go
     * through it and report back on a WebServiceCallBack.
     */
    IRequestServer requestServer = new RequestServerImpl();
    /**
     * Next-step selector from the launching intent, compared as the strings "0" to "3" only after
     * the code is verified.
     */
    private String flag;
    private TextView securityAccountInfomation;
    private EditText securityCode;
    private TextView countDownTime;
    private TextView securityCommit;
    /**
     * Phone number from the "tel" extra; used for sending and verifying the code, for the SMS
     * login and in the prompt text.
     */
    private String telPhone;
    /**
     * 倒计时函数
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60100, 1000) {
        @SuppressLint("SetTextI18n")
        @Override
        public void onTick(long l) {
            // Seconds left by integer division: with 45300 ms left the label reads 重新获取(45)s.
            // Disabling on every tick keeps the label unclickable for the whole count.
            countDownTime.setText("重新获取(" + l / 1000 + ")s");
            countDownTime.setEnabled(false);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onFinish() {
            // When the countdown ends, the label reads "重新获取" again and is enabled again,
            // making the resend option available.
            countDownTime.setText("重新获取");
            countDownTime.setEnabled(true);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_security_code;
    }

    @Override
    protected void initView() {

        RelativeLayout title_item = findViewById(R.id.title_item);
        // Offsets the custom title bar for the status bar, so it is not drawn underneath it.
        ImmersionBar.setTitleBar(this,title_item);

        TextView top_title_text = findViewById(R.id.top_title);
        top_title_text.setText("输入验证码");

        Intent intent = getIntent();
        // Either extra may be null if the caller leaves it out. A null flag matches none of the
        // branches after verification, so the screen simply closes.
        flag = intent.getStringExtra("flag");
        telPhone = intent.getStringExtra("tel");

        RelativeLayout left_top_image = findViewById(R.id.left_top_image);
        left_top_image.setOnClickListener(this);
        ImageView image_left = findViewById(R.id.image_left);
        image_left.setImageResource(R.mipmap.back);

        securityAccountInfomation = findViewById(R.id.securityAccountInfomation);

        securityCode = findViewById(R.id.securityCode);

        countDownTime = findViewById(R.id.countDownTime);
        countDownTime.setOnClickListener(this);

        securityCommit = findViewById(R.id.securityCommit);
        securityCommit.setOnClickListener(this);
        // Commit starts disabled; the TextWatcher added in setDataListener enables it once the
        // code field has text.
        securityCommit.setEnabled(false);

        // The number is shown as formatted by Util.settingphone, not as it arrived in the extra.
        securityAccountInfomation.setText("请填写" + Util.settingphone(telPhone) + "收到的短信验证码");

    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void initData() {
        // Asks the server to send an SMS code to telPhone. This runs once on entry and again from
        // the resend click. On entry, the countdown starts only after the server confirms the
        // send.
        requestServer.code(this, telPhone, new WebServiceCallBack() {
            @Override
            public void callBack(String result) throws JSONException {
                countDownTime.setEnabled(false);
                // The entry request has nothing else that starts the timer, so it starts here on
                // success.
                countDownTimer.start();
                AppToast.SToast(SecurityCodeActivity.this, "验证码发送成功");
            }

            @Override
            public void callBackError(String error, String msg) {
                // Error "500" gets a dialog about the daily limit. Any other error code stops the
                // countdown and shows the server's message.
                if ("500".equals(error)) {
                    new AlertDialogUtil(SecurityCodeActivity.this).builder().setCancelable(true).setTitle("当日获取验证码超过三次，请联系").
                            setMsg("400-0000-000").setPositiveButton("点击拨打", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // ACTION_DIAL opens the dialer with the number filled in, which
                            // needs no call permission. Both dialog buttons close this
                            // screen.
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            Uri data = Uri.parse("tel:" + "400-0000-000");
                            intent.setData(data);
                            startActivity(intent);
                            finish();
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    }).show();
                } else {
                    // Stops any countdown that the resend click already started, so the user can
                    // retry at once instead of waiting out 60 s.
                    countDownTimer.cancel();
                    countDownTime.setText("重新获取");
                    countDownTime.setEnabled(true);
                    AppToast.SToast(SecurityCodeActivity.this, msg);
                }
            }
        });
    }

    @Override
    protected void setDataListener() {
        super.setDataListener();
        // Commit is enabled with the blue background for any non-empty code and reset to gray and
        // disabled when the field is emptied. The code's length and content are not checked here;
        // the server decides in onClick.
        securityCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Context.getDrawable(int) exists from API 21 on, hence the annotation.
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    securityCommit.setBackground(getDrawable(R.drawable.bg_button_commit_bule));
                    securityCommit.setEnabled(true);
                } else {
                    securityCommit.setBackground(getDrawable(R.drawable.bg_button_commit_gray));
                    securityCommit.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onClick(View view) {
        // When Util.isDoubleClick returns true the tap is dropped, so a fast double tap does not
        // send the same request twice.
        if (!Util.isDoubleClick()) {
            switch (view.getId()) {
                case R.id.left_top_image:
                    finish();
                    break;
                case R.id.countDownTime:
                    // Resend starts the countdown right away instead of waiting for the server,
                    // then requests a new code. On failure, initData's error branch either resets
                    // the label or, for code 500, shows the limit dialog.
                    countDownTime.setEnabled(false);
                    countDownTimer.start();
                    initData();
                    break;
                case R.id.securityCommit:
                    // Verifies the typed code for telPhone. On failure only the server message is
                    // shown and the screen stays open, so the user can retype.
                    requestServer.getCode(this, telPhone, securityCode.getText().toString(), new WebServiceCallBack() {
                        @Override
                        public void callBack(String result) throws JSONException {
                            if ("1".equals(flag)) {
                                Intent intent = new Intent(SecurityCodeActivity.this, SettingPasswordActivity.class);
                                intent.putExtra("tel", telPhone);
                                intent.putExtra("flag", flag);
                                startActivity(intent);
                            } else if ("0".equals(flag) || "2".equals(flag)) {
                                Intent intent = new Intent(SecurityCodeActivity.this, UpdatePasswrodActivity.class);
                                intent.putExtra("flag", flag);
                                intent.putExtra("tel", telPhone);
                                startActivity(intent);
                            } else if ("3".equals(flag)) {
                                // The SMS login is asynchronous; finish() below runs as soon as
                                // the request is sent, not after its reply.
                                loginByCode();
                            }
                            // Reached for every successful verification, including a flag that
                            // matched no branch.
                            finish();
                        }

                        @Override
                        public void callBackError(String error, String msg) {
                            AppToast.SToast(SecurityCodeActivity.this, msg);

                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 验证码登录
     */
    private void loginByCode() {
        // Gathers device details for the login request. The push registration id, Android id and
        // app version are read from the datastore preferences; the OS release and a
        // maker-plus-model string (joined by one space) come from Build.
        String registrationID = SharedPreferencesUtil.getString(this, "JpushId", SharedPreferencesUtil.datastore);
        String androidId = SharedPreferencesUtil.getString(this, "AndroidId", SharedPreferencesUtil.datastore);
        String versionName = SharedPreferencesUtil.getString(this, "versionName", SharedPreferencesUtil.datastore);
        String release = Build.VERSION.RELEASE;
        String phoneType = Build.MANUFACTURER + " " + Build.MODEL;

        // Platform is sent as the literal "android".
        requestServer.loginBySms(this, telPhone, registrationID, androidId, "android", release, versionName, phoneType, new WebServiceCallBack() {
            @Override
            public void callBack(String result) throws JSONException {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic argument, so Gson builds an
                // Account inside BackMessage; with a plain class literal the data field would not
                // come back as an Account.
                java.lang.reflect.Type type = new TypeToken<BackMessage<Account>>() {
                }.getType();
                BackMessage<Account> back = gson.fromJson(result, type);
                Account account = back.getData();
                // A null data field counts as a failed login even though the request itself
                // returned successfully.
                if (account != null) {
                    //登录成功参数存储
                    SharedPreferencesUtil.put(SecurityCodeActivity.this, "isLogin", "true", SharedPreferencesUtil.datastore);
                    SharedPreferencesUtil.put(SecurityCodeActivity.this, "tel", account.getTel(), SharedPreferencesUtil.datastore);
                    SharedPreferencesUtil.put(SecurityCodeActivity.this, "provinceName", account.getProvinceName(), SharedPreferencesUtil.datastore);
                    SharedPreferencesUtil.put(SecurityCodeActivity.this, "cityName", account.getCityName(), SharedPreferencesUtil.datastore);
                    SharedPreferencesUtil.put(SecurityCodeActivity.this, "company", account.getCompany(), SharedPreferencesUtil.datastore);
                    SharedPreferencesUtil.put(SecurityCodeActivity.this, "zw", account.getZw(), SharedPreferencesUtil.datastore);
                    SharedPreferencesUtil.put(SecurityCodeActivity.this, "headpic", account.getHeadpic(), SharedPreferencesUtil.datastore);
                    SharedPreferencesUtil.put(SecurityCodeActivity.this, "username", account.getUsername(), SharedPreferencesUtil.datastore);
                    SharedPreferencesUtil.put(SecurityCodeActivity.this, "salesman", account.getSalesman(), SharedPreferencesUtil.datastore);
                    SharedPreferencesUtil.put(SecurityCodeActivity.this, "salesman_tel", account.getSalesman_tel(), SharedPreferencesUtil.datastore);
                    SharedPreferencesUtil.put(SecurityCodeActivity.this, "company", account.getCompany(), SharedPreferencesUtil.datastore);
                    SharedPreferencesUtil.put(SecurityCodeActivity.this, "token", account.getToken(), SharedPreferencesUtil.datastore);
                    // The token is kept both in preferences and in the in-memory
                    // MyApplication.map.
                    MyApplication.map.put("token", account.getToken());
                    //发送登录成功的消息
                    EventbusBean bean = new EventbusBean();
                    // Posted only after every field and the token are stored, so a subscriber that
                    // reads them sees the new account.
                    bean.setIndex(Constant.ONE_ZERO_ZERO_ONE);
                    EventBus.getDefault().post(bean);

                    //统计登录成功
                    JEventUtils.onLoginEvent(SecurityCodeActivity.this, "phone_verification_code", true, telPhone);

                } else {
                    //统计验证码登录失败
                    JEventUtils.onLoginEvent(SecurityCodeActivity.this, "phone_verification_code", false, telPhone);
                    AppToast.SToast(SecurityCodeActivity.this, "用户登录失败");

                }
            }

            @Override
            public void callBackError(String error, String msg) {
                // Error code and message go to Util.prompt; nothing is written to preferences on
                // this path.
                Util.prompt(SecurityCodeActivity.this, error, msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the timer so no later tick or onFinish touches countDownTime after the activity
        // is destroyed.
        countDownTimer.cancel();
    }
}
