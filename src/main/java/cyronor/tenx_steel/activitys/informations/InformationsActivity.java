/*
 * Hosts four information tabs in a ViewPager under a MagicIndicator tab strip. initView reads the
 * "code" extra and wires the title bar, with back on the left and search on the right. initData
 * creates the fragments and builds the navigator from titles, binds it to the pager and sets the
 * pager adapter. It then picks the starting tab from code. Position i in titles and position i in
 * fragmentList must name the same tab, because the navigator, the pager and the code mapping all
 * index by that shared order.
 */
package cyronor.tenx_steel.activitys.informations;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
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
import cyronor.tenx_steel.activitys.home.SearchForActivity;
import cyronor.tenx_steel.adapter.MineAttentionAdapter;
import cyronor.tenx_steel.base.BaseActivity;
import cyronor.tenx_steel.fragment.Informations.FlashFragment;
import cyronor.tenx_steel.fragment.Informations.FocusInformationFragment;
import cyronor.tenx_steel.fragment.Informations.NewsInformationFragment;
import cyronor.tenx_steel.fragment.Informations.ReportInformationFragment;

/**
 * 资讯
 */
public class InformationsActivity extends BaseActivity implements View.OnClickListener {

    private MagicIndicator informationMagicIndicator;
    private ViewPager informationViewPager;
    private TextView informationText;

    /**
     * Tab labels by page index. The "code" extra is compared against these same strings to choose
     * the first page.
     */
    private String[] titles = new String[]{"快讯", "聚焦", "新闻", "报告"};
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Read in initView and used only at the end of initData. A value that matches none of the
     * labels leaves the pager on its default page.
     */
    private String code;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_informations;
    }

    @Override
    protected void initView() {
        code = getIntent().getStringExtra("code");

        RelativeLayout titleItem = (RelativeLayout) findViewById(R.id.title_item);
        ImmersionBar.setTitleBar(this, titleItem);
        TextView top_title = (TextView) findViewById(R.id.top_title);
        top_title.setText("资讯");
        RelativeLayout leftTopImage = (RelativeLayout) findViewById(R.id.left_top_image);
        leftTopImage.setOnClickListener(this);
        ImageView imageLeft = (ImageView) findViewById(R.id.image_left);
        imageLeft.setImageResource(R.mipmap.back);
        RelativeLayout right_top_image = (RelativeLayout) findViewById(R.id.right_top_image);
        // Made visible and routed to onClick, where it opens SearchForActivity.
        right_top_image.setVisibility(View.VISIBLE);
        right_top_image.setOnClickListener(this);
        ImageView right_image = (ImageView) findViewById(R.id.right_image);
        right_image.setVisibility(View.VISIBLE);
        right_image.setImageResource(R.mipmap.search);

        informationMagicIndicator = (MagicIndicator) findViewById(R.id.informationMagicIndicator);
        informationViewPager = (ViewPager) findViewById(R.id.informationViewPager);
        informationText = (TextView) findViewById(R.id.informationText);
    }

    @Override
    protected void initData() {
        // The order here must match titles: FlashFragment is page 0 and ReportInformationFragment
        // is page 3.
        fragmentList.add(new FlashFragment());
        fragmentList.add(new FocusInformationFragment());
        fragmentList.add(new NewsInformationFragment());
        fragmentList.add(new ReportInformationFragment());

        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode makes the four titles share the strip width instead of scrolling.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count comes from titles, so adding a tab needs both a new label and a
                // new fragment.
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int i) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(titles[i]);
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setNormalColor(Color.parseColor("#b3333333"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#29262a"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        informationViewPager.setCurrentItem(i);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(1);
                indicator.setColors(Color.parseColor("#29262a"));
                return indicator;
            }
        });
        informationMagicIndicator.setNavigator(commonNavigator);
        // Binding makes the indicator follow the pager's scrolling and page selection.
        ViewPagerHelper.bind(informationMagicIndicator, informationViewPager);

        // The adapter is set before the code check below, because ViewPager ignores setCurrentItem
        // while it has no adapter.
        MineAttentionAdapter adapter = new MineAttentionAdapter(getSupportFragmentManager(), fragmentList, this);
        informationViewPager.setAdapter(adapter);

        // Each label maps to its index. For example, code "新闻" selects index 2,
        // NewsInformationFragment. A null code matches nothing and stays on the first page.
        if ("快讯".equals(code)) {
            informationViewPager.setCurrentItem(0);
        } else if ("聚焦".equals(code)) {
            informationViewPager.setCurrentItem(1);
        } else if ("新闻".equals(code)) {
            informationViewPager.setCurrentItem(2);
        } else if ("报告".equals(code)) {
            informationViewPager.setCurrentItem(3);
        }
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen. The search button starts SearchForActivity on top of this one.
        switch (v.getId()) {
            case R.id.left_top_image:
                finish();
                break;
            case R.id.right_top_image:
                startActivity(new Intent(this, SearchForActivity.class));
                break;
            default:
                break;
        }
    }
}
