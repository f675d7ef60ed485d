/*
 * Serves both sign-up and password recovery, chosen by the "flag" extra: "1" hides the agreement
 * views and retitles the page as forgot password, anything else keeps sign-up. The register button
 * looks active only while the phone field has text. A tap validates the number, then in recovery
 * mode goes straight to SecurityCodeActivity with flag "2"; in sign-up mode it asks the server
 * through checkPhoneNumber and either opens SecurityCodeActivity with flag "1" or offers a dialog
 * leading to LoginActivity. The service line requests CALL_PHONE through AndPermission before a
 * dial dialog, and the agreement link opens ProvisionActivity.
 */
package cyronor.tenx_steel.activitys.login;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.barlibrary.ImmersionBar;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.base.BaseActivity;
import cyronor.tenx_steel.request.IRequestServer;
import cyronor.tenx_steel.request.RequestServerImpl;
import cyronor.tenx_steel.utils.AlertDialogUtil;
import cyronor.tenx_steel.utils.Util;

/**
 * 注册页面 *
 */

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    IRequestServer requestServer = new RequestServerImpl();
    private TextView register;
    private EditText registerPhoneNumber;

    /**
     * Null when the intent has no "flag" extra, which is the sign-up case; read in initView and
     * again on each register tap.
     */
    private String flag;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        //注册 flag 为1 是忘记密码
        flag = getIntent().getStringExtra("flag");
        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.title_item);
        ImmersionBar.setTitleBar(this, titleLayout);
        TextView title = (TextView) findViewById(R.id.top_title);
        // This title is replaced a few lines below when flag is "1".
        title.setText("注册示例商贸");
        RelativeLayout leftTopImage = (RelativeLayout) findViewById(R.id.left_top_image);
        leftTopImage.setOnClickListener(this);
        ((ImageView) findViewById(R.id.image_left)).setImageResource(R.mipmap.back);
        registerPhoneNumber = (EditText) findViewById(R.id.registerPhoneNumber);
        //设置输入框提示文字
        registerPhoneNumber.setHint("请输入手机号");
        register = (TextView) findViewById(R.id.register);
        register.setOnClickListener(this);

        TextView register_service = (TextView) findViewById(R.id.register_service);
        register_service.setOnClickListener(this);
        SpannableString spanString = new SpannableString("有问题找客服：400-1234567");
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#007acf"));
        // Index 7 is the first character after the full-width colon (six characters plus "：" fill
        // indices 0 to 6), so only the phone number is colored.
        spanString.setSpan(span, 7, spanString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        register_service.setText(spanString);

        TextView register_agreement = (TextView) findViewById(R.id.register_agreement);
        TextView register_tv = (TextView) findViewById(R.id.register_tv);
        // getStringExtra gives null for a missing extra, so Util.isNotBlack is tested before
        // flag.equals. In recovery mode the agreement link and its label are hidden, and the
        // underline span below is still set on the hidden view.
        if (Util.isNotBlack(flag) && flag.equals("1")) {
            register_agreement.setVisibility(View.GONE);
            register_tv.setVisibility(View.GONE);
            title.setText("忘记密码");
        }
        SpannableString registerAgreement = new SpannableString("示例商贸APP注册协议");
        UnderlineSpan underlineSpan = new UnderlineSpan();
        // The underline covers the whole string, from 0 to its length.
        registerAgreement.setSpan(underlineSpan, 0, registerAgreement.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        register_agreement.setText(registerAgreement);
        register_agreement.setOnClickListener(this);
        //当输入的字符大于一位
        registerPhoneNumber.addTextChangedListener(new TextWatcher() {
            // getDrawable(int) on a Context needs API 21, hence the annotation here and on
            // initData.
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //对控件进行判断输入长度是否大于0
                if (s.length() > 0) {
                    // Only background and focusability change, matching what initData sets at
                    // start.
                    register.setBackground(getDrawable(R.drawable.bg_button_commit_bule));
                    register.setFocusable(true);
                } else {
                    register.setBackground(getDrawable(R.drawable.bg_button_commit_gray));
                    register.setFocusable(false);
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

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void initData() {
        // The watcher fires only on later edits, so this sets the starting look from whatever the
        // field holds at this point; an empty field gives the gray, non-focusable button.
        if (Util.isNotBlack(registerPhoneNumber.getText().toString()) && registerPhoneNumber.getText().toString().length() > 0) {
            register.setBackground(getDrawable(R.drawable.bg_button_commit_bule));
            register.setFocusable(true);
        } else {
            register.setBackground(getDrawable(R.drawable.bg_button_commit_gray));
            register.setFocusable(false);
        }
    }

    @Override
    public void onClick(View view) {
        // Util.isDoubleClick drops rapid repeat taps, so one burst cannot start two server checks
        // or open two screens.
        if (!Util.isDoubleClick()) {
            switch (view.getId()) {
                case R.id.left_top_image:
                    this.finish();
                    break;

                case R.id.register:
                    // The number is not trimmed, so surrounding spaces reach Util.isMobileNO and
                    // the server as typed.
                    final String phoneNuber = registerPhoneNumber.getText().toString();
                    // 验证手机格式
                    boolean mobileNO = Util.isMobileNO(phoneNuber);

                    if (!mobileNO) {
                        Toast.makeText(this, "手机号格式不正确", Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        // 忘记密码
                        if (Util.isNotBlack(flag) && flag.equals("1")) {
                            // Recovery mode skips the server check: the number goes to
                            // SecurityCodeActivity with flag "2", this screen finishes and return
                            // leaves onClick at once.
                            Intent intent = new Intent(this, SecurityCodeActivity.class);
                            intent.putExtra("flag", "2");
                            intent.putExtra("tel", phoneNuber);
                            startActivity(intent);
                            finish();
                            return;
                        }
                        //判断手机号是否注册
                        //请求期间禁止点击，防止重复注册
                        register.setEnabled(false);
                        requestServer.checkPhoneNumber(this, phoneNuber, new WebServiceCallBack() {
                            @Override
                            public void callBack(String resutl) {
                                // Re-enabled before any parsing, so a null reply, a JSON error and
                                // both branches below all leave the button usable again.
                                register.setEnabled(true);
                                // A null response only re-enables the button.
                                if (null != resutl) {
                                    try {
                                        String msg = new JSONObject(resutl).getString("message");
                                        // Only the exact text "用户未注册" counts as unregistered; an
                                        // empty message or any other text, e.g. an error string,
                                        // is treated as already registered and shows the login
                                        // dialog.
                                        if ("".equals(msg) || !msg.equals("用户未注册")) {
                                            // 该手机号已注册，弹出对话框询问是否登录

                                            new AlertDialogUtil(RegisterActivity.this).builder()
                                                    .setCancelable(true).setMsg("该手机号已注册，现在要登录吗？")
                                                    .setPositiveButton("确定", new View.OnClickListener() {
                                                        @SuppressLint("MissingPermission")
                                                        @Override
                                                        public void onClick(View v) {
                                                            //跳转到登录
                                                            Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                                                            // The entered number is passed as "tel" to
                                                            // LoginActivity, and this screen stays open behind
                                                            // it.
                                                            intent.putExtra("tel", phoneNuber);
                                                            startActivity(intent);
                                                        }
                                                    }).setNegativeButton("取消", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                }
                                            }).show();
                                        } else {//跳转到验证界面
                                            // Unregistered numbers go on to code verification with
                                            // flag "1" (sign-up), and this screen finishes so back
                                            // does not return to it.
                                            Intent intent = new Intent(RegisterActivity.this, SecurityCodeActivity.class);
                                            intent.putExtra("tel", phoneNuber);
                                            intent.putExtra("flag", "1");
                                            startActivity(intent);
                                            finish();
                                        }
                                    } catch (JSONException e) {
                                        // A response without a "message" key lands here, and
                                        // the user is shown a short notice.
                                        e.printStackTrace();
                                        Toast.makeText(RegisterActivity.this, "服务器返回数据异常", Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                }
                            }

                            @Override
                            public void callBackError(String error, String dialog_desc) {
                                // Errors also re-enable the button before Util.prompt shows the
                                // error and dialog text.
                                register.setEnabled(true);
                                Util.prompt(RegisterActivity.this, error, dialog_desc);
                            }
                        });

                    }
                    break;
                case R.id.register_service:
                    // phone() is reached only with CALL_PHONE granted, either already or through
                    // onSucceed; on denial onFailed does nothing and no dialog appears.
                    if (AndPermission.hasPermission(this, Manifest.permission.CALL_PHONE)) {
                        phone();
                    } else {
                        // Request code 100 tags this request for AndPermission's callback.
                        AndPermission.with(this)
                                .requestCode(100)
                                .permission(Manifest.permission.CALL_PHONE)
                                .callback(new PermissionListener() {
                                    @Override
                                    public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
                                        phone();
                                    }

                                    @Override
                                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {

                                    }
                                })
                                .start();
                    }
                    break;
                case R.id.register_agreement:
                    // Opens the agreement reader while this screen stays underneath.
                    Intent intent = new Intent(this, ProvisionActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * 打电话
     */
    private void phone() {
        // The dialog shows the number and places the call only when the positive button is
        // pressed.
        new AlertDialogUtil(this).builder()
                .setCancelable(true).setTitle("联系客服专员").setMsg("400-1234567")
                .setPositiveButton("点击拨打", new View.OnClickListener() {
                    // ACTION_CALL dials at once without a dialer screen and needs CALL_PHONE;
                    // phone() is private and both its callers have checked or obtained that
                    // permission first.
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        // The tel: URI carries the same number shown in the dialog and in the
                        // service line.
                        Uri data = Uri.parse("tel:400-1234567");
                        intent.setData(data);
                        startActivity(intent);
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }
}
