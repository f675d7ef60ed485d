/*
 * Shows the latest figure, change, range, high and low for one series, together with a web chart
 * titled with the titleName extra followed by a fixed suffix. It reuses the same layout and the
 * same chart page as IndexDetailsActivity. initView binds the header, reads and formats every
 * intent value, and keeps nCode and tableName in fields. initData then loads the chart from those
 * fields, so it depends on initView having run.
 */
package cyronor.tenx_steel.activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;

import java.math.BigDecimal;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.base.BaseActivity;

public class OperatingRateActivity extends BaseActivity implements View.OnClickListener {


    private WebView indexWebView;
    private String nCode;
    private String tableName;
    private String titleName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_index_details;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initView() {
        RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.title_item);
        ImmersionBar.setTitleBar(this,topLayout);
        RelativeLayout backGroup = findViewById(R.id.left_top_image);
        backGroup.setOnClickListener(this);
        // The share area is hidden; onClick still receives its clicks but has no case for it.
        RelativeLayout shareGroup = findViewById(R.id.right_top_image);
        shareGroup.setVisibility(View.GONE);
        ImageView shareImageView = findViewById(R.id.right_image);
        shareImageView.setVisibility(View.GONE);
        shareImageView.setBackgroundResource(R.mipmap.share);
        shareGroup.setOnClickListener(this);
        TextView titleView = findViewById(R.id.top_title);
        indexWebView = (WebView)findViewById(R.id.indexWebView);
        TextView priceDetailName = (TextView)findViewById(R.id.priceDetailName);//时间，品种
        TextView priceDetailNumber = (TextView)findViewById(R.id.priceDetailNumber);//现价
        TextView priceDetailChg = (TextView)findViewById(R.id.priceDetailChg);//涨跌
        TextView priceDetailRang = (TextView)findViewById(R.id.priceDetailRang);//涨跌幅
        TextView priceDetailHighest = (TextView)findViewById(R.id.priceDetailHighest);//最高值
        TextView priceDetailLowest = (TextView)findViewById(R.id.priceDetailLowest);//最低值
        //获取数据
        Intent intent = getIntent();
        nCode = intent.getStringExtra("nCode");
        titleName = intent.getStringExtra("titleName");
        // A missing titleName extra is concatenated as the text null before the suffix.
        titleView.setText(titleName+"走势图");
        tableName = intent.getStringExtra("tableName");//走势图名称
        String nodeName = intent.getStringExtra("nodeName");//品种名称
        String rq = intent.getStringExtra("rq");//时间
        String data= intent.getStringExtra("data");//现价
        String chg= intent.getStringExtra("chg");//涨跌
        String range= intent.getStringExtra("range");//涨跌幅
        String highest= intent.getStringExtra("highest");//最高值
        String lowest= intent.getStringExtra("lowest");//最低值
        priceDetailName.setText(rq+"-"+nodeName);
        //最高值
        if (highest!=null) {
            Double highests = Double.valueOf(highest);
            BigDecimal highest1 = BigDecimal.valueOf(highests)
                    .setScale(2, BigDecimal.ROUND_DOWN);
            String highest2 = String.valueOf(highest1);
            priceDetailHighest.setText(""+highest2);
        }else {
            priceDetailHighest.setText("--");
            priceDetailHighest.setTextColor(Color.parseColor("#333333"));
        }
        //最低值
        if (lowest!=null) {
            Double lowests = Double.valueOf(lowest);
            BigDecimal lowest1 = BigDecimal.valueOf(lowests)
                    .setScale(2, BigDecimal.ROUND_DOWN);
            String lowest2 = String.valueOf(lowest1);
            priceDetailLowest.setText(""+lowest2);
        }else {
            priceDetailLowest.setText("--");
            priceDetailLowest.setTextColor(Color.parseColor("#333333"));
        }
        //现价
        if (data!=null) {
            Double datas = Double.valueOf(data);
            BigDecimal data1 = BigDecimal.valueOf(datas)
                    .setScale(2, BigDecimal.ROUND_DOWN);
            String data2 = String.valueOf(data1);
            priceDetailNumber.setText(""+data2);
        }else {
            priceDetailNumber.setText("--");
            priceDetailNumber.setTextColor(Color.parseColor("#333333"));
        }
        //涨跌
        if (chg!=null) {
            Double chgs = Double.valueOf(chg);
            BigDecimal chg1 = BigDecimal.valueOf(chgs)
                    .setScale(2, BigDecimal.ROUND_DOWN);
            String chg2 = String.valueOf(chg1);
            if (chg2.contains("-")){
                priceDetailChg.setText(chg2);
                priceDetailChg.setTextColor(Color.parseColor("#00c437"));
            }else if (chg2.equals("0.00")){
                priceDetailChg.setText(chg2);
                priceDetailChg.setTextColor(Color.parseColor("#333333"));
            }else {
                priceDetailChg.setText("+"+chg2);
                priceDetailChg.setTextColor(Color.parseColor("#e40000"));
            }
        }else {
            priceDetailChg.setText("--");
            priceDetailChg.setTextColor(Color.parseColor("#333333"));
        }
        //涨跌幅
        if (range!=null) {
            Double ranges = Double.valueOf(range);
            BigDecimal range1 = BigDecimal.valueOf(ranges)
                    .setScale(2, BigDecimal.ROUND_DOWN);
            String range2 = String.valueOf(range1);
            if (range2.contains("-")){
                priceDetailRang.setText(range2+"%");
                priceDetailRang.setTextColor(Color.parseColor("#00c437"));
            }else if (range2.equals("0.00")){
                priceDetailRang.setText(range2+"%");
                priceDetailRang.setTextColor(Color.parseColor("#333333"));
            }else {
                priceDetailRang.setText("+"+range2+"%");
                priceDetailRang.setTextColor(Color.parseColor("#e40000"));
            }
        }else {
            priceDetailRang.setText("--");
            priceDetailRang.setTextColor(Color.parseColor("#333333"));
        }
    }

    /**
     * Needs indexWebView, nCode and tableName from initView. JavaScript lets the chart page run,
     * the zoom settings allow zooming, and wide viewport with overview mode fits the page to the
     * screen.
     */
    @Override
    protected void initData() {
        //设置支持JavaScript
        WebSettings webSettings = indexWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);//支持缩放
        webSettings.setBuiltInZoomControls(true);//支持手动缩放
        webSettings.setUseWideViewPort(true);//将图片调整到适合webView的大小
        webSettings.setLoadWithOverviewMode(true);//缩放到屏幕的大小
        // Both query values pass through Uri.encode so that reserved characters in them cannot
        // split or end the query string.
        indexWebView.loadUrl("http://app.example/tenxSteel//pages/pricedetail.html?nCode="+Uri.encode(nCode)+"&tableName="+Uri.encode(tableName));
    }

    @Override
    public void onClick(View v) {
        // Only the back area is handled, and it closes the screen; other views hit the empty
        // default.
        switch (v.getId()) {
            case R.id.left_top_image:
                finish();
                break;
            default:
                break;
        }}
    }
