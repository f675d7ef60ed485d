/*
 * Cached manager tied to one SQLHelper, wrapping a ChannelDao. Selected channels are the table's
 * rows in stored order. Unselected ones are ALL_CHANNELS minus those, in ALL_CHANNELS order.
 * Saving replaces the whole table.
 */
package cyronor.tenx_steel.bean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cyronor.tenx_steel.dao.ChannelDao;
import cyronor.tenx_steel.db.SQLHelper;
import cyronor.tenx_steel.utils.Constant;

/**
 * 未登录用户的首页频道：保存在本地频道表里；表为空时（第一次使用）先存入默认频道。
 * “综合”总在第一位。
 */
public class ChannelManage {
    private static ChannelManage channelManage;
    private final SQLHelper helper;
    private final ChannelDao channelDao;

    /** 可选的全部频道，依次排列 */
    public static final String[] ALL_CHANNELS = {Constant.tabSynthesis, Constant.tabBillet, Constant.tabChar,
            Constant.tabIronOre, Constant.tabPipe, Constant.tabPlate, Constant.tabProfile, Constant.tabScrapAlloy,
            Constant.tabStrip, Constant.tabThread, "线材"};
    /** 第一次使用时的频道 */
    private static final String[] DEFAULT_CHANNELS = {Constant.tabSynthesis, Constant.tabThread, Constant.tabStrip,
            Constant.tabBillet, Constant.tabIronOre};

    private ChannelManage(SQLHelper helper) {
        this.helper = helper;
        this.channelDao = new ChannelDao(helper);
    }

    public static ChannelManage getManage(SQLHelper dbHelper) {
        // A different SQLHelper instance replaces the cached manager; passing the same one reuses
        // it.
        if (channelManage == null || channelManage.helper != dbHelper) {
            channelManage = new ChannelManage(dbHelper);
        }
        return channelManage;
    }

    /** 已选频道（ArrayList），表为空时存入并返回默认频道 */
    public List<ChannelItem> getUserChannel() {
        // Each row's SQLHelper.NAME value gives one channel, in the order the rows come back.
        List<Map<String, String>> rows = channelDao.listCache(null, null);
        ArrayList<ChannelItem> list = new ArrayList<>();
        // An empty table is treated as first use. The defaults are written so later calls read
        // them from the table.
        if (rows.isEmpty()) {
            for (String name : DEFAULT_CHANNELS) {
                list.add(item(name));
            }
            saveUserChannel(list);
            return list;
        }
        for (Map<String, String> row : rows) {
            list.add(item(row.get(SQLHelper.NAME)));
        }
        return list;
    }

    /** 未选的频道 */
    public List<ChannelItem> getOtherChannel() {
        List<String> selected = new ArrayList<>();
        // Goes through getUserChannel, so on an empty table this also seeds the defaults. With the
        // defaults selected, the result is tabChar, tabPipe, tabPlate, tabProfile, tabScrapAlloy
        // and "线材".
        for (ChannelItem item : getUserChannel()) {
            selected.add(item.getName());
        }
        ArrayList<ChannelItem> list = new ArrayList<>();
        for (String name : ALL_CHANNELS) {
            // A stored name missing from ALL_CHANNELS stays selected, but it can never show up
            // here once removed.
            if (!selected.contains(name)) {
                list.add(item(name));
            }
        }
        return list;
    }

    /** 用新的已选频道替换表里的频道 */
    public void saveUserChannel(List<ChannelItem> userList) {
        // Clear then add keeps stored order equal to list order. Saving an empty list leaves an
        // empty table, which the next getUserChannel call refills with the defaults.
        channelDao.clearFeedTable();
        for (ChannelItem item : userList) {
            channelDao.addCache(item);
        }
    }

    private static ChannelItem item(String name) {
        ChannelItem item = new ChannelItem();
        item.setName(name);
        return item;
    }
}
