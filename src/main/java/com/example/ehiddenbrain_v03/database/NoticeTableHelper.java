/*
 * Stores notices with an id, name, desc, url and rank in the notice table of the same
 * user_manager_ispirit_63 database that McqTableHelper opens. Rows map to Notice objects as plain
 * text, with no encryption. Insert, update and delete each open the database, write, close it and
 * log under the zzz tag. getAllNotices reads all rows in rank order, and getNoticeById reads one
 * row by primary key.
 */
package com.example.ehiddenbrain_v03.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.example.ehiddenbrain_v03.pojo.Notice;

import java.util.ArrayList;
import java.util.List;

public class NoticeTableHelper extends SQLiteOpenHelper {

    // Database Name
    public static final String DATABASE_NAME = "user_manager_ispirit_63";

    // Notice table name
    public static final String TABLE_NOTICE = "notice";

    /**
     * NOTICE_ID names the primary-key column sem_id. updateNotice and deleteNotice write sem_id
     * literally in their where clauses, so renaming the constant alone would make those clauses
     * name a column that does not exist.
     */
    public static final String NOTICE_ID = "sem_id";
    public static final String NOTICE_NAME = "name";
    public static final String NOTICE_DESC = "desc";
    public static final String NOTICE_URL = "url";
    public static final String NOTICE_RANK = "rank";

    /**
     * rank has TEXT affinity, so the ASC sort in getAllNotices is string order: '10' comes before
     * '2'.
     */
    public static String CREATE_NOTICE_TABLE = "CREATE TABLE " + TABLE_NOTICE+ "("
            + NOTICE_ID + " INTEGER PRIMARY KEY NOT NULL,"+ NOTICE_NAME + " TEXT,"
            + NOTICE_DESC + " TEXT," + NOTICE_URL + " TEXT"+","+NOTICE_RANK + " TEXT"+")";


    /**
     * Same name and version 6 as McqTableHelper, so both helpers open one file at one version.
     */
    public NoticeTableHelper(Context context) {
        super(context, DATABASE_NAME, null, 6);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    // INSERT NOTICE
    public void insertNotice(Notice notice) {
        // The caller supplies sem_id. A duplicate makes insert log the error and return -1 without
        // throwing, and the zzz log line still reports the notice as inserted.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(NOTICE_ID, notice.getId());
        values.put(NOTICE_NAME, notice.getName());
        values.put(NOTICE_DESC, notice.getDesc());
        values.put(NOTICE_URL, notice.getUrl());
        values.put(NOTICE_RANK, notice.getRank());



        // Inserting Row
        db.insert(TABLE_NOTICE, null, values);
        db.close(); // Closing database connection
        Log.d("zzz","notice inserted "+notice.getName());
    }



    // GET ALL NOTICES
    public List<Notice> getAllNotices() {

        List<Notice> notice_List = new ArrayList<Notice>();

        // Returns all notices in rank string order, or an empty list for an empty table. sem_id is
        // read as a string and parsed with Integer.parseInt, so a NULL id throws
        // NumberFormatException.
        String selectQuery = "SELECT  * FROM " + TABLE_NOTICE+ " ORDER BY "+ NOTICE_RANK +" ASC";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Notice notice = new Notice();
                notice.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(NOTICE_ID))));
                notice.setName(cursor.getString(cursor.getColumnIndex(NOTICE_NAME)));
                notice.setDesc(cursor.getString(cursor.getColumnIndex(NOTICE_DESC)));
                notice.setUrl(cursor.getString(cursor.getColumnIndex(NOTICE_URL)));
                notice.setRank(cursor.getString(cursor.getColumnIndex(NOTICE_RANK)));
                Log.d("zzz","get notice "+ notice.getName());


                // Adding notice to list
                notice_List.add(notice);
            } while (cursor.moveToNext());
        }

        cursor.close();
        Log.d("zzz" ,"list size " + notice_List.size());
        return notice_List;
    }



    // GET NOTICES BY ID
    public Notice getNoticeById(int id) {

        // Returns null when no notice has the id. sem_id is the primary key, so the loop, which
        // would keep the last row, sees at most one.
        String selectQuery = "SELECT  * FROM " + TABLE_NOTICE+ " WHERE "+ NOTICE_ID + " = " + id;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        Notice notice = null;

        // looping through all rows, keeping the last one
        if (cursor.moveToFirst()) {
            do {
                notice = new Notice();
                notice.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(NOTICE_ID))));
                notice.setName(cursor.getString(cursor.getColumnIndex(NOTICE_NAME)));
                notice.setDesc(cursor.getString(cursor.getColumnIndex(NOTICE_DESC)));
                notice.setUrl(cursor.getString(cursor.getColumnIndex(NOTICE_URL)));
                notice.setRank(cursor.getString(cursor.getColumnIndex(NOTICE_RANK)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return notice;
    }

    // UPDATE NOTICES
    public void updateNotice(Notice notice) {
        // sem_id is written back with the same value used in the where clause, so the key stays
        // unchanged. An id that is not stored updates zero rows, and the log still reports an
        // update.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(NOTICE_ID, notice.getId());
        values.put(NOTICE_NAME, notice.getName());
        values.put(NOTICE_DESC, notice.getDesc());
        values.put(NOTICE_URL, notice.getUrl());
        values.put(NOTICE_RANK, notice.getRank());

        // updating row
        db.update(TABLE_NOTICE, values,  " sem_id = ?", new String[] { String.valueOf(notice.getId())});
        db.close();
        Log.d("zzz","notice update "+notice.getName());
    }

    // DELETE NOTICES
    public void deleteNotice(int sem_id) {
        // An id that does not exist deletes nothing and raises no error.
        SQLiteDatabase db = this.getWritableDatabase();

        // delete notice by id
        db.delete(TABLE_NOTICE,  " sem_id = ?",
                new String[] { String.valueOf(sem_id) });
        db.close();
        Log.d("zzz","notice delete ");

    }




    /**
     * Makes no schema change when the stored version is older than 6.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
