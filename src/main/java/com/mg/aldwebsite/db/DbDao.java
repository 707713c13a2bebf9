/*
 * Keeps searched keywords in a one-table SQLite database and offers lookup, insert and delete.
 * Every method gets the database through the helper, runs one statement and closes the helper
 * before returning, so no connection stays open between calls and the next call reopens it. Rows
 * get increasing ids, which is what lets queryData sort newest first.
 */
package com.mg.aldwebsite.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Search history kept in SQLite, newest first.
 */
public class DbDao {

    private static final String TABLE = "records";
    private final SQLiteOpenHelper helper;

    public DbDao(Context context) {
        // The application context is kept, so the helper does not hold onto an activity passed in.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "search_history.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** Keywords containing the given text ("" = all), newest first. */
    public List<String> queryData(String keyword) {
        List<String> data = new ArrayList<>();
        // The keyword is wrapped in % and passed as an argument rather than spliced into the SQL.
        // SQLite's LIKE ignores ASCII case, and a % or _ inside the keyword still acts as a
        // wildcard.
        Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"name"}, "name LIKE ?",
                new String[]{"%" + keyword + "%"}, null, null, "id DESC");
        while (cursor.moveToNext()) {
            data.add(cursor.getString(0));
        }
        cursor.close();
        helper.close();
        return data;
    }

    public boolean hasData(String keyword) {
        // This is an exact match using =, which unlike the LIKE in queryData is case-sensitive by
        // default.
        Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"id"}, "name = ?",
                new String[]{keyword}, null, null, null);
        boolean has = cursor.moveToNext();
        cursor.close();
        helper.close();
        return has;
    }

    public void insertData(String keyword) {
        ContentValues values = new ContentValues();
        values.put("name", keyword);
        // A row is added even when the keyword is already stored, so hasData can be checked first
        // to avoid duplicates.
        helper.getWritableDatabase().insert(TABLE, null, values);
        helper.close();
    }

    public void delete(String name) {
        // Removes every row with exactly this name, so duplicate entries go together.
        helper.getWritableDatabase().delete(TABLE, "name = ?", new String[]{name});
        helper.close();
    }

    public void deleteData() {
        helper.getWritableDatabase().delete(TABLE, null, null);
        helper.close();
    }
}
