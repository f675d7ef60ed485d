/*
 * Pages are the given fragments in list order, and titles are not supplied here.
 * FragmentPagerAdapter keeps created fragments, so getItem hands back the prebuilt instances.
 */
package cyronor.tenx_steel.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;

import cyronor.tenx_steel.R;

import java.util.List;

/**
 * 标签页的 ViewPager 适配器：每页一个碎片，标题由 MagicIndicator 显示，
 * 或由 TabLayout 的自定义标签（getTabView：标题加红点）显示
 */
public class MineAttentionAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragmentList;
    private final Context context;

    public MineAttentionAdapter(FragmentManager fm, List<Fragment> fragmentList, Context context) {
        super(fm);
        this.fragmentList = fragmentList;
        this.context = context;
    }

    /**
     * 自定义标签：标题 tv_tab_title，红点 iv_tab_red（显示中），由调用者填标题
     */
    public View getTabView(int position) {
        // position is not used, and each call inflates a fresh view. With a null root, the
        // layout's root params are not applied.
        return LayoutInflater.from(context).inflate(R.layout.item_tab_red, null);
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
