/*
 * Code-login page shown as the second page of LoginActivity. It reuses the password-login layout
 * with the forgot-password and password rows hidden. As the phone field changes, it turns the
 * activity's login button blue and focusable, or grey and not focusable. LoginActivity calls
 * loginCommit when that button is pressed on this page. loginCommit checks the number and either
 * shows a toast or opens SecurityCodeActivity and closes the login screen.
 */
package cyronor.tenx_steel.activitys.login;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.base.BaseFragment;
import cyronor.tenx_steel.request.IRequestServer;
import cyronor.tenx_steel.request.RequestServerImpl;
import cyronor.tenx_steel.utils.Util;

/**
 * @Description: 验证码登录页
 */
public class LoginByCodeFragment extends BaseFragment {
    private EditText phoneNumber;
    private LoginActivity activity;

    //请求接口
    IRequestServer requestServer = new RequestServerImpl();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the host is LoginActivity; any other host throws ClassCastException
        // here.
        activity = (LoginActivity) getActivity();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_by_password;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        RelativeLayout loginForgotPassword = (RelativeLayout) view.findViewById(R.id.login_forgot_password);
        loginForgotPassword.setVisibility(View.GONE);
        RelativeLayout layoutPasswordEditinfo = (RelativeLayout) view.findViewById(R.id.layout_password_editinfo);
        layoutPasswordEditinfo.setVisibility(View.GONE);
        phoneNumber = (EditText) view.findViewById(R.id.phone_number);
        phoneNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Context.getDrawable(int) needs API 21, which this annotation marks.
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any non-empty text enables the button's look, and empty text greys it. The phone
                // format is checked only in loginCommit.
                if (charSequence.length() > 0) {
                    activity.login.setBackground(getActivity().getDrawable(R.drawable.bg_button_commit_bule));
                    activity.login.setFocusable(true);
                } else {
                    activity.login.setBackground(getActivity().getDrawable(R.drawable.bg_button_commit_gray));
                    activity.login.setFocusable(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    protected void initData() {

    }

    public void loginCommit() {
        // Checks the trimmed text, so surrounding spaces neither fail the check nor reach the next
        // screen.
        boolean mobileNO = Util.isMobileNO(phoneNumber.getText().toString().trim());
        if (!mobileNO) {
            Toast toast = Toast.makeText(getActivity(), "手机号格式不正确", Toast.LENGTH_SHORT);
            toast.show();
        } else {
            Intent intent = new Intent(getActivity(), SecurityCodeActivity.class);
            // Passes flag "3" and the trimmed number under "tel" to SecurityCodeActivity.
            intent.putExtra("flag", "3");
            intent.putExtra("tel", phoneNumber.getText().toString().trim());
            startActivity(intent);
            // Finishes the hosting LoginActivity, so going back from the code screen does not
            // return to login.
            getActivity().finish();
        }
    }
}
