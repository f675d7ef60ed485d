/*
 * Builds the message tab: four child fragments in a ViewPager linked to a TabLayout, with custom
 * tab views showing a title and a red badge. initView only looks up views, and initData (which
 * uses them) then fills titles and fragmentList in matching order, so tab i shows titles.get(i). A
 * selection listener hides a tab's badge and darkens its title when it is chosen, and greys the
 * title when another tab is chosen. shouFirstFragment can be called from outside to jump back to
 * the first page.
 */
package cyronor.tenx_steel.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;
import java.util.List;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.adapter.MineAttentionAdapter;
import cyronor.tenx_steel.base.BaseFragment;
import cyronor.tenx_steel.fragment.news.ActionMessageFragment;
import cyronor.tenx_steel.fragment.news.FuturesAttentionFragment;
import cyronor.tenx_steel.fragment.news.StandardPriceFragment;
import cyronor.tenx_steel.fragment.news.SystemMessageFragment;

/**
 * 消息Fragment
 */
public class NewsFragment extends BaseFragment {

    private TabLayout newsTab;
    private ViewPager newsViewPager;

    private List<Fragment> fragmentList = new ArrayList<>();
    private MineAttentionAdapter adapter;
    private List<String> titles = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_news;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        RelativeLayout relativeLayout = view.findViewById(R.id.title_item);
        ImmersionBar.setTitleBar(mActivity, relativeLayout);
        RelativeLayout left_top_image = view.findViewById(R.id.left_top_image);
        left_top_image.setVisibility(View.GONE);
        TextView top_title = view.findViewById(R.id.top_title);
        top_title.setText("消息");
        newsTab = (TabLayout) view.findViewById(R.id.news_tab);
        newsViewPager = (ViewPager) view.findViewById(R.id.news_viewpager);
    }

    public void shouFirstFragment() {
        // The pager is null until initView runs, so a call made earlier does nothing.
        if (newsViewPager != null) {
            newsViewPager.setCurrentItem(0, true);
        }
    }

    @Override
    protected void initData() {
        // Titles and fragments must be added in the same order: index 0 is the standard-price
        // page, 1 futures, 2 activities and 3 system notices.
        titles.add("基准价调价");
        titles.add("期货提醒");
        titles.add("活动消息");
        titles.add("系统通知");
        fragmentList.add(new StandardPriceFragment());
        fragmentList.add(new FuturesAttentionFragment());
        fragmentList.add(new ActionMessageFragment());
        fragmentList.add(new SystemMessageFragment());
        // Uses the child fragment manager so the pages belong to this fragment, not the host
        // activity.
        adapter = new MineAttentionAdapter(getChildFragmentManager(), fragmentList, getActivity());
        //viewpager加载adapter
        newsViewPager.setAdapter(adapter);
        //TabLayout 和 ViewPager 关联
        newsTab.setupWithViewPager(newsViewPager);
        //设置 tab 模式
        newsTab.setTabMode(TabLayout.MODE_SCROLLABLE);
        //关联数据并展示
        setRedTag(2);
        //监听事件
        newsTab.addOnTabSelectedListener(new MyTabSelectedListener());
        //设置默认展示
        newsViewPager.setCurrentItem(0);
    }

    //给tab 赋值文字
    private void setRedTag(int taskNumber) {
        // getTabCount equals the adapter page count after setupWithViewPager, here 4. Each tab
        // gets the adapter's custom view with titles.get(i) written into it.
        for (int i = 0; i < newsTab.getTabCount(); i++) {
            View tabView = adapter.getTabView(i);
            TextView view = tabView.findViewById(R.id.iv_tab_red);
            TextView tv_tab_title = tabView.findViewById(R.id.tv_tab_title);
            tv_tab_title.setText(titles.get(i));
            // The listener below relies on these custom views, since it calls getCustomView
            // without a null check.
            newsTab.getTabAt(i).setCustomView(tabView);
        }
    }

    /**
     * The badge is only ever hidden here, never shown again. Title colors switch between dark for
     * the selected tab and grey for the others.
     */
    class MyTabSelectedListener implements TabLayout.OnTabSelectedListener {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            int pos = tab.getPosition();
            View view = tab.getCustomView();
            view.findViewById(R.id.iv_tab_red).setVisibility(View.GONE);

            TextView textView = view.findViewById(R.id.tv_tab_title);
            textView.setTextColor(Color.parseColor("#333333"));
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            View view = tab.getCustomView();
            TextView view_img = view.findViewById(R.id.tv_tab_title);
            view_img.setTextColor(Color.parseColor("#959596"));
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    }
}
