/*
 * Stores one field's options in a table that all fields share. The field key is written into each
 * row and bound into each query. initializeInstance must run before getInstance, and each call
 * replaces the singleton, so getInstance serves the field opened last. Searches match a substring
 * of the label or of nameeng and return Users filled with only name and id.
 */
package com.example.administrator.bangya.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.administrator.bangya.visittask.User;

import java.util.ArrayList;
import java.util.List;

/**
 * The search table of one option field (key) in the user's database: each option's label, id,
 * the text searched for initials (nameeng) and a type.
 */
public class AdvancedData {
    private static AdvancedData instance;
    private final SQLiteDatabase database;
    private final String key;

    private AdvancedData(Context context, String user, String key) {
        // A null key becomes "", because Android SQLite bind arguments cannot be null.
        this.key = key == null ? "" : key;
        // The file name is the user name plus "advanced", so each user gets a separate database
        // file.
        database = MyDb.initializeInstance(context, user + "advanced").getWritableDatabase();
        // Runs on every construction; IF NOT EXISTS makes it a no-op once the table is there.
        database.execSQL("CREATE TABLE IF NOT EXISTS [advanced] ([field] TEXT, [name] TEXT, [id] TEXT, [nameeng] TEXT, [type] TEXT)");
    }

    /** Opens the table of this field; getInstance() then returns it. */
    public static synchronized void initializeInstance(Context context, String user, String key) {
        instance = new AdvancedData(context, user, key);
    }

    public static synchronized AdvancedData getInstance() {
        return instance;
    }

    public int delete() {
        // Removes only this field's rows and returns how many were deleted.
        return database.delete("advanced", "field=?", new String[]{key});
    }

    public void addworkservice(String name, String id, String nameeng, String type) {
        database.execSQL("insert into advanced (field,name,id,nameeng,type) values (?,?,?,?,?)",
                new String[]{key, name, id, nameeng, type});
    }

    public List<User> getworkservice(String name) {
        return query("name", name);
    }

    public List<User> getworkserviceeng(String nameeng) {
        return query("nameeng", nameeng);
    }

    private List<User> query(String column, String text) {
        List<User> users = new ArrayList<>();
        // column is only ever one of the two fixed names passed above. text is bound and wrapped
        // in % for a contains match, so "ab" matches "cab".
        Cursor cursor = database.rawQuery("select name,id from advanced where field=? and " + column + " like ?",
                new String[]{key, "%" + text + "%"});
        while (cursor.moveToNext()) {
            users.add(new User(cursor.getString(0), cursor.getString(1), "", "", "", ""));
        }
        cursor.close();
        return users;
    }
}
