/*
 * Stores per-semester video and subject totals in the sem_videos_count table of a database it
 * shares, by name and version 6, with the semester and subject helpers. addSemVideosCount writes
 * one row keyed by sem_video_id and switches to an update when the insert is rejected.
 * deleteAllPrevSemVideosCount empties the table, and getAllSemVideosCount and getSemSubjectCount
 * read rows back into SemVideos objects by column position. The class never creates the table
 * itself: onCreate and onUpgrade run no statements, and the schema exists here only as the public
 * CREATE_SEM_VIDEOS_COUNT_TABLE string.
 */
package com.example.ehiddenbrain_v03.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.example.ehiddenbrain_v03.pojo.SemVideos;

import java.util.ArrayList;
import java.util.List;

public class SemVideosCountTableHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "user_manager_ispirit_63";
    public static final String TABLE_SEM_VIDEOS_COUNT = "sem_videos_count";
    public static final String SEM_VIDEO_ID = "sem_video_id";
    public static final String UNIV_YEAR_SEM_ID = "univ_year_sem_id";

    /**
     * The column order here fixes positions 0 to 4, which both read methods pass to getString, so
     * inserting or reordering a column shifts every index they read. The semester column reuses
     * SemesterTableHelper.SEMESTER_ID as its name.
     */
    public static String CREATE_SEM_VIDEOS_COUNT_TABLE = "CREATE TABLE " + TABLE_SEM_VIDEOS_COUNT + "(" + SEM_VIDEO_ID +" INTEGER PRIMARY KEY NOT NULL,"
            + UNIV_YEAR_SEM_ID + " INTEGER," + SemesterTableHelper.SEMESTER_ID + " INTEGER," + "total_videos" + " INTEGER,"
            + "total_subjects" + " INTEGER)";

    public SemVideosCountTableHelper(Context context) {
        // Version 6 must match the other helpers that open this database name, since
        // SQLiteOpenHelper compares it with the version stored in the file.
        super(context, DATABASE_NAME, null, 6);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addSemVideosCount (SemVideos videos){
        SQLiteDatabase db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(SemVideosCountTableHelper.SEM_VIDEO_ID, videos.getSem_video_id());
        values.put(UNIV_YEAR_SEM_ID, videos.getUniv_year_sem_id());
        values.put(SemesterTableHelper.SEMESTER_ID, videos.getSem_id());
        values.put("total_videos", videos.getTotal_videos());
        values.put("total_subjects", videos.getTotal_subjects());

        // Inserting Row; falls back to an update when the row already exists
        long id = db.insert(TABLE_SEM_VIDEOS_COUNT, null, values);
        Log.d("addSemVideosCount**-", String.valueOf(id));
        // SQLiteDatabase.insert returns -1 instead of throwing when the row is rejected, for
        // example when sem_video_id 5 already exists; the update then overwrites all five columns
        // of row 5 with the new values, and if no row has that id it changes nothing.
        if (id == -1){
            Log.d("addSemVideosCount2**--", String.valueOf(id));
            db.update(TABLE_SEM_VIDEOS_COUNT, values, SEM_VIDEO_ID + " = ?",
                    new String[]{String.valueOf(videos.getSem_video_id())});

        }
        db.close();
    }

    public void deleteAllPrevSemVideosCount (){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_SEM_VIDEOS_COUNT);
        db.close();
    }

    // Get all Semester Videos Count
    public List<SemVideos> getAllSemVideosCount() {
        List<SemVideos> semVideosList = new ArrayList<SemVideos>();
        // Select All Query
        String selectQuery = "SELECT * FROM " + TABLE_SEM_VIDEOS_COUNT;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if(cursor != null){
            Log.d("semCursor", String.valueOf(cursor.getCount()));
        } else {
            Log.d("semCursorElse", "ttt");

        }


        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                SemVideos semVideos = new SemVideos();
                // Each value is read as text and parsed, so a NULL in any column gives a null
                // string, parseInt throws NumberFormatException, and the whole read ends.
                semVideos.setSem_video_id(Integer.parseInt(cursor.getString(0)));
                semVideos.setUniv_year_sem_id(Integer.parseInt(cursor.getString(1)));
                semVideos.setSem_id(Integer.parseInt(cursor.getString(2)));
                semVideos.setTotal_videos(Integer.parseInt(cursor.getString(3)));
                semVideos.setTotal_subjects(Integer.parseInt(cursor.getString(4)));

                // Adding SemVideos to list
                semVideosList.add(semVideos);
            } while (cursor.moveToNext());
        }

        cursor.close();

        // return SemVideos list
        return semVideosList;
    }

    /**
     * Loads every row whose sem_id equals semId but uses only the first one; with no ORDER BY, the
     * first row is whichever SQLite returns first. For example, rows for semester 3 with
     * total_subjects 7 and 9 may give 7.
     */
    public int getSemSubjectCount(int semId){
        List<SemVideos> semVideosList = new ArrayList<SemVideos>();
        // Select the rows of the given semester
        String selectQuery = "SELECT * FROM " + TABLE_SEM_VIDEOS_COUNT + " WHERE " + SemesterTableHelper.SEMESTER_ID + "=" + semId;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        int count = 0;

        // looping through all rows and adding to list
        if (cursor != null && cursor.moveToFirst()) {
            do {
                SemVideos semVideos = new SemVideos();
                semVideos.setSem_video_id(Integer.parseInt(cursor.getString(0)));
                semVideos.setUniv_year_sem_id(Integer.parseInt(cursor.getString(1)));
                semVideos.setSem_id(Integer.parseInt(cursor.getString(2)));
                semVideos.setTotal_videos(Integer.parseInt(cursor.getString(3)));
                semVideos.setTotal_subjects(Integer.parseInt(cursor.getString(4)));

                // Adding SemVideos to list
                semVideosList.add(semVideos);
            } while (cursor.moveToNext());
        }

        if (cursor != null) cursor.close();

        // the first row's subject total, or 0 when there is none
        try {
            // An empty list makes get(0) throw IndexOutOfBoundsException, which the catch turns
            // into 0, so a semester with no row counts as zero subjects.
            count = semVideosList.get(0).getTotal_subjects();
        }catch (Exception e){
            count = 0;
        }


        return count;
    }
}
