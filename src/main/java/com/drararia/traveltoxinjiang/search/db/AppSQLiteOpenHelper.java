/*
 * Stores search history per search type in a local SQLite table. insertHistory removes any
 * duplicate, adds the new entry and then trims the rows of that type to getMaxSearchHistoryCount.
 * getSearchHistory reads keys newest first by autoincrement id, and clearHistory deletes all rows
 * of one type.
 */
package com.drararia.traveltoxinjiang.search.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class AppSQLiteOpenHelper extends SQLiteOpenHelper {

    public AppSQLiteOpenHelper(Context context) {
        // Database file "travel_db" at schema version 1, which is the version onCreate builds.
        super(context, "travel_db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // search_time defaults to local time, but ordering uses id, which grows with each insert.
        String sql = "create table if not exists search_history_list(id integer primary key autoincrement,search_key text, search_type text, search_time TIMESTAMP default (datetime('now','localtime')))";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public ArrayList<String> getSearchHistory(String searchType){
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();

        // Ordering by id descending returns the most recent entries first.
        Cursor cursor = sqLiteDatabase.query("search_history_list", new String[]{"id", "search_key"}, "search_type=?", new String[]{searchType}, null, null, "id desc");

        ArrayList<String> result = new ArrayList<>();
        while (cursor.moveToNext()){
            result.add(cursor.getString(cursor.getColumnIndex("search_key")));
        }
        cursor.close();
        sqLiteDatabase.close();
        return result;
    }

    public void insertHistory(String searchKey, String searchType){

        SQLiteDatabase wDb = getWritableDatabase();

        // Deleting an equal key and type first means a repeated search moves to the top with a new
        // id instead of appearing twice.
        wDb.delete("search_history_list", "search_key=? and search_type=?", new String[]{searchKey, searchType});

        ContentValues params = new ContentValues();
        params.put("search_key", searchKey);
        params.put("search_type", searchType);

        wDb.insert("search_history_list", null, params);

        // Counts only rows of this type, so each type has its own cap.
        Cursor cursor = wDb.rawQuery("select count(*) from search_history_list where search_type=?", new String[]{searchType});
        cursor.moveToFirst();
        long count = cursor.getLong(0);
        cursor.close();
        // With 31 rows of a type and a cap of 30, the subquery keeps the 30 highest ids and the
        // single oldest row is deleted.
        if (count > getMaxSearchHistoryCount()){
            // keep only the newest entries of this type
            String sql = "delete from search_history_list where search_type=? and id not in (select id from search_history_list where search_type=? order by id desc limit " + getMaxSearchHistoryCount() + ")";
            wDb.execSQL(sql, new String[]{searchType, searchType});
        }
    }

    public void clearHistory(String searchType){
        SQLiteDatabase wDb = getWritableDatabase();
        String sql = "delete from search_history_list where search_type=?";
        wDb.execSQL(sql, new String[]{searchType});
    }

    /**
     * Cap on stored entries per search type, also used as the limit in the trim query.
     */
    public int getMaxSearchHistoryCount(){
        return 30;
    }
}
