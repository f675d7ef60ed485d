package cyronor.tenx_steel.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 标签页的 ViewPager 适配器：每页一个碎片，标题由 MagicIndicator 显示
 */
public class MineAttentionAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragmentList;

    public MineAttentionAdapter(FragmentManager fm, List<Fragment> fragmentList, Context context) {
        super(fm);
        this.fragmentList = fragmentList;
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
