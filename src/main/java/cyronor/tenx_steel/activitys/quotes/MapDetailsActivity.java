/*
 * Shows details for one product in one of two modes, chosen by the "title" intent extra. When the
 * title is "基准价", a MagicIndicator tab strip is bound to a ViewPager that holds a trend fragment
 * and a supply-offer fragment. For any other title the tabs and pager are hidden and the "url"
 * extra is loaded in a WebView instead. All setup happens once in initView, initData does nothing,
 * and the only click acted on is the back button, which closes the screen.
 */
package cyronor.tenx_steel.activitys.quotes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.adapter.MineAttentionAdapter;
import cyronor.tenx_steel.base.BaseActivity;
import cyronor.tenx_steel.fragment.quotes.TrendFragment;
import cyronor.tenx_steel.fragment.standard.SupplyOfferFragment;

@SuppressLint("Registered")
public class MapDetailsActivity extends BaseActivity implements View.OnClickListener {
    private MagicIndicator mapMagicindicator;
    private ViewPager mapViewPager;
    /**
     * Tab labels by position; label i must line up with fragmentList entry i, so both hold two
     * entries in the same order: trend first, supply offers second.
     */
    private String[] titles = {"走势图", "供求报价"};
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Intent extras kept as public fields; within this class only url is read, by the WebView
     * branch.
     */
    public String url;
    public String productId;
    public String productName;
    public String city;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_map_details;
    }

    @Override
    protected void initView() {
        // Every extra is read once here as a string; title is then compared with equals, so
        // callers must supply it.
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        url = intent.getStringExtra("url");
        productId = intent.getStringExtra("productId");
        productName = intent.getStringExtra("productName");
        city = intent.getStringExtra("city");

        RelativeLayout title_item = (RelativeLayout) findViewById(R.id.title_item);
        ImmersionBar.setTitleBar(this, title_item);

        RelativeLayout left_top_image = (RelativeLayout) findViewById(R.id.left_top_image);
        left_top_image.setOnClickListener(this);
        RelativeLayout right_top_image = (RelativeLayout) findViewById(R.id.right_top_image);
        // The share button and its icon are hidden; a listener is still attached, but onClick has
        // no case for its id.
        right_top_image.setVisibility(View.GONE);
        ImageView right_image = (ImageView) findViewById(R.id.right_image);
        right_image.setVisibility(View.GONE);
        right_image.setBackgroundResource(R.mipmap.share);
        right_top_image.setOnClickListener(this);
        TextView top_title = (TextView) findViewById(R.id.top_title);
        WebView mapWebView = (WebView) findViewById(R.id.mapWebView);
        mapMagicindicator = (MagicIndicator) findViewById(R.id.mapMagicindicator);
        mapViewPager = (ViewPager) findViewById(R.id.mapViewPager);
        if (title.equals("基准价")) {
            top_title.setText("基准价");
            CommonNavigator commonNavigator = new CommonNavigator(this);
            // Adjust mode spreads the two titles evenly across the strip's width rather than
            // letting them scroll.
            commonNavigator.setAdjustMode(true);
            commonNavigator.setAdapter(new CommonNavigatorAdapter() {
                @Override
                public int getCount() {
                    return titles.length;
                }

                @Override
                public IPagerTitleView getTitleView(final Context context, final int i) {
                    // Each tab is a plain text title wrapped in a badge container, and the
                    // wrapper, not the inner view, is what the navigator receives.
                    final SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                    final BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
                    simplePagerTitleView.setText(titles[i]);
                    simplePagerTitleView.setTextSize(16);
                    simplePagerTitleView.setNormalColor(Color.parseColor("#b3333333"));
                    simplePagerTitleView.setSelectedColor(Color.parseColor("#29262a"));
                    // Tapping a title moves the pager to the same position i and removes any badge
                    // on that tab; auto-cancel is turned off below, so in this class this is the
                    // only place a badge is cleared.
                    simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mapViewPager.setCurrentItem(i);
                            badgePagerTitleView.setBadgeView(null);
                        }
                    });
                    badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
                    // The badge is anchored at the title text's top-right corner, pulled 6dp to
                    // the left so it overlaps the text edge.
                    badgePagerTitleView.setXBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_RIGHT, -UIUtil.dip2px(context, 6)));
                    badgePagerTitleView.setYBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_TOP, 0));
                    badgePagerTitleView.setAutoCancelBadge(false);
                    return badgePagerTitleView;
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    LinePagerIndicator indicator = new LinePagerIndicator(context);
                    // The underline is as wide as the selected title's text rather than the whole
                    // tab.
                    indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                    indicator.setColors(Color.parseColor("#29262a"));
                    return indicator;
                }
            });
            mapMagicindicator.setNavigator(commonNavigator);

            // Binding forwards the pager's scroll and selection events to the indicator, so
            // swiping moves the underline and title colours along with the page.
            ViewPagerHelper.bind(mapMagicindicator, mapViewPager);
            fragmentList.add(new TrendFragment());
            fragmentList.add(new SupplyOfferFragment());
            // The pager adapter receives fragmentList with its two fragments; adding or removing a
            // page means changing both this list and titles.
            MineAttentionAdapter attentionAdapter = new MineAttentionAdapter(getSupportFragmentManager(), fragmentList, MapDetailsActivity.this);
            mapViewPager.setAdapter(attentionAdapter);
        } else {
            // For example, a title "X" yields the heading "X走势图", and only the WebView stays
            // visible.
            top_title.setText(title + "走势图");
            mapMagicindicator.setVisibility(View.GONE);
            mapViewPager.setVisibility(View.GONE);
            mapWebView.setVisibility(View.VISIBLE);
            WebSettings webSettings = mapWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);//支持js
            webSettings.setSupportZoom(true);//支持缩放
            webSettings.setBuiltInZoomControls(true);
            // Wide viewport together with overview mode lays the page out at its own width and
            // starts zoomed out so it fits the screen.
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            mapWebView.loadUrl(url);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // Only the back control is handled; clicks from any other view fall through the switch
        // with no effect.
        switch (v.getId()) {
            case R.id.left_top_image:
                finish();
                break;
        }
    }
}
