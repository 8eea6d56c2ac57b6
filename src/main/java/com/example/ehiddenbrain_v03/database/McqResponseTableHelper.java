/*
 * Wraps one SQLite table of multiple-choice answers, opened through Android's SQLiteOpenHelper at
 * schema version 6. Each public method opens the database itself, runs one read, insert, delete or
 * count, and closes it again, so no connection or cursor is shared between calls. Reads turn each
 * row into a McqResponse object, and inserts take one and stamp both time columns with the current
 * GMT time. The create and upgrade hooks run no SQL, so nothing here creates or alters the table.
 */
package com.example.ehiddenbrain_v03.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.example.ehiddenbrain_v03.pojo.McqResponse;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Constructor public and all methods are grouped in this class for easy access
 * DB Name -  user_manager_ispirit_63
 * model class used is  - McqResponse.java
 */
public class McqResponseTableHelper extends SQLiteOpenHelper {


    public static final String DATABASE_NAME = "user_manager_ispirit_63";


    public static final String TABLE_MCQ_RESPONSE = "mcqresponse";



    /**
     * Schema for the table: SQLite assigns response_id, and the two datetime columns hold text in
     * the pattern written by insertMcqResponse.
     */
    public static String CREATE_MCQ_RESPONSE_TABLE = "CREATE TABLE "
            + TABLE_MCQ_RESPONSE + "(response_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
            "mcq_id INTEGER," +
            "selected_answer TEXT," +
            "is_correct TEXT," +
            "attempt_no INTEGER," +
            "is_practice TEXT," +
            "video_duration INTEGER," +
            "countdown_value INTEGER," +
            "reserved_1 TEXT," +
            "reserved_2 TEXT," +
            "created_datetime TEXT," +
            "updated_datetime TEXT)"
            ;




    public McqResponseTableHelper(Context context){
        // Version 6 is compared with the version stored in the database file; a lower stored
        // version triggers onUpgrade, which here leaves the schema unchanged.
        super(context, DATABASE_NAME, null, 6);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    // To get all attempted mcq along with its response
    public ArrayList<McqResponse> getAllMcqResponse(){
        ArrayList<McqResponse> listResponseObjects = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT  * FROM " + TABLE_MCQ_RESPONSE, null);
        Log.d("dbPath-",db.getPath());
        // moveToFirst returns false on an empty table, so the loop is skipped and an empty list is
        // returned rather than null.
        if(cursor.moveToFirst()){
            do{
                McqResponse response = new McqResponse();

                // Integer columns are read as strings and parsed, so a NULL in response_id,
                // mcq_id, attempt_no, video_duration or countdown_value makes parseInt or
                // parseLong throw and ends the read.
                response.setResponse_id(Integer.parseInt(cursor.getString(cursor.getColumnIndex("response_id"))));
                response.setMcq_id(Integer.parseInt(cursor.getString(cursor.getColumnIndex("mcq_id"))));
                response.setSelected_answer(cursor.getString(cursor.getColumnIndex("selected_answer")));
                response.setIs_correct(cursor.getString(cursor.getColumnIndex("is_correct")));
                response.setAttempt_no(Integer.parseInt(cursor.getString(cursor.getColumnIndex("attempt_no"))));
                response.setIs_practice(cursor.getString(cursor.getColumnIndex("is_practice")));
                response.setVideo_duration(Integer.parseInt(cursor.getString(cursor.getColumnIndex("video_duration"))));
                response.setCountdown_value(Long.parseLong(cursor.getString(cursor.getColumnIndex("countdown_value"))));
                response.setReserved_1(cursor.getString(cursor.getColumnIndex("reserved_1")));
                response.setCreated_datetime(cursor.getString(cursor.getColumnIndex("created_datetime")));
                response.setUpdated_datetime(cursor.getString(cursor.getColumnIndex("updated_datetime")));

                listResponseObjects.add(response);
            }while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return listResponseObjects;
    }

    public void insertMcqResponse(McqResponse mcqresponse){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues insValues = new ContentValues();

        // The pattern carries no zone marker, so setting the formatter to GMT is what makes the
        // stored text GMT; without it the device's default zone would be used.
        Date date = Calendar.getInstance(TimeZone.getTimeZone("GMT")).getTime();
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        String dateISO = df.format(date);

        // response_id is not put, so AUTOINCREMENT assigns it and any id already set on the object
        // is ignored.
        insValues.put("mcq_id",mcqresponse.getMcq_id());
        insValues.put("selected_answer",mcqresponse.getSelected_answer());
        insValues.put("is_correct",mcqresponse.getIs_correct());
        insValues.put("attempt_no",mcqresponse.getAttempt_no());
        insValues.put("is_practice",mcqresponse.getIs_practice());
        insValues.put("video_duration",mcqresponse.getVideo_duration());
        insValues.put("countdown_value",mcqresponse.getCountdown_value());
        insValues.put("reserved_1",mcqresponse.getReserved_1());
        insValues.put("reserved_2",mcqresponse.getReserved_2());
        insValues.put("created_datetime",dateISO);
        // Both columns get the same string, so a new row's created and updated values are always
        // equal.
        insValues.put("updated_datetime",dateISO);

        // The new row id returned by insert is not passed back to the caller.
        db.insert(TABLE_MCQ_RESPONSE,null,insValues);

        db.close();

    }


    public void removeAllecordsFromMcqResponse(){
        SQLiteDatabase db = this.getWritableDatabase();
        // A plain DELETE keeps the AUTOINCREMENT counter, so later inserts keep numbering after
        // the highest id ever used.
        db.execSQL("delete from mcqresponse");
        Log.d("McqResponse","**Removed");
        db.close();
    }

    public void deleteResponseById(int responseIdToDelete){
        SQLiteDatabase db = this.getWritableDatabase();
        // For example, id 7 is bound as "7" to the placeholder; rowsAffected is 1 if that row
        // existed and 0 otherwise, and is only logged.
        int rowsAffected = db.delete(TABLE_MCQ_RESPONSE, "response_id = ?", new String[]{String.valueOf(responseIdToDelete)});

        Log.d("DelRes***-", String.valueOf(rowsAffected));
        db.close();
    }

    // Returns true unless the table is known to hold at least one response
    public boolean checkMcqRes(){
        SQLiteDatabase db = this.getWritableDatabase();
        // Stays true when the database or cursor is null or the cursor yields no row.
        boolean isEmpty = true;
        if(db != null){
            // COUNT(*) yields one row: 3 for three responses gives false, 0 gives true.
            Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + TABLE_MCQ_RESPONSE, null);
            if (cursor != null && cursor.moveToFirst()) {
                if (cursor.getInt(0) != 0){
                    isEmpty = false;
                }
            }

            cursor.close();
        }
        return isEmpty;
    }
}
