/*
 * Empties the shared database user_manager_ispirit_63 by deleting every row from seventeen tables
 * and then compacting the file with VACUUM; its own onCreate and onUpgrade do nothing.
 */
package com.example.ehiddenbrain_v03.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class RemoveAllRecordsFromAllTables extends SQLiteOpenHelper {
    // Database Name
    private static final String DATABASE_NAME = "user_manager_ispirit_63";

    public RemoveAllRecordsFromAllTables(Context context) {
        super(context, DATABASE_NAME, null, 6);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void removeAll()
    {
        // The deletes run one by one with no transaction. If a statement throws, for example
        // because a table does not exist, the tables already cleared stay empty and the rest keep
        // their rows.
        SQLiteDatabase db = this.getWritableDatabase();
        Log.d("user deleted","2");
        db.execSQL("delete from app_updates");
        db.execSQL("delete from user_tbl");
        db.execSQL("delete from video");
        db.execSQL("delete from univ_year_sem");
        db.execSQL("delete from unit");
        db.execSQL("delete from topic");
        db.execSQL("delete from subject");
        db.execSQL("delete from semester");
        db.execSQL("delete from department");
        db.execSQL("delete from university");
        db.execSQL("delete from payment");
        db.execSQL("delete from sem_videos_count");
        db.execSQL("delete from topic_table");
        db.execSQL("delete from mcq");
        db.execSQL("delete from mcqattempt");
        db.execSQL("delete from mcqresponse");
        db.execSQL("delete from config");

        Log.d("user deleted","3");
        // VACUUM rebuilds the file to release the space freed by the deletes; SQLite rejects it
        // inside a transaction, and none is open here.
        db.execSQL("vacuum");
        db.close();
    }
}
