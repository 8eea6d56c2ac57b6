/*
 * Manages the subject table, where each row holds one subject keyed by univ_spec_sub_id with its
 * semester, university, course, unit count, audit fields, internship flag, info and status. The
 * writers insert one subject or a list, update a subject by id, delete one by id, or delete every
 * subject outside semester 100. The readers return all subjects with a few fields filled, a
 * semester's subjects fully filled and sorted by status, or one subject by id in a short or a full
 * form. checkSubjectId reuses the all-subjects reader to test whether an id is absent. Of the
 * three helpers sharing this database, only this one has upgrade logic.
 */
package com.example.ehiddenbrain_v03.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.example.ehiddenbrain_v03.pojo.Subject;

import java.util.ArrayList;
import java.util.List;

public class SubjectTableHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "user_manager_ispirit_63";
    public static final String TABLE_SUBJECT = "subject";

    /**
     * The full schema already includes internship, info and status; the ALTER strings below add
     * those columns to a subject table that lacks them.
     */
    public static String CREATE_SUBJECT_TABLE = "CREATE TABLE " + TABLE_SUBJECT + "("
            + "univ_spec_sub_id INTEGER PRIMARY KEY NOT NULL,"
            + "univ_year_sem_id INTEGER,"
            + SemesterTableHelper.SEMESTER_ID + " INTEGER,"
            + "university_id INTEGER,"
            + "master_course_id INTEGER,"
            + "subject_name TEXT,"
            + "subject_desc TEXT,"
            + "no_units INTEGER,"
            + "created_datetime TEXT,"
            + "updated_datetime TEXT,"
            + "created_by TEXT,"
            + "updated_by TEXT,"
            + "internship INTEGER,"
            + "info TEXT,"
            + "status TEXT)";

    /**
     * When this ALTER runs, existing rows get internship 0, so the parseInt reads of internship
     * find a number rather than NULL.
     */
    public static String ALTER_SUBJECT_INTERNSHIP = "ALTER TABLE " + TABLE_SUBJECT + " ADD COLUMN internship INTEGER DEFAULT 0";

    public static String ALTER_SUBJECT_INFO = "ALTER TABLE " + TABLE_SUBJECT + " ADD COLUMN info TEXT";

    /**
     * onUpgrade below does not run this statement; it adds only internship and info.
     */
    public  static String ALTER_SUBJECT_STATUS = "ALTER TABLE " + TABLE_SUBJECT + " ADD COLUMN status TEXT";

    public SubjectTableHelper(Context context) {
        super(context, DATABASE_NAME, null, 6);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper calls this when the stored version is below 6: with oldVersion 2 both
        // ALTERs run, and with 3, 4 or 5 neither does. Because three helpers open the same
        // database at version 6, only the helper that first opens an older file gets its onUpgrade
        // called, and after that the stored version is 6.
        if(oldVersion < 3) {
            Log.d("Subject.onUpgrade***", "OnUpgrade of subject called");
            db.execSQL(ALTER_SUBJECT_INTERNSHIP);
            db.execSQL(ALTER_SUBJECT_INFO);
        }
    }

    public void deleteSubject(Subject subject){
        SQLiteDatabase db = this.getWritableDatabase();
        // Delete
        db.delete(TABLE_SUBJECT, "univ_spec_sub_id = ?", new String[] { String.valueOf(subject.getUniv_spec_sub_id())});
        db.close();
    }

    // Get all Subject
    public List<Subject> getAllSubjects() {
        // Only id, sem_id, name, description and status are filled here; the other Subject fields
        // are left unset. This reader closes the database afterward, so the next
        // getWritableDatabase call reopens it.
        List<Subject> subjectList = new ArrayList<Subject>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_SUBJECT;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        Log.d("dbPath-", db.getPath());

        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                Subject s = new Subject();
                s.setUniv_spec_sub_id(Integer.parseInt(c.getString(c.getColumnIndex("univ_spec_sub_id"))));

                s.setSem_id(Integer.parseInt(c.getString(c.getColumnIndex(SemesterTableHelper.SEMESTER_ID))));
                s.setSubject_name(c.getString(c.getColumnIndex("subject_name")));
                s.setSubject_desc(c.getString(c.getColumnIndex("subject_desc")));
                Log.d("sub1-", c.getString(c.getColumnIndex("subject_name")));
                s.setStatus(c.getString(c.getColumnIndex("status")));

                // Adding Subject to list
                subjectList.add(s);
            } while (c.moveToNext());
        }

        c.close();
        db.close();

        Log.d("subjectListSize--" , String.valueOf(subjectList.size()));
        // return Subject list
        return subjectList;
    }


    // Get all Subject of a semester
    public List<Subject> getAllSubjects(int semId) {
        Log.d("getAllSubjects:semid " , "1");
        List<Subject> subjectList = new ArrayList<Subject>();
        // semId is an int, so concatenating it puts a plain number into the SQL. ORDER BY status
        // sorts the text ascending, and SQLite places rows with a NULL status first.
        String selectQuery = "SELECT  * FROM " + TABLE_SUBJECT + " WHERE "+ SemesterTableHelper.SEMESTER_ID + "= " +  semId + " ORDER BY status";

        SQLiteDatabase db;
        // If the database cannot be opened, the exception is logged and an empty list is returned,
        // so callers cannot tell a failure apart from a semester with no subjects.
        try {
            db = this.getWritableDatabase();
        }
        catch (Exception e){
            Log.d("111", e + "");
            return subjectList;
        }
        Cursor c = db.rawQuery(selectQuery, null);

        Log.d("dbPath-", db.getPath());

        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                Subject s = new Subject();
                s.setUniv_spec_sub_id(Integer.parseInt(c.getString(c.getColumnIndex("univ_spec_sub_id"))));
                s.setSubject_name(c.getString(c.getColumnIndex("subject_name")));
                s.setSubject_desc(c.getString(c.getColumnIndex("subject_desc")));

                s.setSem_id(Integer.parseInt(c.getString(c.getColumnIndex(SemesterTableHelper.SEMESTER_ID))));
                s.setInfo(c.getString(c.getColumnIndex("info")));
                // Numeric columns go through getString and parseInt, so a NULL in any of them
                // throws NumberFormatException and ends the whole read.
                s.setInternship(Integer.parseInt(c.getString(c.getColumnIndex("internship"))));
                s.setUniv_year_sem_id(Integer.parseInt(c.getString(c.getColumnIndex("univ_year_sem_id"))));
                s.setUniversity_id(Integer.parseInt(c.getString(c.getColumnIndex("university_id"))));
                s.setMaster_course_id(Integer.parseInt(c.getString(c.getColumnIndex("master_course_id"))));
                s.setNo_units(Integer.parseInt(c.getString(c.getColumnIndex("no_units"))));
                s.setInternship(Integer.parseInt(c.getString(c.getColumnIndex("internship"))));
                s.setCreated_datetime(c.getString(c.getColumnIndex("created_datetime")));
                s.setUpdated_datetime(c.getString(c.getColumnIndex("updated_datetime")));
                s.setCreated_by(c.getString(c.getColumnIndex("created_by")));
                s.setUpdated_by(c.getString(c.getColumnIndex("updated_by")));
                s.setInfo(c.getString(c.getColumnIndex("info")));

                Log.d("sub1-", c.getString(c.getColumnIndex("subject_name")));
                s.setStatus(c.getString(c.getColumnIndex("status")));

                Log.d("getAllSubjects:semid " , String.valueOf(s.getSem_id()));
                Log.d("getAllSubjects:units " , String.valueOf( s.getNo_units()));

                // Adding Subject to list
                subjectList.add(s);
            } while (c.moveToNext());
        }

        c.close();
        db.close();

        Log.d("subjectListSize--" , String.valueOf(subjectList.size()));
        // return Subject list
        return subjectList;
    }

    // Get a Subject's id and semester, or null when not found
    public Subject getUnivSpecSubject(Integer id){
        Subject s = null;
        // id is an Integer; a null id concatenates to the SQL keyword null, and = null matches no
        // row, so the method then returns null.
        String selectQuery = "SELECT  * FROM " + TABLE_SUBJECT + " WHERE univ_spec_sub_id= " +  id;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        // Only id and sem_id are filled here; getUnivSpecSubject1 fills every column.
        if (c.getCount() != 0 && c.moveToFirst()) {
            s = new Subject();
            s.setUniv_spec_sub_id(Integer.parseInt(c.getString(c.getColumnIndex("univ_spec_sub_id"))));
            s.setSem_id(Integer.parseInt(c.getString(c.getColumnIndex(SemesterTableHelper.SEMESTER_ID))));
        }
        c.close();
        db.close();

        // return Subject
        return s;
    }


    public Subject getUnivSpecSubject1(Integer id){
        Subject s = new Subject();
        String selectQuery = "SELECT  * FROM " + TABLE_SUBJECT + " WHERE univ_spec_sub_id= " +  id;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        Log.d("subscribe getsub", "get count-" + c.getCount());
        // The Subject is created up front and replaced by null when the query finds no row, so
        // callers must check for null before using the result.
        if (c.getCount() == 0) {
            Log.d("subscribe getsub", "in null");
            s= null;
        }else if (c.moveToFirst()) {
            Log.d("subscribe getsub", "in else if");
            s.setUniv_spec_sub_id(Integer.parseInt(c.getString(c.getColumnIndex("univ_spec_sub_id"))));
            s.setSubject_name(c.getString(c.getColumnIndex("subject_name")));
            s.setSubject_desc(c.getString(c.getColumnIndex("subject_desc")));

            s.setSem_id(Integer.parseInt(c.getString(c.getColumnIndex(SemesterTableHelper.SEMESTER_ID))));
            s.setInfo(c.getString(c.getColumnIndex("info")));
            s.setInternship(Integer.parseInt(c.getString(c.getColumnIndex("internship"))));
            s.setUniv_year_sem_id(Integer.parseInt(c.getString(c.getColumnIndex("univ_year_sem_id"))));
            s.setUniversity_id(Integer.parseInt(c.getString(c.getColumnIndex("university_id"))));
            s.setMaster_course_id(Integer.parseInt(c.getString(c.getColumnIndex("master_course_id"))));
            s.setNo_units(Integer.parseInt(c.getString(c.getColumnIndex("no_units"))));
            s.setInternship(Integer.parseInt(c.getString(c.getColumnIndex("internship"))));
            s.setCreated_datetime(c.getString(c.getColumnIndex("created_datetime")));
            s.setUpdated_datetime(c.getString(c.getColumnIndex("updated_datetime")));
            s.setCreated_by(c.getString(c.getColumnIndex("created_by")));
            s.setUpdated_by(c.getString(c.getColumnIndex("updated_by")));
            s.setInfo(c.getString(c.getColumnIndex("info")));
            s.setStatus(c.getString(c.getColumnIndex("status")));

            s.getUniv_year_sem_id();
            Log.d("subscribe topic sth", "elseif unnid" + c.getString(c.getColumnIndex("univ_year_sem_id")));

            s.getSubject_name();
            Log.d("subscribe topic sth", "elseif subname" + c.getString(c.getColumnIndex("subject_name")));
        }
        c.close();
        db.close();

        // return Subject
        return s;
    }



    public void insertSubject (Subject s){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("univ_spec_sub_id", s.getUniv_spec_sub_id());
        values.put("univ_year_sem_id", s.getUniv_year_sem_id());
        values.put(SemesterTableHelper.SEMESTER_ID, s.getSem_id());
        values.put("university_id", s.getUniversity_id());
        values.put("master_course_id", s.getMaster_course_id());
        values.put("subject_name", s.getSubject_name());
        values.put("subject_desc", s.getSubject_desc());
        values.put("no_units", s.getNo_units());
        values.put("created_datetime", s.getCreated_datetime());
        values.put("updated_datetime", s.getUpdated_datetime());
        values.put("created_by", s.getCreated_by());
        values.put("updated_by", s.getUpdated_by());
        values.put("internship", s.getInternship());
        values.put("info", s.getInfo());
        values.put("status", s.getStatus());
        // insert returns -1 instead of throwing when univ_spec_sub_id already exists, and the
        // result is ignored, so a duplicate keeps the stored row; updateSubject is the way to
        // change it.
        db.insert(TABLE_SUBJECT, null, values);
        db.close();

        Log.d("insertSubject: subid" , String.valueOf(s.getUniv_spec_sub_id()));
    }

    public void insertSubjectList(List<Subject> subjectList){
        // Each subject goes through insertSubject, which opens and closes the database for every
        // row with no shared transaction, so a long list costs one commit per subject.
        for (Subject s: subjectList) {
            insertSubject(s);
        }
    }


    // true when no stored subject has the given id
    public boolean checkSubjectId (int topicId){
        // Loads the whole table through getAllSubjects and scans it in order, stopping at the
        // first match. For example, with stored ids 4 and 7, checkSubjectId(7) returns false and
        // checkSubjectId(9) returns true.
        List<Subject> subjectList = getAllSubjects();
        boolean topicIdFlag = true;
        for (int i=0; i<subjectList.size(); i++) {
            Log.d("topicid" , String.valueOf(topicId));
            if (topicId == subjectList.get(i).getUniv_spec_sub_id()){
                topicIdFlag = false;
                break;
            }
        }
        return topicIdFlag;
    }
    // Updating single subject
    public void updateSubject(Subject subject) {
        Log.d("updateSubject: " , "1");
        Log.d("updateSubject: semid" , String.valueOf(subject.getSem_id()));
        Log.d("updateSubject: no units" , String.valueOf(subject.getNo_units()));
        Log.d("updateSubject: name" , subject.getSubject_name());


        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // univ_spec_sub_id is left out of the values, so the key never changes; the row is matched
        // by it, and when no row has that id nothing is updated or inserted.
        values.put("univ_year_sem_id", subject.getUniv_year_sem_id());
        values.put(SemesterTableHelper.SEMESTER_ID, subject.getSem_id());
        values.put("university_id", subject.getUniversity_id());
        values.put("master_course_id", subject.getMaster_course_id());
        values.put("subject_name", subject.getSubject_name());
        values.put("subject_desc", subject.getSubject_desc());
        values.put("no_units", subject.getNo_units());
        values.put("created_datetime", subject.getCreated_datetime());
        values.put("updated_datetime", subject.getUpdated_datetime());
        values.put("created_by", subject.getCreated_by());
        values.put("updated_by", subject.getUpdated_by());
        values.put("internship", subject.getInternship());
        values.put("status", subject.getStatus());
        values.put("info", subject.getInfo());


        // updating row
        db.update(TABLE_SUBJECT, values, "univ_spec_sub_id = ?",
                new String[]{String.valueOf(subject.getUniv_spec_sub_id())});
        db.close();
    }
    // delete all subjects except those of the featured semester (id 100)
    public void deleteAllSubjectExceptFeatured(){
        SQLiteDatabase db = this.getWritableDatabase();
        // Delete
        db.delete(TABLE_SUBJECT, SemesterTableHelper.SEMESTER_ID + " != ?", new String[] { "100"});
        db.close();
    }
}
