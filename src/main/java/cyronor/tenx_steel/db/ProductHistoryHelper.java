/*
 * Stores product-related history in one SQLite database file named "product", split over three
 * tables. One holds product rows (id, name, code), one product type rows (firstName, secondName)
 * and one market condition rows (conditionId, conditionName). Each insert method writes one row to
 * its table. Each select method first checks through tabbleIsExist that its table exists,
 * recreates missing tables with onCreate, then returns all rows newest first. The clean and delete
 * methods each empty a single table and keep the file and schema. All methods share the helper's
 * cached writable connection, which selectAll closes and the next call reopens.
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

import cyronor.tenx_steel.bean.ConditionBean;
import cyronor.tenx_steel.bean.PriceProductHistoryBean;
import cyronor.tenx_steel.bean.ProductTypeName;

public class ProductHistoryHelper extends SQLiteOpenHelper {
    /**
     * Holds "product", which names both the product table and the database file passed to the
     * superclass.
     */
    public static final String TABLE_CITY = "product";
    public static final String TABLE_TYPE= "productType";
    public static final String TABLE_MARKET = "market";
    public static final int TB_VERSION = 1;
    public static final String _ID = BaseColumns._ID;

    public ProductHistoryHelper(Context context) {
        super(context, TABLE_CITY, null, TB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every statement uses "if not exists", so calling onCreate again only adds tables that
        // are missing and keeps existing rows.
        String cityTable = "create table if not exists " + TABLE_CITY + "("
                + _ID  + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "id " +  " TEXT , name TEXT , code TEXT) ";
        String typeTable = "create table if not exists " + TABLE_TYPE + "("
                + _ID  + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "id " +  " TEXT , firstName TEXT , secondName TEXT) ";
        String marketTabel = "create table if not exists " + TABLE_MARKET + "("
                + _ID  + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "id " +  " TEXT , conditionId TEXT , conditionName TEXT) ";
        db.execSQL(cityTable);
        db.execSQL(typeTable);
        db.execSQL(marketTabel);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    /**
     * Fills only firstName and secondName, so the id column stays null for these rows.
     */
    public void insertHistoryProduct(PriceProductHistoryBean  historyBean){
        ContentValues contentValues  = new ContentValues();
        contentValues.put("firstName",historyBean.getFirstName());
        contentValues.put("secondName",historyBean.getSceondName());
        SQLiteDatabase database = getWritableDatabase();
        database.insert(TABLE_TYPE,null,contentValues);
    }

    /**
     * As with type history, only the two condition columns are set and id stays null.
     */
    public void insertHistryMarket(ConditionBean conditionBean){
        ContentValues contentValues  = new ContentValues();
        contentValues.put("conditionId",conditionBean.getConditionId());
        contentValues.put("conditionName",conditionBean.getConditionName());
        SQLiteDatabase database = getWritableDatabase();
        database.insert(TABLE_MARKET,null,contentValues);
    }



    public List<ConditionBean> selectMarker (){
        List<ConditionBean>  conditionBeans = null;
        SQLiteDatabase database = getWritableDatabase();
        // onCreate runs only when the file is first made, so a table absent from an existing file
        // is created here; otherwise the query would fail with no such table.
        boolean isExist = tabbleIsExist(database,TABLE_MARKET);
        if (!isExist){
            onCreate(database);
        }
        Cursor cursor = database.query(TABLE_MARKET, null, null, null, null, null, _ID + " desc");
        if (cursor !=null ){
            conditionBeans = new ArrayList<>();
            while (cursor.moveToNext()){
                ConditionBean conditionBean = new ConditionBean();
                conditionBean.setConditionName(cursor.getString(cursor.getColumnIndex("conditionName")));
                conditionBean.setConditionId(cursor.getString(cursor.getColumnIndex("conditionId")));
                conditionBeans.add(conditionBean);
            }
            // Only the cursor is closed here, and the connection stays open for later calls.
            cursor.close();
        }
        return conditionBeans;
    }

    public List<PriceProductHistoryBean> selectHistory(){
        List<PriceProductHistoryBean> productList = null;
        SQLiteDatabase mDatabase = getWritableDatabase();
        boolean isExist = tabbleIsExist(mDatabase,TABLE_TYPE);
        if (!isExist){
            onCreate(mDatabase);
        }
        Cursor mCursor = mDatabase.query(TABLE_TYPE, null, null, null, null, null, _ID + " desc");
        if (mCursor != null ){
            productList = new ArrayList<>();
            while (mCursor.moveToNext()){
                PriceProductHistoryBean historyBean = new PriceProductHistoryBean();
                historyBean.setFirstName(mCursor.getString(mCursor.getColumnIndex("firstName")));
                // setSceondName receives the secondName column, mirroring getSceondName in
                // insertHistoryProduct.
                historyBean.setSceondName(mCursor.getString(mCursor.getColumnIndex("secondName")));
                productList.add(historyBean);
            }
            mCursor.close();
        }
        return productList;
    }






    /**
     * Unlike the other inserts, this also sets the id column, so rows read back by selectAll carry
     * all three values.
     */
    public void insertProduct(ProductTypeName productTypeName){
        ContentValues contentValues  = new ContentValues();
        contentValues.put("name",productTypeName.getName());
        contentValues.put("code",productTypeName.getCode());
        contentValues.put("id",productTypeName.getId());
        SQLiteDatabase database = getWritableDatabase();
        database.insert(TABLE_CITY,null,contentValues);
    }

    public List<ProductTypeName> selectAll(){
        List<ProductTypeName> productList = null;
        SQLiteDatabase mDatabase = getWritableDatabase();
        boolean isExist = tabbleIsExist(mDatabase,TABLE_CITY);
        if (!isExist){
            onCreate(mDatabase);
        }
        // Newest insert first: inserting products P1 then P2 returns [P2, P1].
        Cursor  mCursor = mDatabase.query(TABLE_CITY, null, null, null, null, null, _ID + " desc");
        if (mCursor != null ){
            productList = new ArrayList<>();
            while (mCursor.moveToNext()){
                ProductTypeName productTypeName = new ProductTypeName();
                String code = mCursor.getString(mCursor.getColumnIndex("code"));
                String name = mCursor.getString(mCursor.getColumnIndex("name"));
                String id = mCursor.getString(mCursor.getColumnIndex("id"));
                productTypeName.setCode(code);
                productTypeName.setName(name);
                productTypeName.setId(id);
                productList.add(productTypeName);
            }
        }
        // Unlike the other select methods, this one also closes the database after reading.
        mCursor.close();
        closed();
        return productList;
    }

    /**
     * getWritableDatabase returns the cached connection while it is open, so this closes the same
     * connection the queries used.
     */
    public  void closed(){
        if (getWritableDatabase().isOpen()){
            getWritableDatabase().close();
        }
    }

    /**
     * Deletes every row of the product table only; the database file and the other two tables
     * remain, and true is returned unless execSQL throws.
     */
    public boolean deleteDatabase(Context context) {
        SQLiteDatabase database = getWritableDatabase();
        database.execSQL("DELETE FROM " + TABLE_CITY);
        return true;
    }

    /**
     * Empties the product type history table, returning true unless execSQL throws.
     */
    public boolean cleanDatabase(Context context){
        SQLiteDatabase database = getWritableDatabase();
        database.execSQL("DELETE FROM " + TABLE_TYPE);
        return true;
    }

    /**
     * Empties the market condition table, returning true unless execSQL throws.
     */
    public boolean cleanMarketDatabase(Context context){
        SQLiteDatabase database = getWritableDatabase();
        database.execSQL("DELETE FROM " + TABLE_MARKET);
        return true;
    }

    /**
     * Counts sqlite_master entries of type table with the trimmed name, so " market " is checked
     * as "market". A null name, a zero count or any exception during the query all give false.
     */
    public boolean tabbleIsExist(SQLiteDatabase mDatabase,String tableName){
        boolean result = false;
        if(tableName == null){
            return false;
        }
        try {
            String mSql = "select count(*) as c from Sqlite_master  where type ='table' and name =? ";
            Cursor cursor = mDatabase.rawQuery(mSql, new String[]{tableName.trim()});
            if(cursor.moveToNext()){
                int count = cursor.getInt(0);
                if(count>0){
                    result = true;
                }
            }
            cursor.close();
        } catch (Exception e) {
        }
        return result;
    }

}
