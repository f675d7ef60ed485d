/*
 * Stores a signed-out user's home-page channel choices in the channel table through SQLHelper.
 * Reads return each row as a map from column name to string value, ordered by _id, so the order of
 * insertion is the display order. addCache writes only the name, and the other methods pass their
 * where clause and its arguments straight to SQLite.
 */
package cyronor.tenx_steel.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cyronor.tenx_steel.bean.ChannelItem;
import cyronor.tenx_steel.db.SQLHelper;

/**
 * 频道表（SQLHelper.TABLE_CHANNEL）的读写：未登录用户选中的首页频道，按 _id 先后排列
 */
public class ChannelDao implements ChannelDaoInface {

    private final SQLHelper helper;

    public ChannelDao(SQLHelper helper) {
        this.helper = helper;
    }

    @Override
    public void clearFeedTable() {
        SQLiteDatabase db = helper.getWritableDatabase();
        // A null where clause deletes every row in the table.
        db.delete(SQLHelper.TABLE_CHANNEL, null, null);
    }

    @Override
    public List<Map<String, String>> listCache(String sql, String[] cacheid) {
        List<Map<String, String>> list = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        // A null sql selects all rows, and ordering by _id ascending returns channels in the order
        // they were added.
        Cursor cursor = db.query(SQLHelper.TABLE_CHANNEL, null, sql, cacheid, null, null, SQLHelper._ID + " ASC");
        try {
            while (cursor.moveToNext()) {
                list.add(row(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    @Override
    public Map<String, String> viewCache(String sql, String[] cacheid) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cursor = db.query(SQLHelper.TABLE_CHANNEL, null, sql, cacheid, null, null, SQLHelper._ID + " ASC");
        try {
            // An empty map, never null, means no row matched. The finally block closes the cursor
            // after the result has been built.
            return cursor.moveToFirst() ? row(cursor) : new HashMap<String, String>();
        } finally {
            cursor.close();
        }
    }

    @Override
    public boolean addCache(ChannelItem ci) {
        ContentValues values = new ContentValues();
        values.put(SQLHelper.NAME, ci.getName());
        // insert returns -1 on failure, so true means a row was written; AUTOINCREMENT assigns its
        // _id.
        return helper.getWritableDatabase().insert(SQLHelper.TABLE_CHANNEL, null, values) != -1;
    }

    @Override
    public boolean updateCache(ContentValues values, String sql, String[] cacheid) {
        // Returns true only if at least one row matched the where clause.
        return helper.getWritableDatabase().update(SQLHelper.TABLE_CHANNEL, values, sql, cacheid) > 0;
    }

    @Override
    public boolean deleteCache(String sql, String[] cacheid) {
        // Returns false when no row matched, as well as when nothing was deleted.
        return helper.getWritableDatabase().delete(SQLHelper.TABLE_CHANNEL, sql, cacheid) > 0;
    }

    /**
     * Every column comes back as text through getString, so _id arrives as a string such as "3".
     */
    private static Map<String, String> row(Cursor cursor) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            map.put(cursor.getColumnName(i), cursor.getString(i));
        }
        return map;
    }
}
