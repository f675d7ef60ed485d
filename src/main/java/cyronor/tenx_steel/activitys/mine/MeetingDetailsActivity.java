/*
 * Shows one meeting's details under a fixed title and offers a sign-up button that opens
 * ParticipationActivity. The back area closes the screen, and the right-hand title area is shown
 * and wired to the same click listener. Taps are dropped when Util.isDoubleClick returns true.
 */
package cyronor.tenx_steel.activitys.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.base.BaseActivity;
import cyronor.tenx_steel.utils.Util;

@SuppressLint("Registered")
public class MeetingDetailsActivity extends BaseActivity implements View.OnClickListener{

    @Override
    protected int getLayoutId() {
        return R.layout.meeting_details_activity;
    }

    @Override
    protected void initView() {
        RelativeLayout titleItem = (RelativeLayout)findViewById(R.id.title_item);
        ImmersionBar.setTitleBar(this, titleItem);
        RelativeLayout leftTopImage = (RelativeLayout) findViewById(R.id.left_top_image);
        leftTopImage.setVisibility(View.VISIBLE);
        leftTopImage.setOnClickListener(this);
        RelativeLayout rightTopImage = (RelativeLayout) findViewById(R.id.right_top_image);
        rightTopImage.setVisibility(View.VISIBLE);
        rightTopImage.setOnClickListener(this);
        TextView topTitle = (TextView) findViewById(R.id.top_title);
        // The title stays on one line, at most 11 ems wide, and a longer text is cut with an
        // ellipsis at its end.
        topTitle.setEllipsize(TextUtils.TruncateAt.END);//右尾部入
        topTitle.setMaxEms(11);//最多字数
        topTitle.setSingleLine(true);
        topTitle.setText("钢坯俱乐部2017年度第12期会议召开在即");

        //内容展示
        WebView webView = (WebView) findViewById(R.id.webView);

        Button signUp = (Button)findViewById(R.id.Sign_up);
        signUp.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // Repeat taps are ignored so the sign-up screen cannot open twice.
        if (!Util.isDoubleClick()) {
            switch (v.getId()){
                // Only the back area and the sign-up button have cases here, so other clicks do
                // nothing.
                case R.id.left_top_image://返回
                    finish();
                    break;
                case R.id.Sign_up://立即报名
                    // No meeting data is put into the intent.
                    Intent intent = new Intent(MeetingDetailsActivity.this,ParticipationActivity.class);
                    startActivity(intent);
                    break;

            }
        }
    }
}
