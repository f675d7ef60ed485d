/*
 * Shows a screen with three tabs over a ViewPager, each tab backed by its own fragment. initView
 * wires the MagicIndicator tab strip to the pager, and initData then fills the fragment list and
 * gives it to the pager's adapter. The tab titles array and the fragment list are matched by
 * position only, so both must keep the same length and order. The back button in the title bar
 * closes the activity.
 */
package cyronor.tenx_steel.activitys.mine;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import cyronor.tenx_steel.adapter.MineAttentionAdapter;
import cyronor.tenx_steel.base.BaseActivity;
import cyronor.tenx_steel.fragment.mine.MineInformationFragment;
import cyronor.tenx_steel.fragment.mine.MineLinkManFragment;
import cyronor.tenx_steel.fragment.mine.MineSupplyFragment;

public class MineAttentionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Found in initView and given its adapter in initData, so initView must run first or
     * setAdapter would hit null.
     */
    private ViewPager mViewPager;
    private MagicIndicator magic_indicator;
    /**
     * Each entry becomes one tab, and its index is the page that tab selects, so entry 0 labels
     * the fragment added first in initData.
     */
    private String[] titles = {"供求", "联系人", "资讯"};
    /**
     * Filled only in initData; it must end with exactly as many fragments as titles has entries,
     * or a tab would point at a page that does not exist.
     */
    private List<Fragment> fragmentList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_attention;
    }

    @Override
    protected void initView() {
        RelativeLayout title_item = (RelativeLayout) findViewById(R.id.title_item);
        // Hands the title bar to ImmersionBar so its layout makes room for the status bar.
        ImmersionBar.setTitleBar(MineAttentionActivity.this,title_item);
        RelativeLayout left_top_image = (RelativeLayout) findViewById(R.id.left_top_image);
        left_top_image.setOnClickListener(this);
        TextView top_title = (TextView) findViewById(R.id.top_title);
        top_title.setText("我的关注");
        
        magic_indicator = (MagicIndicator) findViewById(R.id.mine_attention_magic_indicator);
        mViewPager = (ViewPager) findViewById(R.id.mine_attention_view_pager);
        magic_indicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode makes the tabs share the strip's width instead of scrolling, which suits a
        // small fixed tab count.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Reads the titles array, so adding a title adds a tab but not a page.
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int i) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                //tab_title
                simplePagerTitleView.setText(titles[i]);
                simplePagerTitleView.setTextSize(12);
                simplePagerTitleView.setNormalColor(Color.parseColor("#b5b6b7"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#29262a"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping tab 2 moves the pager to page 2, the third fragment added in
                        // initData.
                        mViewPager.setCurrentItem(i);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // Wrap-content mode draws the underline only as wide as the selected title's text.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(Color.parseColor("#29262a"));
                return indicator;
            }
        });
        magic_indicator.setNavigator(commonNavigator);
        // Binding passes the pager's scroll and selection events to the tab strip, so swiping the
        // pages moves the underline too.
        ViewPagerHelper.bind(magic_indicator, mViewPager);
    }

    @Override
    protected void initData() {
        // Added in the same order as titles, so the first title labels this fragment.
        fragmentList.add(new MineSupplyFragment());
        fragmentList.add(new MineLinkManFragment());
        fragmentList.add(new MineInformationFragment());
        MineAttentionAdapter mineAttentionAdapter = new MineAttentionAdapter(getSupportFragmentManager(),fragmentList,this);
        mViewPager.setAdapter(mineAttentionAdapter);
    }

    @Override
    public void onClick(View view) {
        // Only the back button is handled; a click from any other view does nothing.
        switch (view.getId()){
            case R.id.left_top_image:
                finish();
                break;
        }
    }
}
