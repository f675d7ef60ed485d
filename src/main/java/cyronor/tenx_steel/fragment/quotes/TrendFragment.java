/*
 * Shows a trend chart in a WebView. initView sets up the view and its zoom settings, and initData
 * loads the url field of the hosting MapDetailsActivity, captured in onAttach.
 */
package cyronor.tenx_steel.fragment.quotes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.activitys.quotes.MapDetailsActivity;
import cyronor.tenx_steel.base.BaseFragment;

/**
 * 基准价详情的走势图页：WebView 加载行情地图传给 MapDetailsActivity 的走势页面 url
 */
public class TrendFragment extends BaseFragment {

    //获取上层的Activity
    private MapDetailsActivity mapDetailsActivity;
    private WebView trendWebView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Because of this cast, the fragment can only be attached to MapDetailsActivity; any other
        // host throws ClassCastException.
        mapDetailsActivity = (MapDetailsActivity) context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_trend;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        trendWebView = (WebView) view.findViewById(R.id.trendWebView);
        WebSettings webSettings = trendWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);//支持js
        webSettings.setSupportZoom(true);//支持缩放
        webSettings.setBuiltInZoomControls(true);
        // A wide viewport combined with overview mode lays the page out at its own width and then
        // scales it down to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // 页面内的链接仍在本页打开
        trendWebView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initData() {
        // The url is read at load time, so the activity must have set it before this runs.
        trendWebView.loadUrl(mapDetailsActivity.url);
    }
}
