/*
 * Wraps one SQLite table, twoccompany, which holds name, id and English-name text columns, and
 * exposes it as a process-wide singleton. The first initializeInstance call opens the database
 * through MyDb. It also creates the table if sqlite_master shows it is missing. getInstance
 * returns null until that first call. The other methods insert rows, update by id, test whether an
 * id exists and clear the table. They also list rows as User objects, either all of them or
 * filtered by a substring of name or nameeng.
 */
package com.example.administrator.bangya.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.administrator.bangya.visittask.User;

import java.util.ArrayList;
import java.util.List;

public class TwoCDatabase2 {
    private Context context;
    SQLiteDatabase database;
    MyDb myDb;

    private static TwoCDatabase2 instance;
    private String name;
    public TwoCDatabase2(Context context, String name) {
        this.name = name;
        myDb = MyDb.initializeInstance(context, this.name);
        this.context = context;
        database = myDb.getReadableDatabase();
        // COUNT(*) yields exactly one row, so the loop body runs once and creates the table only
        // when the count is 0.
        String sql = "SELECT COUNT(*) FROM sqlite_master where type='table' and name='twoccompany'";

        Cursor cursor = null;
        cursor = database.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            int count = cursor.getInt(0);
            if (count <= 0) {
                String sql2 = "CREATE TABLE [twoccompany] (" +
                        "[name] TEXT ," +
                        "[id] TEXT," +
                        "[nameeng] TEXT);";
                database.execSQL(sql2);
            }
        }
        cursor.close();


    }

    /**
     * Only the first call builds the instance. Later calls keep the original database name even if
     * a different one is passed.
     */
    public static synchronized void initializeInstance(Context context, String name) {
        if (instance == null) {
            instance = new TwoCDatabase2(context, name);
        }
    }

    public static synchronized TwoCDatabase2 getInstance() {
        return instance;
    }

    public int delete() {

        // A null where clause deletes every row, and the return value is the number of rows
        // removed.
        return database.delete("twoccompany", null, null);


    }
    public void addworkcontacts(String name, String id ,String nameeng) {

        database.execSQL("insert into twoccompany (name,id,nameeng) values (?,?,?)",
                new String[]{name, id, nameeng});

    }
    /**
     * Reports whether any row has this id. The table has no uniqueness constraint, so several rows
     * may match; any match returns true.
     */
    public boolean selectworkcontacts(String id) {
        boolean isexists = false;
        Cursor cursor = database.rawQuery("SELECT id FROM twoccompany WHERE id=?", new String[]{id});
        if (cursor.moveToNext()) {
            isexists = true;
            cursor.close();
            return isexists;
        }
        cursor.close();
        return isexists;
    }
    /**
     * Changes nothing when no row has the id, so a new entry must go through addworkcontacts.
     * Every row that shares the id is updated.
     */
    public void updataworkcontacts(String name, String id ,String nameeng) {

        database.execSQL("update twoccompany set name=?,nameeng=? where id=?",
                new String[]{name, nameeng, id});

    }
    /**
     * Wraps the input in % for a substring match, so 'ab' matches 'cab'; a % or _ inside name also
     * acts as a wildcard. Each User gets column 0 (name) and column 1 (id), which relies on the
     * column order of the CREATE statement.
     */
    public List<User> getworkcontacts(String name) {
        List<User> li_users = new ArrayList<>();
        Cursor cursor = database.rawQuery("select * from twoccompany where name like ? ", new String[]{"%" + name + "%"});
        while (cursor.moveToNext()) {
            li_users.add(new User(cursor.getString(0), cursor.getString(1), "", "", "", ""));

        }


        cursor.close();

        return li_users;
    }
    /**
     * Same mapping as getworkcontacts, without a filter.
     */
    public List<User> getworkcontactsAll() {
        List<User> li_users = new ArrayList<>();
        Cursor cursor = database.rawQuery("select * from twoccompany", null);
        while (cursor.moveToNext()) {
            li_users.add(new User(cursor.getString(0), cursor.getString(1), "", "", "", ""));

        }


        cursor.close();

        return li_users;
    }
    /**
     * Same substring match as getworkcontacts, applied to nameeng instead of name.
     */
    public List<User> getworkcontactseng(String nameeng) {
        List<User> li_users = new ArrayList<>();
        Cursor cursor = database.rawQuery("select * from twoccompany where nameeng like ? ", new String[]{"%" + nameeng + "%"});
        while (cursor.moveToNext()) {
            li_users.add(new User(cursor.getString(0), cursor.getString(1), "", "", "", ""));

        }


        cursor.close();

        return li_users;
    }



}
