/*
 * Stores timer records (name, minute, second and a completed flag) in one SQLite table and reads
 * them back as TimeModel objects. SQLiteOpenHelper opens the database lazily on the first
 * getWritableDatabase or getReadableDatabase call. On a new file it runs onCreate, and when the
 * stored version is below DATABASE_VERSION it runs onUpgrade. Callers can insert a row, look one
 * up by name, update one by id, list every row or wipe the table. The read methods and the delete
 * method catch every exception and report failure through their return value instead of throwing.
 */
package com.selrivo.android.detail;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class TimeDbHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes the next open call onUpgrade, which drops the table and all stored
     * rows before recreating it.
     */
    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "preview_db";

    public TimeDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // A row gets 3 minutes, 0 seconds and completed 0 for any column an insert leaves out, and
        // AUTOINCREMENT assigns its id.
        db.execSQL("CREATE TABLE IF NOT EXISTS time_history" +
                "("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "name TEXT,"
                + "minute INTEGER DEFAULT 3, "
                + "second INTEGER DEFAULT 0, "
                + "completed INTEGER DEFAULT 0 "
                + ")");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // DROP older table if existed
        db.execSQL("DROP TABLE IF EXISTS time_history");

        // Create tables again
        onCreate(db);
    }

    // insert
    public long insertTime(TimeModel model) {

        // get writable database as we want to write data
        SQLiteDatabase db = this.getWritableDatabase();

        // Every column except id is put explicitly from the model, so this insert never relies on
        // the table defaults; db.insert returns the new row id, or -1 when the insert fails.
        ContentValues values = new ContentValues();
        // `name` will be inserted
        values.put("name", model.getName());
        values.put("minute", model.getMinute());
        values.put("second", model.getSecond());
        values.put("completed", model.getCompleted());
        // insert row
        long id = db.insert("time_history", null, values);

        // close db connection
        db.close();

        // return newly inserted row id
        return id;
    }

    /**
     * Returns the first row whose name matches exactly, because name is not unique and any later
     * duplicates are ignored; no match or any exception yields null.
     */
    public TimeModel getTime(String name) {
        try {
            SQLiteDatabase db = this.getReadableDatabase();

            Cursor cursor = db.query("time_history", new String[]{"id", "name", "minute", "second", "completed"}, "name=?",
                    new String[]{name}, null, null, null, null);

            try {
                if (cursor != null && cursor.moveToFirst()) {
                    TimeModel model = new TimeModel(
                            cursor.getInt(cursor.getColumnIndex("id")),
                            cursor.getString(cursor.getColumnIndex("name")),
                            cursor.getInt(cursor.getColumnIndex("minute")),
                            cursor.getInt(cursor.getColumnIndex("second")),
                            cursor.getInt(cursor.getColumnIndex("completed")));
                    return model;
                }
            } finally {
                // The finally block closes the cursor even when the model is returned from inside
                // the try.
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {}
        return null;
    }

    /**
     * Finds the row by the model's id and rewrites only minute, second and completed, leaving name
     * as it was; the result is the number of rows changed, 0 when no row has that id.
     */
    public int updateTime(TimeModel model) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("minute", model.getMinute());
        values.put("second", model.getSecond());
        values.put("completed", model.getCompleted());

        // updating row
        return db.update("time_history", values, "id" + " = ?",
                new String[] { String.valueOf(model.getId()) });
    }

    // returns null when there are no rows or the query fails
    public List getAlltime() {
        try {
            List time = new ArrayList();
            String selectQuery = "SELECT * FROM time_history";

            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);

            try {
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        TimeModel model = new TimeModel(
                                cursor.getInt(cursor.getColumnIndex("id")),
                                cursor.getString(cursor.getColumnIndex("name")),
                                cursor.getInt(cursor.getColumnIndex("minute")),
                                cursor.getInt(cursor.getColumnIndex("second")),
                                cursor.getInt(cursor.getColumnIndex("completed")));
                        time.add(model);
                    } while (cursor.moveToNext());
                    return time;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {}

        return null;
    }

    /**
     * Passing "1" as the where clause matches every row and makes SQLite report the deleted count;
     * -1 is returned if opening the database or the delete throws.
     */
    public int deleteAlltime() {
        int result = -1;
        try {
            result = getWritableDatabase().delete("time_history", "1", null);

        } catch (Exception e) {}
        return result;
    }
}
