/*
 * Sets up the quotes screen: a title bar with a back button, and a tab strip bound to a ViewPager
 * holding four quote pages. The strip's titles and the pager's fragments are matched by index. The
 * CommonNavigator draws one title per entry in `titles`, and ViewPagerHelper.bind keeps the
 * strip's selection and the pager's page in step during swipes. The screen shows no share action,
 * and tapping the left button closes the hosting activity.
 */
package cyronor.tenx_steel.fragment.quotes;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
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
import cyronor.tenx_steel.adapter.MineAttentionAdapter;
import cyronor.tenx_steel.base.BaseFragment;

public class QuotesFragment extends BaseFragment implements View.OnClickListener {
    private MagicIndicator quotesMagicindicator;
    private ViewPager quotesViewPager;
    /**
     * The order must match the order in which fragments are added to `fragmentList`, because title
     * i opens page i.
     */
    private String[] titles = {"基准价", "开工率", "日产量", "库存"};
    private List<Fragment> fragmentList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_quotes;
    }

    @Override
    protected void initView(View inflate, Bundle savedInstanceState) {
        RelativeLayout titleItem = (RelativeLayout) inflate.findViewById(R.id.title_item);
        // ImmersionBar adjusts the title bar to the status bar, so the custom title is not covered
        // by it.
        ImmersionBar.setTitleBar(mActivity, titleItem);

        RelativeLayout leftTopImage = (RelativeLayout) inflate.findViewById(R.id.left_top_image);
        leftTopImage.setOnClickListener(this);

        RelativeLayout rightTopImage = (RelativeLayout) inflate.findViewById(R.id.right_top_image);
        // The share button is hidden, so its click listener has no effect while it stays gone.
        rightTopImage.setVisibility(View.GONE);

        ImageView rightImage = (ImageView) inflate.findViewById(R.id.right_image);
        rightImage.setVisibility(View.GONE);
        rightImage.setBackgroundResource(R.mipmap.share);
        rightTopImage.setOnClickListener(this);

        TextView topTitle = (TextView) inflate.findViewById(R.id.top_title);
        topTitle.setText("鑫达行情地图");

        quotesMagicindicator = (MagicIndicator) inflate.findViewById(R.id.quotesMagicindicator);
        quotesViewPager = (ViewPager) inflate.findViewById(R.id.quotesViewPager);

        //配置导航
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        //是否自适应大小
        commonNavigator.setAdjustMode(true);

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Counts from `titles` only, so adding a title without a matching fragment would
                // point a tab at a missing page.
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int i) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(titles[i]);
                simplePagerTitleView.setTextSize(16);

                // The leading b3 in this ARGB string gives the unselected titles about 70% opacity
                // over the same dark grey.
                simplePagerTitleView.setNormalColor(Color.parseColor("#b3333333"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#29262a"));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // `i` is final so the click listener can capture it; each title jumps the
                        // pager to its own index.
                        quotesViewPager.setCurrentItem(i);
                    }
                });


                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // Wrap-content mode makes the underline as wide as the title text rather than the
                // whole tab.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(Color.parseColor("#29262a"));
                return indicator;
            }
        });
        quotesMagicindicator.setNavigator(commonNavigator);
        // Binding must happen after setNavigator so that pager scroll events reach the indicator.
        ViewPagerHelper.bind(quotesMagicindicator, quotesViewPager);

        //fragment的list
        fragmentList.add(new BasePriceFragment());
        fragmentList.add(new OperatingRateFragment());
        fragmentList.add(new DailyOutputFragment());
        fragmentList.add(new InStockFragment());


        // The pages are created once here and handed to the adapter through the child fragment
        // manager, so they belong to this fragment.
        MineAttentionAdapter adapter = new MineAttentionAdapter(getChildFragmentManager(), fragmentList, getActivity());
        quotesViewPager.setAdapter(adapter);

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.left_top_image:
                // The back button finishes the whole hosting activity, not just this fragment.
                getActivity().finish();
                break;

        }
    }

}
