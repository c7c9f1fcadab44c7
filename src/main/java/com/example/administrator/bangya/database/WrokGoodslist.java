package com.example.administrator.bangya.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Per-user marks of the goods-table rows already opened or confirmed, keyed by
 * tid + columnName + rowId.
 */
public class WrokGoodslist {
    private static WrokGoodslist instance;
    private final String name;
    private final SQLiteDatabase database;

    private WrokGoodslist(Context context, String name) {
        this.name = name;
        database = context.getApplicationContext().openOrCreateDatabase("goods_" + name + ".db", Context.MODE_PRIVATE, null);
        database.execSQL("CREATE TABLE IF NOT EXISTS [goodslist] ([id] TEXT PRIMARY KEY, [value] TEXT);");
    }

    /** Opens the marks of this user; another user name switches to that user's marks. */
    public static synchronized void initializeInstance(Context context, String name) {
        if (instance == null || !instance.name.equals(name)) {
            instance = new WrokGoodslist(context, name);
        }
    }

    public static synchronized WrokGoodslist getInstance() {
        return instance;
    }

    public boolean selectid(String id) {
        Cursor cursor = database.rawQuery("SELECT id FROM goodslist WHERE id=?", new String[]{id});
        boolean exists = cursor.moveToNext();
        cursor.close();
        return exists;
    }

    public void addGoodslist(String id, String value) {
        database.execSQL("insert or replace into goodslist (id,value) values (?,?)", new String[]{id, value});
    }
}
