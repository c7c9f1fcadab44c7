package com.example.administrator.bangya.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Offline cache of the work-order detail, one database per user: for each ticket id the ticket
 * JSON (workcostom), its template columns (workinfo) and its macros (workhong).
 */
public class DatabaseManger {
    private static DatabaseManger instance;
    private final String name;
    private final SQLiteDatabase database;

    private DatabaseManger(Context context, String name) {
        this.name = name;
        database = context.getApplicationContext().openOrCreateDatabase("work_" + name + ".db", Context.MODE_PRIVATE, null);
        database.execSQL("CREATE TABLE IF NOT EXISTS [workorder] ([tid] TEXT PRIMARY KEY, [workcostom] TEXT, [workinfo] TEXT, [workhong] TEXT);");
    }

    /**
     * Opens the cache of this user; a call with another user name switches to that user's cache.
     */
    public static synchronized void initializeInstance(Context context, String name) {
        if (instance == null || !instance.name.equals(name)) {
            instance = new DatabaseManger(context, name);
        }
    }

    public static synchronized DatabaseManger getInstance() {
        return instance;
    }

    public boolean selectid(String tid) {
        Cursor cursor = database.rawQuery("SELECT tid FROM workorder WHERE tid=?", new String[]{tid});
        boolean exists = cursor.moveToNext();
        cursor.close();
        return exists;
    }

    public void addDataid(String tid, String info) {
        database.execSQL("insert into workorder (tid,workcostom) values (?,?)", new String[]{tid, info});
    }

    public void updataworkcostom(String info, String tid) {
        set("workcostom", info, tid);
    }

    public void updataworkinfo(String info, String tid) {
        set("workinfo", info, tid);
    }

    public void updataworkhong(String info, String tid) {
        set("workhong", info, tid);
    }

    public String selectworkcostom(String tid) {
        return get("workcostom", tid);
    }

    public String selectworkinfo(String tid) {
        return get("workinfo", tid);
    }

    public String selectworkhong(String tid) {
        return get("workhong", tid);
    }

    /** Writes one column of the ticket's row, creating the row if the ticket has none yet. */
    private void set(String column, String info, String tid) {
        ContentValues values = new ContentValues();
        values.put(column, info);
        if (database.update("workorder", values, "tid=?", new String[]{tid}) == 0) {
            values.put("tid", tid);
            database.insert("workorder", null, values);
        }
    }

    /** The column's text for the ticket, or null when nothing is cached. */
    private String get(String column, String tid) {
        Cursor cursor = database.query("workorder", new String[]{column}, "tid=?", new String[]{tid}, null, null, null);
        String info = cursor.moveToNext() ? cursor.getString(0) : null;
        cursor.close();
        return info;
    }
}
