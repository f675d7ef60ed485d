/*
 * One page per ChannelItem, where the page title is the channel name and the fragment comes from
 * FragmentFactory.createForNoExpand with that name. As a FragmentStatePagerAdapter it may drop far
 * pages and call getItem again to rebuild them.
 */
package cyronor.tenx_steel.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

import cyronor.tenx_steel.bean.ChannelItem;
import cyronor.tenx_steel.utils.FragmentFactory;

/**
 * 首页频道的 ViewPager 适配器：每个频道一页，页面由 FragmentFactory 按频道名创建
 * （频道列表改变后重新建适配器，旧页面随之销毁，不会被复用）
 */
public class HomepageAdapter extends FragmentStatePagerAdapter {

    /**
     * The same position indexes this list for both the page and its title, so the two always
     * match.
     */
    private final ArrayList<ChannelItem> channels;

    public HomepageAdapter(FragmentManager fm, ArrayList<ChannelItem> channels) {
        super(fm);
        this.channels = channels;
    }

    @Override
    public Fragment getItem(int position) {
        return FragmentFactory.createForNoExpand(channels.get(position).getName());
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return channels.get(position).getName();
    }
}
