/*
 * Form for a new password entered twice. A text watcher on each field records its length and posts
 * a Handler message that switches the commit button between a blue, focusable style and a gray,
 * non-focusable one. On commit, the first field's trimmed text must pass Util.passWord and must
 * equal the second field's trimmed text. Then the intent's "flag" chooses the request: "0" sends a
 * password change and "2" sends a reset for the intent's "tel". Any other flag value, null
 * included, sends nothing and shows no message.
 */
package cyronor.tenx_steel.activitys.mine;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;

import org.json.JSONException;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.base.BaseActivity;
import cyronor.tenx_steel.request.IRequestServer;
import cyronor.tenx_steel.request.RequestServerImpl;
import cyronor.tenx_steel.utils.AppToast;
import cyronor.tenx_steel.utils.Util;

/**
 * 修改密码界面
 */
public class UpdatePasswrodActivity extends BaseActivity implements View.OnClickListener {

    private EditText upDatePassword, upDatePassword1;
    private TextView upDateCommit;
    IRequestServer requestServer = new RequestServerImpl();
    /**
     * Both are read from the launching intent in initView and are null if the intent did not carry
     * them.
     */
    private String flag, tel;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_password;
    }

    @Override
    protected void initView() {
        RelativeLayout titleItem = (RelativeLayout) findViewById(R.id.title_item);
        ImmersionBar.setTitleBar(this, titleItem);
        TextView top_title = (TextView) findViewById(R.id.top_title);
        top_title.setText("修改密码");
        RelativeLayout leftTopImage = (RelativeLayout) findViewById(R.id.left_top_image);
        leftTopImage.setOnClickListener(this);
        ImageView imageLeft = (ImageView) findViewById(R.id.image_left);
        imageLeft.setImageResource(R.mipmap.back);
        upDatePassword = (EditText) findViewById(R.id.upDatePassword);
        upDatePassword1 = (EditText) findViewById(R.id.upDatePassword1);
        upDateCommit = (TextView) findViewById(R.id.upDateCommit);
        upDateCommit.setOnClickListener(this);
        flag = getIntent().getStringExtra("flag");
        tel = getIntent().getStringExtra("tel");

    }

    @Override
    protected void initData() {
    }

    /**
     * Length last reported by the first field's watcher; together with upDatePassword1Size it
     * decides the button style.
     */
    private int upDatePasswordSize = 0;

    /**
     * Length last reported by the second field's watcher.
     */
    private int upDatePassword1Size = 0;

    @Override
    protected void setDataListener() {
        super.setDataListener();
        //监听密码1
        upDatePassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The length is untrimmed, so a field holding only spaces still counts as filled.
                upDatePasswordSize = s.length();
                // For example, "abc" in the first field with the second empty gives 3 and 0, so
                // message 2 sets the gray style. Typing one character into the second field then
                // sends message 1.
                if (upDatePassword1Size > 0 && upDatePasswordSize > 0) {
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(2);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        //监听密码2
        upDatePassword1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                upDatePassword1Size = s.length();
                if (upDatePassword1Size > 0 && upDatePasswordSize > 0) {
                    handler.sendEmptyMessage(1);
                } else {
                    handler.sendEmptyMessage(2);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        // The single-argument getDrawable used below needs API 21 or later.
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                upDateCommit.setBackground(getDrawable(R.drawable.bg_button_commit_bule));
                // Only focusability changes; the click listener stays attached, so a tap on the
                // gray button still runs the checks in onClick.
                upDateCommit.setFocusable(true);
            } else {
                upDateCommit.setBackground(getDrawable(R.drawable.bg_button_commit_gray));
                upDateCommit.setFocusable(false);
            }
        }
    };

    @Override
    public void onClick(View view) {
        if (Util.isDoubleClick()) {
        } else {
            switch (view.getId()) {
                case R.id.left_top_image:
                    finish();
                    break;
                case R.id.upDateCommit:
                    // The checks run in a fixed order: the format of the first field, then whether
                    // both fields match, then the flag. Each failure shows its own toast.
                    if (Util.passWord(upDatePassword.getText().toString().trim())) {
                        if (upDatePassword.getText().toString().trim().equals(upDatePassword1.getText().toString().trim())) {
                            if ("0".equals(flag)) {
                                // The comparison above uses trimmed text, but the request sends
                                // the second field's text untrimmed.
                                requestServer.upDatePassWord(this, upDatePassword1.getText().toString(), new WebServiceCallBack() {
                                    @Override
                                    public void callBack(String result) throws JSONException {
                                        AppToast.SToast(UpdatePasswrodActivity.this, "修改密码成功");
                                        finish();
                                    }

                                    @Override
                                    public void callBackError(String errorCode, String msg) {
                                        // Util.prompt receives the server's error code and message
                                        // and shows the result to the user.
                                        Util.prompt(UpdatePasswrodActivity.this, errorCode, msg);
                                    }

                                });
                            } else if ("2".equals(flag)) {
                                // The reset is sent for the phone number passed in the "tel"
                                // extra, not one entered on this screen.
                                requestServer.backPassword(this, tel, upDatePassword1.getText().toString(), new WebServiceCallBack() {
                                    @Override
                                    public void callBack(String result) throws JSONException {
                                        // On success a toast is shown and the screen closes; this
                                        // branch does not sign in.
                                        AppToast.SToast(UpdatePasswrodActivity.this, "使用新密码登录吧");
                                        finish();
                                    }

                                    @Override
                                    public void callBackError(String errorCode, String msg) {
                                        Util.prompt(UpdatePasswrodActivity.this, errorCode, msg);
                                    }
                                });

                            }
                        } else {
                            AppToast.SToast(this, "密码不一致，请重新输入!");
                        }

                    } else {
                        AppToast.SToast(this, "密码格式不正确");
                    }

                    break;
            }
        }
    }
}
