/*
 * Stores launch-screen ads in one SQLite table with an id, a link and a local image path, taking
 * the writable database from the app's SQLHelper on every call. Ads are listed in insertion order
 * by row id, saved only when their id is absent, and deleted by id.
 */
package cyronor.tenx_steel.utils.advertising;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import cyronor.tenx_steel.application.MyApplication;
import cyronor.tenx_steel.bean.Ad;
import cyronor.tenx_steel.db.SQLHelper;

/**
 * 缓存的启动页广告（SQLHelper.TABLE_AD）：AdvertiseUtil 下载好图片后存入，启动页读出并在显示后删除
 */
public class AdvertisementDao {

    private static SQLiteDatabase db() {
        return MyApplication.getApp().getSQLHelper().getWritableDatabase();
    }

    /** 缓存的广告，先存的在前 */
    public static List<Ad> getAdDataList() {
        List<Ad> list = new ArrayList<>();
        // The cursor is closed in finally even if reading a column throws.
        Cursor cursor = db().query(SQLHelper.TABLE_AD, null, null, null, null, null, SQLHelper._ID + " ASC");
        try {
            while (cursor.moveToNext()) {
                Ad ad = new Ad();
                ad.setId(cursor.getString(cursor.getColumnIndex(SQLHelper.AD_ID)));
                ad.setUrl(cursor.getString(cursor.getColumnIndex(SQLHelper.AD_URL)));
                ad.setAndroidimg(cursor.getString(cursor.getColumnIndex(SQLHelper.AD_IMG)));
                list.add(ad);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** 存入一条广告；同一 id 已缓存时不再存 */
    public static void saveAd(Ad ad) {
        Cursor cursor = db().query(SQLHelper.TABLE_AD, null, SQLHelper.AD_ID + "=?", new String[]{ad.getId()}, null, null, null);
        try {
            // An existing row with this id makes the save a no-op, so a later fetch never replaces
            // an ad's stored link or image path.
            if (cursor.getCount() > 0) {
                return;
            }
        } finally {
            cursor.close();
        }
        ContentValues values = new ContentValues();
        values.put(SQLHelper.AD_ID, ad.getId());
        values.put(SQLHelper.AD_URL, ad.getUrl());
        values.put(SQLHelper.AD_IMG, ad.getAndroidimg());
        db().insert(SQLHelper.TABLE_AD, null, values);
    }

    public static void deleteAd(Ad ad) {
        // Removes only the rows with this id; the image file at the stored path is left on disk.
        db().delete(SQLHelper.TABLE_AD, SQLHelper.AD_ID + "=?", new String[]{ad.getId()});
    }
}
