/*
 * Opens database.db and defines two tables, each with an autoincrement _id: channel holds
 * home-page channel names, and ad holds the cached splash advertisement.
 */
package cyronor.tenx_steel.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

/**
 * 应用数据库：保存未登录用户的首页频道和缓存的启动页广告
 */
public class SQLHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "database.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs the next time
     * the database is opened.
     */
    public static final int VERSION = 2;
    public static final String TABLE_CHANNEL = "channel";
    /**
     * Uses the standard "_id" column name from BaseColumns.
     */
    public static final String _ID = BaseColumns._ID;
    public static final String NAME = "name";
    /** 启动页广告缓存（AdvertisementDao）：广告 id、点击链接、本地图片路径 */
    public static final String TABLE_AD = "ad";
    public static final String AD_ID = "adid";
    public static final String AD_URL = "url";
    public static final String AD_IMG = "androidimg";

    public SQLHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // "if not exists" lets onUpgrade reuse this method: it creates any missing table and
        // leaves existing tables and their rows as they are.
        db.execSQL("create table if not exists " + TABLE_CHANNEL + "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + NAME + " TEXT)");
        db.execSQL("create table if not exists " + TABLE_AD + "(" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + AD_ID + " TEXT, " + AD_URL + " TEXT, " + AD_IMG + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
