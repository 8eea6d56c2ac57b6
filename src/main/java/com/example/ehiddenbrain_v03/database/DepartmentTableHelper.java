/*
 * Handles the department table of the shared database: adding departments, listing them, finding
 * an id by name, and listing the departments tied to a university. onCreate and onUpgrade do
 * nothing, so both department and the univ_year_sem table it reads must already exist. The
 * university lookup runs in two passes, first collecting department ids from univ_year_sem, then
 * filling each name from department.
 */
package com.example.ehiddenbrain_v03.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.example.ehiddenbrain_v03.pojo.Department;

import java.util.ArrayList;
import java.util.List;

public class DepartmentTableHelper extends SQLiteOpenHelper {

    // DB name
    public static final String DATABASE_NAME = "user_manager_ispirit_63";

    //table name
    public static final String TABLE_DEPARTMENT ="department";
    public static final String DEPARTMENT_ID="department_id";
    public static final String DEPT_NAME="dept_name";

    //Department Table
    public static String CREATE_DEPARTMENT_TABLE=  "CREATE TABLE "+TABLE_DEPARTMENT+"("+
            ""+DEPARTMENT_ID+" INTEGER PRIMARY KEY NOT NULL,"+
            ""+DEPT_NAME+" TEXT" +")";



    //constructor of DepartmentTableHelper
    public DepartmentTableHelper(Context context){
        super(context,DATABASE_NAME,null,6);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    //add in department table

    public void addDepartment(Department department){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DEPARTMENT_ID,department.getDepartment_id());
        values.put(DEPT_NAME,department.getDept_name());
        // A department_id that already exists breaks the primary key; insert then returns -1 and
        // adds no row.
        db.insert(TABLE_DEPARTMENT,null,values);
        db.close();


    }

    public List<Department> getAllDepartments() {

        List<Department> depart = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT  * FROM " + TABLE_DEPARTMENT, null);

        if (c.moveToFirst()) {
            do {
                Department department = new Department();
                department.setDepartment_id(Integer.parseInt(c.getString(c.getColumnIndex(DEPARTMENT_ID))));
                department.setDept_name(c.getString(c.getColumnIndex(DEPT_NAME)));

                depart.add(department);
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        return depart;
    }

    public int getDepartmentId(String department_name){
        // -1 is returned when no department has this name; with duplicate names the first row
        // returned wins.
        int id = -1;
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "SELECT department_id FROM " + TABLE_DEPARTMENT + " WHERE dept_name= ?";
        Cursor c = db.rawQuery(query,new String[]{String.valueOf(department_name)});
        if (c.moveToFirst()){
            id = Integer.parseInt(c.getString(c.getColumnIndex(DEPARTMENT_ID)));
        }
        c.close();
        db.close();
        return  id;
    }
    public List<Department> getUniversitySpecificDepartments(int uniId) {
        List<Department> depart = new ArrayList<>();
        // uniId is an int, so it can be concatenated into the SQL; each univ_year_sem row for that
        // university gives one Department holding only its department_id, and repeated ids give
        // repeated entries.
        String g = "SELECT  * FROM univ_year_sem WHERE university_id= " + uniId;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(g, null);
        List<Department> departmentList = new ArrayList<>();
        Log.d("uniIdFromDB-**-", String.valueOf(c.getCount()));

        if (c.moveToFirst()) {
            do {
                Department department = new Department();
                department.setDepartment_id(Integer.parseInt(c.getString(c.getColumnIndex(DEPARTMENT_ID))));
                Log.d("T12", c.getString(c.getColumnIndex(DEPARTMENT_ID)));
                departmentList.add(department);
            } while (c.moveToNext());
        }
        c.close();
        db.close();

        // The first connection was closed above, so a new one is opened for the name lookups.
        SQLiteDatabase db12 = this.getWritableDatabase();
        for (int i = 0; i < departmentList.size(); i++) {
            Cursor cursor = db12.rawQuery("SELECT  " + "dept_name" + " FROM " + TABLE_DEPARTMENT + " WHERE department_id= " + departmentList.get(i).getDepartment_id(), null);
            // Assumes each id from univ_year_sem has a row in department; with none, the cursor is
            // empty and reading the name from it throws.
            cursor.moveToFirst();
            departmentList.get(i).setDept_name(cursor.getString(cursor.getColumnIndex(DEPT_NAME)));
            cursor.close();
        }
        return departmentList;
    }

}
