/*
 * Handles phone-and-password login inside LoginActivity. Two text watchers record the length of
 * each field and post message 1 or 2 to handler, which restyles the host's login button so it
 * looks active only while both fields hold text. loginCommit checks the phone format, then the
 * password format, and gathers stored push and device IDs plus Build details. It sends them
 * through requestServer; when the reply's data parses to an Account, its fields are saved to
 * preferences, the token is also put in MyApplication.map, an EventBus event is posted and
 * mActivity finishes. onAttach must run before handler messages arrive, since handler reaches the
 * button through activity.
 */
package cyronor.tenx_steel.activitys.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.application.MyApplication;
import cyronor.tenx_steel.base.BaseActivity;
import cyronor.tenx_steel.base.BaseFragment;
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

/**
 * 手机密码登录
 */
public class LoginByPassWordFragment extends BaseFragment implements View.OnClickListener {

    private LoginActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any other host makes this cast throw ClassCastException; handler and onClick rely on
        // this field to reach the login button and to finish the host.
        this.activity = (LoginActivity) getActivity();
    }

    /*
     * 控件声明*/
    private EditText phoneNumber;
    private EditText password;

    /*
     * 数据声明*/
    IRequestServer requestServer = new RequestServerImpl();
    /**
     * 手机号和密码的字符长度
     */
    private int phoneNumberSize = 0;
    /**
     * Each watcher updates only its own count but tests both, so clearing either field sends the
     * inactive message; both start at 0 before anything is typed.
     */
    private int passwordSize = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_by_password;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // 实例化访问服务器对象
        new RequestServerImpl();
        // 获取手机号和密码输入框
        phoneNumber = (EditText) view.findViewById(R.id.phone_number);
        password = (EditText) view.findViewById(R.id.password_info);
        TextView freeRegister = (TextView) view.findViewById(R.id.freeRegister);
        freeRegister.setOnClickListener(this);
        TextView forgotPassword = (TextView) view.findViewById(R.id.forgotPassword);
        forgotPassword.setOnClickListener(this);
        // 登录控件判断是否可以点击
        // 给手机号码输入框添加内容改变监听事件
        phoneNumber.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Example: with the password already at 4 characters, typing "1" here sets
                // phoneNumberSize to 1 and sends 1 (active look); deleting it back to 0 sends 2.
                phoneNumberSize = s.length();
                if (passwordSize > 0 && phoneNumberSize > 0) {
                    // 手机号和密码都不为空时启用登录按钮
                    handler.sendEmptyMessage(1);
                } else {
                    // 反之禁用登录按钮
                    handler.sendEmptyMessage(2);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // 给密码输入框添加内容改变监听事件
        password.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Mirror of the phone watcher: with the phone at 11 characters, clearing the
                // password to 0 sends 2 and restores the gray look.
                passwordSize = s.length();
                if (passwordSize > 0 && phoneNumberSize > 0) {
                    // 手机号和密码都不为空时启用登录按钮
                    handler.sendEmptyMessage(1);
                } else {
                    // 反之禁用登录按钮
                    handler.sendEmptyMessage(2);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * Created with no Looper argument, the handler uses the Looper of the thread that constructs
     * the fragment; the watchers only queue messages, so the button is restyled on a later pass of
     * that Looper.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        // getDrawable(int) on a Context exists only from API 21, hence the annotation.
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 1 gives the blue, focusable look; 2 and any other value fall to the
            // gray, non-focusable branch. Only background and focusability are changed here.
            if (msg.what == 1) {
                activity.login.setBackground(getActivity().getDrawable(R.drawable.bg_button_commit_bule));
                activity.login.setFocusable(true);

            } else {
                activity.login.setBackground(getActivity().getDrawable(R.drawable.bg_button_commit_gray));
                activity.login.setFocusable(false);
            }
        }
    };

    /**
     * 登录接口
     */
    public void loginCommit() {
        // The push ID, Android ID and version name come from the datastore preferences rather than
        // the system; whatever SharedPreferencesUtil returns for a missing key is sent as is.
        String JpushId = SharedPreferencesUtil.getString(getActivity(), "JpushId", SharedPreferencesUtil.datastore);

        String androidID = SharedPreferencesUtil.getString(getActivity(), "AndroidId", SharedPreferencesUtil.datastore);

        String versionName = SharedPreferencesUtil.getString(getActivity(),
                "versionName", SharedPreferencesUtil.datastore);

        String SystemVersion = android.os.Build.VERSION.RELEASE;

        // MANUFACTURER and MODEL are later joined with one space, e.g. maker "X" and model "Y 2"
        // give "X Y 2".
        String brandModel = android.os.Build.MANUFACTURER;

        String device = android.os.Build.MODEL;

        // The phone is validated before the password, so when both are wrong only the phone
        // message shows; the request is sent only when both checks pass.
        boolean mobileNO = Util.isMobileNO(phoneNumber.getText().toString()
                .trim());
        if (!mobileNO) {
            Toast.makeText(getActivity(), "手机号格式不正确", Toast.LENGTH_SHORT)
                    .show();
        } else {
            boolean b = Util.passWord(password.getText().toString().trim());
            if (!b) {
                Toast.makeText(getActivity(), "密码格式不正确,请输入6-16位数字字母大小写", Toast.LENGTH_SHORT).show();
            } else {
                // Trimmed phone and password are sent with "android" as the platform value; the
                // other arguments are the values gathered above.
                requestServer.loginByPassword(getActivity(), phoneNumber.getText().toString().trim(), password.getText().toString().trim(), JpushId, androidID, "android", SystemVersion, versionName, brandModel + " " + device, new BaseActivity.WebServiceCallBack() {
                    @Override
                    public void callBack(String resutl) throws JSONException {
                        // Success is judged only by getData() being non-null; nothing else in
                        // BackMessage is read.
                        BackMessage<Account> back = new Gson().fromJson(resutl, new TypeToken<BackMessage<Account>>() {
                        }.getType());
                        Account account = back.getData();
                        if (account != null) {
                            // isLogin is stored as the string "true", not a boolean, so readers
                            // must compare against that string.
                            SharedPreferencesUtil.put(getActivity(), "isLogin", "true", SharedPreferencesUtil.datastore);
                            // 电话号码
                            SharedPreferencesUtil.put(getActivity(), "tel", account.getTel(), SharedPreferencesUtil.datastore);
                            // 区域
                            SharedPreferencesUtil.put(getActivity(), "provinceName", account.getProvinceName(), SharedPreferencesUtil.datastore);
                            SharedPreferencesUtil.put(getActivity(), "cityName", account.getCityName(), SharedPreferencesUtil.datastore);
                            // 公司
                            SharedPreferencesUtil.put(getActivity(), "company", account.getCompany(), SharedPreferencesUtil.datastore);
                            // 职务
                            SharedPreferencesUtil.put(getActivity(), "zw", account.getZw(), SharedPreferencesUtil.datastore);
                            // 头像
                            SharedPreferencesUtil.put(getActivity(), "headpic", account.getHeadpic(), SharedPreferencesUtil.datastore);
                            // 名字
                            SharedPreferencesUtil.put(getActivity(), "username", account.getUsername(), SharedPreferencesUtil.datastore);
                            // 业务员名字
                            SharedPreferencesUtil.put(getActivity(), "salesman", account.getSalesman(), SharedPreferencesUtil.datastore);
                            // 业务员电话
                            SharedPreferencesUtil.put(getActivity(), "salesman_tel", account.getSalesman_tel(), SharedPreferencesUtil.datastore);
                            // 公司
                            SharedPreferencesUtil.put(getActivity(), "company", account.getCompany(), SharedPreferencesUtil.datastore);

                            // The token is written both to preferences and to the in-memory
                            // MyApplication.map, so code reading either source sees the same value
                            // after this point.
                            SharedPreferencesUtil.put(getActivity(), "token", account.getToken(), SharedPreferencesUtil.datastore);
                            //token
                            MyApplication.map.put("token", account.getToken());
                            // 登录成功向Eventbus发送一个标识
                            EventbusBean bean = new EventbusBean();
                            // The event carries only its index, Constant.ONE_ZERO_ZERO_ONE; no
                            // account data travels with it.
                            bean.setIndex(Constant.ONE_ZERO_ZERO_ONE);
                            EventBus.getDefault().post(bean);
                            //极光打点登录统计
                            JEventUtils.onLoginEvent(getActivity(), "phone_number", true, String.valueOf(phoneNumber.getText()));

                            // Runs last, after the stored state and the event have been issued.
                            mActivity.finish();
                        } else {
                            //极光打点登录统计
                            JEventUtils.onLoginEvent(getActivity(), "phone_number", false, String.valueOf(phoneNumber.getText()));

                            // A reply with no Account data counts as a failed login: it is logged
                            // as such, a toast is shown and the screen stays open for another try.
                            AppToast.SToast(getActivity(), "用户登录失败");
                        }
                    }

                    @Override
                    public void callBackError(String error, String dialog_desc) {
                        // Error replies skip analytics and go straight to Util.prompt with both
                        // strings.
                        Util.prompt(getActivity(), error, dialog_desc);
                    }
                });
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Util.isDoubleClick filters rapid repeat taps so one burst cannot open two
        // RegisterActivity screens.
        if (!Util.isDoubleClick()) {
            switch (v.getId()) {
                case R.id.freeRegister:
                    startActivity(new Intent(getActivity(), RegisterActivity.class));
                    // Registering finishes the login host, while the forgot-password branch keeps
                    // it so going back returns to login.
                    activity.finish();
                    break;

                case R.id.forgotPassword:
                    Intent intent = new Intent(getActivity(), RegisterActivity.class);
                    // RegisterActivity reads flag "1" as forgot-password mode: it hides the
                    // agreement views, retitles the page and passes the number to
                    // SecurityCodeActivity with flag "2".
                    intent.putExtra("flag", "1");
                    startActivity(intent);
                    break;
            }
        }

    }
}
