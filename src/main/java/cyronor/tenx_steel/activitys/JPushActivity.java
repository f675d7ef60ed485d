/*
 * Shows a push notification as a small popup screen with a close button and, for news items, a
 * link to the full article. onCreate binds the views, sets the status bar and then reads the
 * intent. Of the typeId values, only 1 changes any view. The details button starts
 * InformationDetailActivity and closes this screen.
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
import cyronor.tenx_steel.activitys.informations.InformationDetailActivity;
import cyronor.tenx_steel.request.IRequestServer;
import cyronor.tenx_steel.request.RequestServerImpl;

public class JPushActivity extends AppCompatActivity {

    private TextView jpushTitle,jpushContent,jpushDetails;//消息标题、消息内容，消息详情
    private ImageView jpushClose;
    private View jpushView;

    IRequestServer requestServer = new RequestServerImpl();
    //沉浸式状态
    protected ImmersionBar mImmersionBar;
    private ConvenientBanner detailsConvenientBanner;//广告
    private String pzname;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jpush);
        initView();
        initImmersionBar();//沉浸式标题
        initData();
    }

    private void initView() {
        jpushTitle = (TextView) findViewById(R.id.jpushTitle);
        jpushContent = (TextView) findViewById(R.id.jpushContent);
        jpushView = findViewById(R.id.jpushView);
        jpushDetails = (TextView) findViewById(R.id.jpushDetails);
        jpushClose = (ImageView) findViewById(R.id.jpushClose);
        jpushClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void initData() {
        //获取数据
        Intent intent = getIntent();
        String typeId = intent.getStringExtra("typeId");
        // Comparing from the literal side keeps a null typeId from throwing. Null, 0, 2 and any
        // other value leave the layout as inflated.
        if ("0".equals(typeId)){
        }else if("1".equals(typeId)){
            //资讯
            String bigClassId = intent.getStringExtra("bigClassId");
            String title = intent.getStringExtra("title");
            String infoId = intent.getStringExtra("infoId");
            // When bigClassId is 1, the divider and the details button are hidden, so that message
            // has no way to open the article; the title text is still shown.
            if ("1".equals(bigClassId)){
                jpushView.setVisibility(View.GONE);
                jpushDetails.setVisibility(View.GONE);
            }
            jpushContent.setText(title);
            jpushDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // infoId goes to the detail screen under the key mineRecommen. It is captured
                    // from the enclosing method, which works because it is never reassigned.
                    Intent intent = new Intent(JPushActivity.this, InformationDetailActivity.class);
                    intent.putExtra("mineRecommen", infoId);
                    startActivity(intent);
                    // Finishing here removes the popup, so pressing Back on the article does not
                    // return to it.
                    finish();
                }
            });

        }else if("2".equals(typeId)){
        }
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
        if (mImmersionBar != null)
            mImmersionBar.destroy();
    }

}
