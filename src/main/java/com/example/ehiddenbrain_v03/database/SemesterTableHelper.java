/*
 * Reads and writes rows of the semester table, mapping each one to a Semester with id, name, type,
 * rank and integer value. Every reader looks up columns by name with getColumnIndex, so the
 * readers do not depend on column order. The readers list all semesters ordered by rank, list all
 * semesters but sem_id 100, or fetch one by id; the writers insert, update or delete a single row
 * keyed on sem_id. Like the other helpers for this database, it creates and upgrades nothing
 * itself: its CREATE and ALTER statements exist only as public strings.
 */
package com.example.ehiddenbrain_v03.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.ehiddenbrain_v03.pojo.Semester;

import java.util.ArrayList;
import java.util.List;

public class SemesterTableHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "user_manager_ispirit_63";
    public static final String TABLE_SEMESTER = "semester";
    /**
     * This column name is shared: the subject and sem_videos_count tables use this constant for
     * their own semester column.
     */
    public static final String SEMESTER_ID = "sem_id";
    public static final String SEMESTER_NAME = "name";
    public static final String SEMESTER_TYPE = "type";
    public static final String SEMESTER_RANK = "rank";

    public static final String SEMESTER_Value = "value";
    public static String CREATE_SEMESTER_TABLE = "CREATE TABLE " + TABLE_SEMESTER + "("
            + SEMESTER_ID + " INTEGER PRIMARY KEY NOT NULL," + SEMESTER_NAME + " TEXT," + SEMESTER_TYPE + " TEXT,"+ SEMESTER_RANK + " TEXT,"+ SEMESTER_Value + " INTEGER)";

    //update
    public static String ALTER_SEMESTER_ADD_SEMESTER_RANK = "ALTER TABLE " + TABLE_SEMESTER + " ADD COLUMN " + SEMESTER_RANK + " TEXT";

    public SemesterTableHelper(Context context) {
        super(context, DATABASE_NAME, null, 6);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Only the id of the passed Semester is used; its other fields play no part, and an id with no
     * matching row deletes nothing.
     */
    public void deleteSemester(Semester semester){
        SQLiteDatabase db = this.getWritableDatabase();
        // Delete
        db.delete(TABLE_SEMESTER, SEMESTER_ID + " = ?", new String[] { String.valueOf(semester.getSem_id())});
        db.close();
    }

    // Get all Semester
    public List<Semester> getAllSemesters() {
        // Rows come back ordered by rank, which is a TEXT column, so they sort as strings: ranks
        // "1", "10", "2" come in that order, not numerically. value is parsed with parseInt, so a
        // NULL value throws NumberFormatException.
        List<Semester> semesterList = new ArrayList<Semester>();

        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_SEMESTER +" ORDER BY "+ SEMESTER_RANK +" ASC";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                Semester s = new Semester();
                s.setSem_id(Integer.parseInt(c.getString(c.getColumnIndex(SEMESTER_ID))));
                s.setName(c.getString(c.getColumnIndex(SEMESTER_NAME)));
                s.setType(c.getString(c.getColumnIndex(SEMESTER_TYPE)));
                s.setValue(Integer.parseInt(c.getString(c.getColumnIndex(SEMESTER_Value))));
                s.setRank(c.getString(c.getColumnIndex(SEMESTER_RANK)));

                // Adding Semester to list
                semesterList.add(s);
            } while (c.moveToNext());
        }

        // return Semester list
        c.close();
        return semesterList;
    }

    public List<Semester> getAllSemestersExceptFeatured() {
        // Unlike getAllSemesters, this query has no ORDER BY, so rows come in whatever order
        // SQLite returns them.
        List<Semester> semesterList = new ArrayList<Semester>();

        // Select all semesters except the featured one (id 100)
        String selectQuery = "SELECT  * FROM " + TABLE_SEMESTER +" WHERE "+ SEMESTER_ID +" != 100";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                Semester s = new Semester();
                s.setSem_id(Integer.parseInt(c.getString(c.getColumnIndex(SEMESTER_ID))));
                s.setName(c.getString(c.getColumnIndex(SEMESTER_NAME)));
                s.setType(c.getString(c.getColumnIndex(SEMESTER_TYPE)));
                s.setValue(Integer.parseInt(c.getString(c.getColumnIndex(SEMESTER_Value))));
                s.setRank(c.getString(c.getColumnIndex(SEMESTER_RANK)));

                // Adding Semester to list
                semesterList.add(s);
            } while (c.moveToNext());
        }

        // return Semester list
        c.close();
        return semesterList;
    }

    /**
     * sem_id is the primary key, so the query yields zero or one row and the loop body runs at
     * most once.
     */
    public Semester getSemesterById(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        Semester s = null;

        String selectQuery = "SELECT  * FROM " + TABLE_SEMESTER +" WHERE "+ SEMESTER_ID +" = " + id;

        Cursor c = db.rawQuery(selectQuery, null);


        // looping through all rows, keeping the last one
        if (c.moveToFirst()) {
            do {
                s = new Semester();
                s.setSem_id(Integer.parseInt(c.getString(c.getColumnIndex(SEMESTER_ID))));
                s.setName(c.getString(c.getColumnIndex(SEMESTER_NAME)));
                s.setType(c.getString(c.getColumnIndex(SEMESTER_TYPE)));
                s.setValue(Integer.parseInt(c.getString(c.getColumnIndex(SEMESTER_Value))));
                s.setRank(c.getString(c.getColumnIndex(SEMESTER_RANK)));
            } while (c.moveToNext());
        }

        c.close();
        // return Semester, or null when not found
        return s;
    }


    public void insertSemester(Semester semester){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(SemesterTableHelper.SEMESTER_ID, semester.getSem_id());
        values.put(SemesterTableHelper.SEMESTER_NAME, semester.getName());
        values.put(SemesterTableHelper.SEMESTER_TYPE, semester.getType());
        values.put(SemesterTableHelper.SEMESTER_Value, semester.getValue());
        values.put(SemesterTableHelper.SEMESTER_RANK, semester.getRank());


        // insert returns -1 rather than throwing when a row with this sem_id already exists, and
        // the result is ignored, so a duplicate leaves the stored row unchanged; updateSemester is
        // the way to change it.
        db.insert(TABLE_SEMESTER, null, values);
        db.close();
    }



    public void updateSemester(Semester semester){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(SemesterTableHelper.SEMESTER_ID, semester.getSem_id());
        values.put(SemesterTableHelper.SEMESTER_NAME, semester.getName());
        values.put(SemesterTableHelper.SEMESTER_TYPE, semester.getType());
        values.put(SemesterTableHelper.SEMESTER_Value, semester.getValue());
        values.put(SemesterTableHelper.SEMESTER_RANK, semester.getRank());


        // The row is matched by sem_id, and writing sem_id again keeps the same value; if no row
        // has that id, nothing changes and no row is inserted.
        db.update(TABLE_SEMESTER, values, SEMESTER_ID + " = ?",
                new String[]{String.valueOf(semester.getSem_id())});
        db.close();
    }
}
