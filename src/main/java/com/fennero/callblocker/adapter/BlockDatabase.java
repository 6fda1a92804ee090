/*
 * Keeps one shared SQLiteOpenHelper over a version-1 database with two tables. The entries table
 * holds the name, number and mode of each stored number, and the log table holds the name, number
 * and time in milliseconds of each blocked call. getInstance builds the helper once from the
 * application context, so it can outlive any activity that asks for it.
 */
package com.fennero.callblocker.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored numbers, each under one mode (1 black list, 0 white list), and the log of blocked
 * calls.
 */
public class BlockDatabase extends SQLiteOpenHelper {
    private static BlockDatabase instance;

    public static synchronized BlockDatabase getInstance(Context context) {
        // synchronized stops two threads from both seeing null and creating two helpers.
        if (instance == null) {
            instance = new BlockDatabase(context.getApplicationContext());
        }
        return instance;
    }

    private BlockDatabase(Context context) {
        super(context, "call_blocker.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE entries (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, number TEXT, mode INTEGER)");
        db.execSQL("CREATE TABLE log (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, number TEXT, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void add(String name, String number, int mode) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("number", number);
        values.put("mode", mode);
        getWritableDatabase().insert("entries", null, values);
    }

    public void remove(String number) {
        // Deletes every row holding this exact number, whichever mode it is stored under.
        getWritableDatabase().delete("entries", "number = ?", new String[]{number});
    }

    /**
     * The mode the number is stored under, or -1 when it is not stored.
     */
    public int getMode(String number) {
        Cursor cursor = getReadableDatabase().query("entries", new String[]{"mode"}, "number = ?",
                new String[]{number}, null, null, null);
        try {
            // Matching is on the exact stored text; if several rows hold the number, the first row
            // the query returns decides.
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        } finally {
            cursor.close();
        }
    }

    public List getEntries(int mode) {
        List result = new ArrayList();
        Cursor cursor = getReadableDatabase().query("entries", new String[]{"name", "number"}, "mode = ?",
                new String[]{String.valueOf(mode)}, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                result.add(new BlockEntry(cursor.getString(0), cursor.getString(1)));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    public void addLog(BlockLogItem item) {
        ContentValues values = new ContentValues();
        values.put("name", item.name);
        values.put("number", item.number);
        // A null date throws here; the time column stores Date.getTime milliseconds.
        values.put("time", item.date.getTime());
        getWritableDatabase().insert("log", null, values);
    }
}
