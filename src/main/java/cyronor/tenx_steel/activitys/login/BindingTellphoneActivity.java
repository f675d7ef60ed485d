/*
 * Builds a phone-binding screen on the registration layout. It sets the title bar and relabels the
 * register button. It hides the service text and underlines the agreement text. The back area, the
 * button and the agreement text all route their clicks to this activity's onClick.
 */
package cyronor.tenx_steel.activitys.login;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.base.BaseActivity;

/**
 * Project: Tenx_steel
 * <p>
 * Description:绑定手机号码页面
 *
 */
public class BindingTellphoneActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Phone number input from the shared registration layout.
     */
    private EditText registerPhoneNumber;
    private TextView register;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        RelativeLayout titleItem = (RelativeLayout) findViewById(R.id.title_item);
        ImmersionBar.setTitleBar(this, titleItem);
        TextView top_title = (TextView) findViewById(R.id.top_title);
        top_title.setText("绑定手机号");
        RelativeLayout leftTopImage = (RelativeLayout) findViewById(R.id.left_top_image);
        leftTopImage.setOnClickListener(this);
        ImageView imageLeft = (ImageView) findViewById(R.id.image_left);
        imageLeft.setImageResource(R.mipmap.back);

        registerPhoneNumber = (EditText) findViewById(R.id.registerPhoneNumber);
        register = (TextView) findViewById(R.id.register);
        // The new label replaces whatever text the registration layout gives this button.
        register.setText("发送验证码");
        register.setOnClickListener(this);
        TextView registerService = (TextView) findViewById(R.id.register_service);
        // GONE removes the view from layout, so it takes no space.
        registerService.setVisibility(View.GONE);
        //协议
        TextView registerAgreement = (TextView) findViewById(R.id.register_agreement);
        SpannableString spannable = new SpannableString("示例app协议");
        UnderlineSpan span = new UnderlineSpan();
        // The underline spans from index 0 to the string length, covering the whole text. With
        // INCLUSIVE_EXCLUSIVE, text inserted at the start would be underlined and text appended at
        // the end would not.
        spannable.setSpan(span, 0, spannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        registerAgreement.setText(spannable);
        registerAgreement.setOnClickListener(this);

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {

    }


}
