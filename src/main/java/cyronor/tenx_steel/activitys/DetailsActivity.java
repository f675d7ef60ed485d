/*
 * Shows one message's date and text, passed in through the launching intent, with an ad banner
 * below and a close button. onCreate binds the views first, then sets the status bar, then fills
 * the views from the intent extras. It also logs a browse event and loads the banner keyed by the
 * pzname extra. The ImmersionBar created in onCreate is released in onDestroy.
 */
package cyronor.tenx_steel.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.gyf.barlibrary.ImmersionBar;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.request.IRequestServer;
import cyronor.tenx_steel.request.RequestServerImpl;
import cyronor.tenx_steel.utils.AdInfoUtil;
import cyronor.tenx_steel.utils.DateUtils;
import cyronor.tenx_steel.utils.JEventUtils;

public class DetailsActivity extends AppCompatActivity {

    private TextView detailsTitle, detailsContent;
    private ImageView detailsClose;

    IRequestServer requestServer = new RequestServerImpl();
    //沉浸式状态
    protected ImmersionBar mImmersionBar;
    private ConvenientBanner detailsConvenientBanner;//广告
    private String pzname;

    /**
     * Order matters: initData writes into the views that initView looks up, so swapping the two
     * calls would hit null fields.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        initView();
        initImmersionBar();//沉浸式标题
        initData();
    }

    private void initView() {
        detailsTitle = (TextView) findViewById(R.id.detailsTitle);
        detailsContent = (TextView) findViewById(R.id.detailsContent);
        detailsClose = (ImageView) findViewById(R.id.detailsClose);
        detailsClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        detailsConvenientBanner = (ConvenientBanner)findViewById(R.id.detailsConvenientBanner);

    }

    private void initData() {

        Intent intent = getIntent();
        intent.getStringExtra("detailsDate");
        String detailsTime = intent.getStringExtra("detailsTime");
        String detailsContents = intent.getStringExtra("detailsContent");
        pzname = intent.getStringExtra("pzname");

        // The detailsTime extra must be present, since contains is called on it directly. A value
        // with a hyphen goes through getDateZHDate, and any other value goes through
        // getDateToString.
        if (detailsTime.contains("-")) {
            //带有横杠的处理成中文日期
            String zhDate = DateUtils.getDateZHDate(detailsTime);
            detailsTitle.setText(zhDate);
        } else {
            //不带横杠的转换为日期字符串
            String detailsTime2 = DateUtils.getDateToString(detailsTime);
            detailsTitle.setText(detailsTime2);
        }
        detailsContent.setText(detailsContents);
        //广告
        AdInfoUtil.adInfo(this, "短信详情页"+pzname, detailsConvenientBanner);
        //埋点统计
        JEventUtils.onBrowseEvent(this,"sms_details_id","短信",pzname);
    }

    /**
     * 初始化沉浸式状态栏标题
     */
    private void initImmersionBar() {
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(true, 0.2f).init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where onCreate stopped before the bar was created.
        if (mImmersionBar != null)
            mImmersionBar.destroy();
    }
}
