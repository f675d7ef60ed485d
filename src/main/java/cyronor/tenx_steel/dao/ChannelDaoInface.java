/*
 * Contract for a channel cache store. It clears a feed table, adds a ChannelItem, and lists,
 * views, updates or deletes rows picked by an SQL string with its argument array.
 */
package cyronor.tenx_steel.dao;

import android.content.ContentValues;

import java.util.List;
import java.util.Map;

import cyronor.tenx_steel.bean.ChannelItem;

public interface ChannelDaoInface {

    void clearFeedTable();

    public abstract List<Map<String, String>> listCache(String sql,
            String[] cacheid);


    public Map<String, String> viewCache(String sql,
            String[] cacheid);


    public abstract boolean addCache(ChannelItem ci);

    public boolean updateCache(ContentValues values,
            String sql, String[] cacheid);


    public boolean deleteCache(String sql,
                               String[] cacheid);

}
