/*
 * Records per-video counters of test, exam and video attempts in the mcqattempt table of the
 * database the other helpers also open. insertMcqAttempt adds a row stamped with the current GMT
 * time. The count getters read one counter from the first row for a video id, and the two update
 * methods overwrite one counter on every row with that id. isAttemptEmpty and
 * isExamAttemptEmptyByVideoId report whether any row, or any row for a video, exists, and
 * removeAllecordsFromMcqAttempt clears the table.
 */
package com.example.ehiddenbrain_v03.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.example.ehiddenbrain_v03.pojo.McqAttempt;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class McqAttemptTableHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "user_manager_ispirit_63";
    public static final String TABLE_MCQ_ATTEMPT = "mcqattempt";

    /**
     * attempt_id comes from AUTOINCREMENT, so inserts never set it; video_id has no uniqueness
     * constraint, so several rows can share one video.
     */
    public static String CREATE_MCQ_ATTEMPT_TABLE = "CREATE TABLE " + TABLE_MCQ_ATTEMPT + "("
            + "attempt_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
            + "video_id INTEGER,"
            + "test_attempt_count INTEGER,"
            + "exam_attempt_count INTEGER,"
            + "video_attempt_count INTEGER,"
            + "reserved TEXT,"
            + "created_datetime TEXT,"
            + "updated_datetime TEXT" + ")";


    public McqAttemptTableHelper(Context context) {
        super(context, DATABASE_NAME, null, 6);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
    }


    /**
     * Maps every column except attempt_id into McqAttempt objects; the four integer columns are
     * read as text and parsed, so a NULL in any of them makes parseInt throw.
     */
    public ArrayList<McqAttempt> getAllMcqAttemt() {
        ArrayList<McqAttempt> mcqAttemptArrayList = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_MCQ_ATTEMPT;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        Log.d("dbPath-", db.getPath());
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                McqAttempt mcqAttempt = new McqAttempt();
                mcqAttempt.setVideo_id(Integer.parseInt(cursor.getString(cursor.getColumnIndex("video_id"))));
                mcqAttempt.setTest_attempt_count(Integer.parseInt(cursor.getString(cursor.getColumnIndex("test_attempt_count"))));
                mcqAttempt.setExam_attempt_count(Integer.parseInt(cursor.getString(cursor.getColumnIndex("exam_attempt_count"))));
                mcqAttempt.setVideo_attempt_count(Integer.parseInt(cursor.getString(cursor.getColumnIndex("video_attempt_count"))));
                mcqAttempt.setReserved(cursor.getString(cursor.getColumnIndex("reserved")));
                mcqAttempt.setCreated_datetime(cursor.getString(cursor.getColumnIndex("created_datetime")));
                mcqAttempt.setUpdated_datetime(cursor.getString(cursor.getColumnIndex("updated_datetime")));
                mcqAttemptArrayList.add(mcqAttempt);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return mcqAttemptArrayList;
    }

    public void insertMcqAttempt(McqAttempt mcqAttempt) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // current date and time
        Date dateNGMTFormat = Calendar.getInstance(TimeZone.getTimeZone("GMT")).getTime();
        DateFormat formatterGMT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        formatterGMT.setTimeZone(TimeZone.getTimeZone("GMT"));
        String currentDateTime = formatterGMT.format(dateNGMTFormat);
        values.put("video_id", mcqAttempt.getVideo_id());
        values.put("test_attempt_count", mcqAttempt.getTest_attempt_count());
        values.put("exam_attempt_count", mcqAttempt.getExam_attempt_count());
        values.put("video_attempt_count", mcqAttempt.getVideo_attempt_count());
        values.put("reserved", mcqAttempt.getReserved());
        values.put("created_datetime", currentDateTime);
        values.put("updated_datetime", currentDateTime);
        // count is the new row id, or -1 if the insert failed; it is only logged.
        long count = db.insert(TABLE_MCQ_ATTEMPT, null, values);
        Log.d("McqAttemptInsert", String.valueOf(count));
        db.close();
    }

    /**
     * COUNT(*) always yields one row, so the result turns false as soon as the table holds at
     * least one row.
     */
    public boolean isAttemptEmpty() {
        boolean flag = true;
        SQLiteDatabase db = this.getWritableDatabase();
        if (db == null) {
            return true;
        } else {
            Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + TABLE_MCQ_ATTEMPT, null);
            if (cursor != null && cursor.moveToFirst()) {
                if (cursor.getInt(0) != 0) flag = false;
            }
            cursor.close();
        }
        return flag;
    }


    /**
     * Counts rows with the given video_id, whatever their exam_attempt_count; returns true only
     * when there are none.
     */
    public boolean isExamAttemptEmptyByVideoId(int id) {
        boolean flag = true;
        ArrayList<McqAttempt> mcqAttemptArrayList = new ArrayList<>();
        String selectQuery = "SELECT COUNT(*) FROM " + TABLE_MCQ_ATTEMPT + " WHERE video_id =" + id;
        SQLiteDatabase db = this.getWritableDatabase();
        if (db == null) {
            return true;
        } else {
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor != null && cursor.moveToFirst()) {
                if (cursor.getInt(0) != 0) flag = false;
            }
            cursor.close();
        }

        return flag;
    }

    /**
     * Returns exam_attempt_count from the first row with that video id, or 0 when none exists;
     * with several rows for one id, the query sets no order for which comes first.
     */
    public int getExamAttemptCountByVideoId(int id) {
        int count = 0;
        ArrayList<McqAttempt> mcqAttemptArrayList = new ArrayList<>();
        String selectQuery = "SELECT  exam_attempt_count FROM " + TABLE_MCQ_ATTEMPT + " WHERE video_id =" + id;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        Log.d("dbPath-", db.getPath());
        // read the count from the first row, if any
        if (cursor.moveToFirst()) {
            count = Integer.parseInt(cursor.getString(cursor.getColumnIndex("exam_attempt_count")));

        }
        cursor.close();
        db.close();
        Log.d("TheTestCount", String.valueOf(count));
        return count;
    }

    /**
     * Same lookup as getExamAttemptCountByVideoId but for test_attempt_count, again 0 when the id
     * has no row.
     */
    public int getTestAttemptCountByVideoId(int id) {
        int count = 0;
        ArrayList<McqAttempt> mcqAttemptArrayList = new ArrayList<>();
        String selectQuery = "SELECT  test_attempt_count FROM " + TABLE_MCQ_ATTEMPT + " WHERE video_id =" + id;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        Log.d("dbPath-", db.getPath());
        // read the count from the first row, if any
        if (cursor.moveToFirst()) {
            count = Integer.parseInt(cursor.getString(cursor.getColumnIndex("test_attempt_count")));
        }
        cursor.close();
        db.close();
        Log.d("TheTestCount", String.valueOf(count));
        return count;
    }

    /**
     * Same lookup for video_attempt_count, 0 when the id has no row.
     */
    public int getVideoAttemptCountByVideoId(int id) {
        int count = 0;
        ArrayList<McqAttempt> mcqAttemptArrayList = new ArrayList<>();
        String selectQuery = "SELECT  video_attempt_count FROM " + TABLE_MCQ_ATTEMPT + " WHERE video_id =" + id;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        Log.d("dbPath-", db.getPath());
        // read the count from the first row, if any
        if (cursor.moveToFirst()) {
            count = Integer.parseInt(cursor.getString(cursor.getColumnIndex("video_attempt_count")));
        }
        cursor.close();
        db.close();
        Log.d("@@VideoCount", String.valueOf(count));
        return count;
    }

    /**
     * Sets only exam_attempt_count, on every row whose video_id matches; updated_datetime is left
     * as it was, and no row is created for an absent id.
     */
    public void updateMcqAttempt(McqAttempt mcqAttempt) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("exam_attempt_count", mcqAttempt.getExam_attempt_count());
        db.update(TABLE_MCQ_ATTEMPT, values, "video_id = ?",
                new String[]{String.valueOf(mcqAttempt.getVideo_id())});
        db.close();
    }

    /**
     * Sets only video_attempt_count on every matching row; in this class test_attempt_count is
     * written only on insert.
     */
    public void updateMcqVideoAttempt(McqAttempt mcqAttempt) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("video_attempt_count", mcqAttempt.getVideo_attempt_count());
        db.update(TABLE_MCQ_ATTEMPT, values, "video_id = ?",
                new String[]{String.valueOf(mcqAttempt.getVideo_id())});
        db.close();
    }


    /**
     * A DELETE with no WHERE removes all rows; AUTOINCREMENT keeps its sequence, so later
     * attempt_id values continue above the removed ones.
     */
    public void removeAllecordsFromMcqAttempt() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_MCQ_ATTEMPT);
        Log.d("McqAttempt", "**Removed");
        // close db connection
        db.close();
    }
}
