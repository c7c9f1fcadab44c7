package com.example.administrator.bangya.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens one SQLite database file per name; each table class creates its own tables in it.
 */
public class MyDb extends SQLiteOpenHelper {
    private static final Map<String, MyDb> instances = new HashMap<>();
    private final Context appContext;

    private MyDb(Context context, String name) {
        super(context, name, null, 1);
        appContext = context;
    }

    /** The helper for this name, opened again when the application has changed. */
    public static synchronized MyDb initializeInstance(Context context, String name) {
        Context app = context.getApplicationContext();
        MyDb db = instances.get(name);
        if (db == null || db.appContext != app) {
            db = new MyDb(app, name);
            instances.put(name, db);
        }
        return db;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
