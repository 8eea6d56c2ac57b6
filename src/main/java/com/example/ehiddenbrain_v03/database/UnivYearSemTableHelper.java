/*
 * Stores combinations of university, department, academic year and semester ids in the
 * univ_year_sem table of the shared database. addUnivYearSem writes one row as an
 * insert-or-update, and deleteAllPrevUnivYearSem empties the table. getAllUnivYearSem reads every
 * row back into UnivYearSem objects.
 */
package com.example.ehiddenbrain_v03.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.example.ehiddenbrain_v03.pojo.UnivYearSem;

import java.util.ArrayList;
import java.util.List;

public class UnivYearSemTableHelper extends SQLiteOpenHelper {

    // Database Name
    public static final String DATABASE_NAME = "user_manager_ispirit_63";

    //univ_year_sem table name
    public static final String TABLE_UNIV_YEAR_SEM = "univ_year_sem";
    //univ_year_sem table attributes
    public static final String UNIV_YEAR_SEM_ID = "univ_year_sem_id";
    public static final String UNIVERSITY_ID= "university_id";

    //univ_year_sem table creation query
    public static String CREATE_UNIV_YEAR_SEM_TABLE = "CREATE TABLE " + TABLE_UNIV_YEAR_SEM
            + "("+ UNIV_YEAR_SEM_ID+" INTEGER PRIMARY KEY NOT NULL"
            +","+UNIVERSITY_ID+" INTEGER"
            +",department_id INTEGER"
            +",acad_year_id INTEGER"
            +",semester_id INTEGER)";

    public UnivYearSemTableHelper(Context context) {
        super(context, DATABASE_NAME, null, 6);
    }

    /**
     * Writes a row keyed by univ_year_sem_id, replacing the stored values when that id is already
     * present.
     */
    public void addUnivYearSem(UnivYearSem univYearSem){
        long row;
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("univ_year_sem_id",univYearSem.getUniv_year_sem_id());
        values.put("university_id",univYearSem.getUniversity_id());
        values.put("department_id",univYearSem.getDepartment_id());
        values.put("acad_year_id",univYearSem.getAcad_year_id());
        values.put("semester_id",univYearSem.getSemester_id());
        // Inserting Row
        row = db.insert(TABLE_UNIV_YEAR_SEM, null, values);
        Log.d("checkUniYearSem**-",String.valueOf(row));
        // insert failed (row already exists), update it instead
        if(row==-1){
            Log.d("UniYearSemInside**--",String.valueOf(row));
            // Writes the same values, id included, over the row matched by id, so two calls with
            // id 12 end with one row holding the second call's values.
            db.update(TABLE_UNIV_YEAR_SEM, values,UNIV_YEAR_SEM_ID+" = ?",new String[]{String.valueOf(univYearSem.getUniv_year_sem_id())});
        }
        db.close();
    }

    /**
     * Clears all rows with a raw DELETE statement; the table itself stays for later addUnivYearSem
     * calls.
     */
    public void deleteAllPrevUnivYearSem() {
        SQLiteDatabase db = this.getWritableDatabase();
        String deleteQuery = "DELETE FROM "+TABLE_UNIV_YEAR_SEM;
        db.execSQL(deleteQuery);
        db.close();
    }

    /**
     * Returns every row in a new list, which is empty when the table has no rows.
     */
    public List<UnivYearSem> getAllUnivYearSem() {
        List<UnivYearSem> univYearSemList = new ArrayList<UnivYearSem>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_UNIV_YEAR_SEM;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                UnivYearSem univYearSem = new UnivYearSem();
                // Columns are read by position 0 to 4, which follows from SELECT * returning them
                // in the order declared in CREATE_UNIV_YEAR_SEM_TABLE. Each value is parsed as an
                // int, so all five columns need numeric values.
                univYearSem.setUniv_year_sem_id(Integer.parseInt(cursor.getString(0)));
                univYearSem.setUniversity_id(Integer.parseInt(cursor.getString(1)));
                univYearSem.setDepartment_id(Integer.parseInt(cursor.getString(2)));
                univYearSem.setAcad_year_id(Integer.parseInt(cursor.getString(3)));
                univYearSem.setSemester_id(Integer.parseInt(cursor.getString(4)));
                univYearSemList.add(univYearSem);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return univYearSemList;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
