/*
 * Keeps a local history of cities in an SQLite database whose file and table are both named
 * "city". Each row holds a name and code under an autoincrement id. insertCity adds one row per
 * call with no duplicate check. selectAll reads every row newest first and then closes the
 * connection, so later calls reopen it through getWritableDatabase. deleteDatabase removes the
 * whole database file through the Context.
 */
package cyronor.tenx_steel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.List;

import cyronor.tenx_steel.bean.City;

public class CityHistoryHelper extends SQLiteOpenHelper {
    public static final String TABLE_CITY = "city";
    public static final int TB_VERSION = 1;
    public static final String _ID = BaseColumns._ID;

    public CityHistoryHelper(Context context) {
        super(context, TABLE_CITY, null, TB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String cityTable = "create table if not exists " + TABLE_CITY + "("
                + _ID  + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "name " +  " TEXT , code TEXT) ";
        db.execSQL(cityTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }


    public void insertCity(City city){
        ContentValues contentValues  = new ContentValues();
        contentValues.put("name",city.getName());
        contentValues.put("code",city.getCode());
        SQLiteDatabase database = getWritableDatabase();
        database.insert(TABLE_CITY,null,contentValues);
    }

    public List<City> selectAll(){

        List<City> cityList = null;
        SQLiteDatabase mDatabase = getWritableDatabase();
        // Descending _id puts the latest insert first: inserting A then B yields [B, A].
        Cursor  mCursor = mDatabase.query(TABLE_CITY, null, null, null, null, null, _ID + " desc");
        if (mCursor != null ){
            cityList = new ArrayList<>();
            while (mCursor.moveToNext()){
                City  city = new City();
                String code = mCursor.getString(mCursor.getColumnIndex("code"));
                String name = mCursor.getString(mCursor.getColumnIndex("name"));
                city.setCode(code);
                city.setName(name);
                cityList.add(city);

            }
        }
        mCursor.close();
        closed();
        return cityList;
    }

    /**
     * getWritableDatabase hands back the cached connection while it is open, so this closes the
     * same one the other methods used.
     */
    public void closed(){
        if (getWritableDatabase().isOpen()){
            getWritableDatabase().close();
        }
    }

    public boolean deleteDatabase(Context context) {
        return context.deleteDatabase(TABLE_CITY);
    }

}
