/*
 * Builds the futures screen on BaseActivity: initView sets up an immersive title bar with a back
 * button and a 定制 button, and initData attaches a MagicIndicator tab strip and a ViewPager backed
 * by MineAttentionAdapter. titles holds one entry and fragmentList one FuturesMarketFragment, and
 * the indicator is hidden, so the screen shows the single market page. initData reads
 * futuresMagicIndicator and futuresViewPager, so it needs initView to have run first. The 定制
 * button opens FuturesCustomizationActivity for logged-in users and LoginActivity otherwise.
 */
package cyronor.tenx_steel.activitys.futures;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.activitys.login.LoginActivity;
import cyronor.tenx_steel.adapter.MineAttentionAdapter;
import cyronor.tenx_steel.base.BaseActivity;
import cyronor.tenx_steel.fragment.futures.FuturesMarketFragment;
import cyronor.tenx_steel.utils.Util;

/**
 * @Description: 期货
 */
public class FuturesActivity extends BaseActivity implements View.OnClickListener {

    private MagicIndicator futuresMagicIndicator;
    private ViewPager futuresViewPager;
    /**
     * One title per pager page; getCount and getTitleView index this array, so adding a tab needs
     * a matching fragment in fragmentList.
     */
    private String[] titles = {"行情"};
    private List<Fragment> fragmentList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_futures;
    }

    /**
     * getDrawable with a theme argument, used below, needs API 21, which this annotation records.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void initView() {
        RelativeLayout title_item = findViewById(R.id.title_item);
        // ImmersionBar.setTitleBar fits title_item under the immersive status bar.
        ImmersionBar.setTitleBar(this, title_item);
        RelativeLayout left_top_image = findViewById(R.id.left_top_image);
        left_top_image.setOnClickListener(this);
        RelativeLayout right_top_image = findViewById(R.id.right_top_image);
        right_top_image.setOnClickListener(this);
        TextView right_title = findViewById(R.id.right_title);
        right_title.setTextColor(Color.parseColor("#ffffff"));
        right_title.setText("定制");
        right_title.setTextSize(14);
        right_title.setBackground(getResources().getDrawable(R.drawable.bg_bule_radius, null));
        right_title.setVisibility(View.VISIBLE);
        right_top_image.setVisibility(View.VISIBLE);
        TextView textView = findViewById(R.id.top_title);
        textView.setText("期货");
        futuresMagicIndicator = (MagicIndicator) findViewById(R.id.futuresMagicIndicator);
        futuresViewPager = findViewById(R.id.futuresViewPager);
        // The indicator is still built and bound in initData but stays hidden, while the pager
        // remains usable.
        futuresMagicIndicator.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the titles across the full width instead of scrolling them.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int i) {
                SimplePagerTitleView titleView = new SimplePagerTitleView(context);
                titleView.setText(titles[i]);
                titleView.setTextSize(16);
                // The eight-digit colour puts alpha first, so unselected titles use a partly
                // transparent form of the grey.
                titleView.setNormalColor(Color.parseColor("#b3333333"));
                titleView.setSelectedColor(Color.parseColor("#29262a"));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping title i moves the pager to page i, and ViewPagerHelper.bind
                        // below feeds pager scrolls back to the indicator.
                        futuresViewPager.setCurrentItem(i);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(Color.parseColor("#29262a"));
                return indicator;
            }
        });
        futuresMagicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(futuresMagicIndicator, futuresViewPager);

        fragmentList.add(new FuturesMarketFragment());
        // The adapter receives fragmentList only after the market fragment has been added, so the
        // pager starts with one page.
        MineAttentionAdapter adapter = new MineAttentionAdapter(getSupportFragmentManager(), fragmentList, FuturesActivity.this);
        futuresViewPager.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Clicks that Util.isDoubleClick flags are ignored; back finishes the activity, and 定制
        // checks Util.isLogin before choosing between customization and login.
        if (!Util.isDoubleClick()) {
            switch (v.getId()) {
                case R.id.left_top_image:
                    finish();
                    break;
                case R.id.right_top_image:
                    if (Util.isLogin(this)) {
                        Intent intent = new Intent(this, FuturesCustomizationActivity.class);
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(this, LoginActivity.class));
                    }
                    break;
            }
        }
    }
}
