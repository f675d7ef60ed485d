/*
 * Builds a screen of four index pages. A title bar offers a back button that closes the host
 * activity, and its right button is hidden. A MagicIndicator tab strip is bound to a ViewPager, so
 * tapping a title or swiping keeps both in step. The first page is a PriceIndexFragment whose
 * arguments depend on the flag this fragment receives. The Platts, TSI and MB pages follow in that
 * order.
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
import cyronor.tenx_steel.fragment.index.MBIndexFragment;
import cyronor.tenx_steel.fragment.index.PlattsIndexFragment;
import cyronor.tenx_steel.fragment.index.PriceIndexFragment;
import cyronor.tenx_steel.fragment.index.TSIIndexFragment;

/**
 * 指数
 */
public class IndexFragment extends BaseFragment implements View.OnClickListener {

    private MagicIndicator indexMagicindicator;
    private ViewPager indexViewPager;
    private PriceIndexFragment plattsIndexFragment;
    /**
     * Tab titles in page order; each index here must match the fragment at the same index in
     * fragmentList.
     */
    private String[] titles = {"价格指数", "普氏指数", "TSI指数", "MB指数"};
    private List<Fragment> fragmentList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_index;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        RelativeLayout titleItem = (RelativeLayout) view.findViewById(R.id.title_item);
        ImmersionBar.setTitleBar(mActivity,titleItem);
        RelativeLayout leftTopImage = (RelativeLayout) view.findViewById(R.id.left_top_image);
        leftTopImage.setOnClickListener(this);
        RelativeLayout rightTopImage = (RelativeLayout) view.findViewById(R.id.right_top_image);
        rightTopImage.setVisibility(View.GONE);
        ImageView rightImage = (ImageView) view.findViewById(R.id.right_image);
        rightImage.setVisibility(View.GONE);
        rightImage.setBackgroundResource(R.mipmap.share);
        rightTopImage.setOnClickListener(this);
        TextView topTitle = (TextView) view.findViewById(R.id.top_title);
        topTitle.setText("指数");

        indexMagicindicator = (MagicIndicator) view.findViewById(R.id.indexMagicindicator);
        indexViewPager = (ViewPager) view.findViewById(R.id.indexViewPager);

        // Adjust mode spreads the four titles across the strip's width, and each title's click
        // moves the pager to that page.
        final CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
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
                        // i is final so the click listener can use this title's own position.
                        indexViewPager.setCurrentItem(i);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // MODE_WRAP_CONTENT makes the underline only as wide as the selected title's text.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setColors(Color.parseColor("#29262a"));
                return indicator;
            }
        });
        indexMagicindicator.setNavigator(commonNavigator);
        // After bind, pager swipes move the indicator and the indicator follows the current page.
        ViewPagerHelper.bind(indexMagicindicator, indexViewPager);

        // Requires arguments carrying a non-null "flag"; without them, the equals call throws
        // NullPointerException.
        Bundle arguments = getArguments();
        // Flag "0" forwards tableName, menuName, nodeId and flag to the price page; any other flag
        // forwards only the flag.
        if (arguments.getString("flag").equals("0")) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("tableName",arguments.getString("tableName"));
            bundle.putSerializable("menuName",arguments.getString("menuName"));
            bundle.putSerializable("nodeId",arguments.getString("nodeId"));
            bundle.putSerializable("flag",arguments.getString("flag"));
            plattsIndexFragment =new PriceIndexFragment();
            plattsIndexFragment.setArguments(bundle);
        }else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("flag",arguments.getString("flag"));
            plattsIndexFragment =new PriceIndexFragment();
            plattsIndexFragment.setArguments(bundle);
        }
        // The add order fixes the page order, which must stay in line with titles.
        fragmentList.add(plattsIndexFragment);
        fragmentList.add(new PlattsIndexFragment());
        fragmentList.add(new TSIIndexFragment());
        fragmentList.add(new MBIndexFragment());

        // Child fragment manager ties the page fragments to this fragment's lifecycle rather than
        // the activity's.
        MineAttentionAdapter adapter = new MineAttentionAdapter(getChildFragmentManager(), fragmentList, getActivity());
        indexViewPager.setAdapter(adapter);
    }

    /**
     * Every page is built in initView, so there is nothing to load here.
     */
    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_top_image:
                // The back button closes the whole host activity, not just this fragment.
                getActivity().finish();
                break;
        }
    }
}
