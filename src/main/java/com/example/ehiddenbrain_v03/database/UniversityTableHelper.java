/*
 * Stores universities in the university table of the shared database and turns a university name
 * back into its id. addUniversity inserts a row, or updates it when the id exists, and
 * deleteAllPrevUniversities empties the table. getAllUniversities reads every row, and
 * getUniversityId returns the id for an exact name, or -1 when there is no usable name or match.
 */
package com.example.ehiddenbrain_v03.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.example.ehiddenbrain_v03.pojo.University;

import java.util.ArrayList;
import java.util.List;

public class UniversityTableHelper extends SQLiteOpenHelper {

    // Database Name
    public static final String DATABASE_NAME = "user_manager_ispirit_63";

    //universities table name
    public static final String TABLE_UNIVERSITY = "university";
    //universities table attributes
    public static final String UNIVERSITY_ID = "university_id";
    public static final String UNIV_NAME = "univ_name";
    //university table creation query
    public static String CREATE_UNIVERSITY_TABLE = "CREATE TABLE " + TABLE_UNIVERSITY + "("
            + UNIVERSITY_ID + " INTEGER PRIMARY KEY NOT NULL"
            + "," + UNIV_NAME + " TEXT"
            + ",univ_abbr TEXT"
            + ",state TEXT"
            + ",country TEXT)";

    public UniversityTableHelper(Context context) {
        super(context, DATABASE_NAME, null, 6);
    }

    /**
     * Keyed by university_id, so repeated calls with one id keep a single row holding the latest
     * name, abbreviation, state and country.
     */
    public void addUniversity(University university){
        long row;
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(UNIVERSITY_ID, university.getUniversity_id());
        values.put(UNIV_NAME, university.getUniv_name());
        values.put("univ_abbr", university.getUniv_abbr());
        values.put("state", university.getState());
        values.put("country", university.getCountry());
        // Inserting Row
        row = db.insert(TABLE_UNIVERSITY, null, values);
        Log.d("insertUni**",String.valueOf(row));
        // insert failed (row already exists), update it instead
        if(row==-1){
            Log.d("insertUniInside**",String.valueOf(row));
            db.update(TABLE_UNIVERSITY, values,UNIVERSITY_ID+" = ?",new String[]{String.valueOf(university.getUniversity_id())});
        }
        db.close();
    }

    /**
     * Empties the table with a raw DELETE while keeping the table for later addUniversity calls.
     */
    public void deleteAllPrevUniversities() {
        SQLiteDatabase db = this.getWritableDatabase();
        Log.d("deleteUniversities: ","1");
        String deleteQuery = "DELETE FROM "+TABLE_UNIVERSITY;
        db.execSQL(deleteQuery);
        db.close();
    }

    // Returns the id of the university with this name, or -1
    public int getUniversityId(String univName) {
        // Any exception inside, including one from a null univName, is caught and ends in the -1
        // returned after the catch.
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // A name equal to "SELECT UNIVERSITY" in any letter case, or one containing a run of
            // dashes, returns -1 before any query runs.
            if(univName.equalsIgnoreCase("SELECT UNIVERSITY") || univName.contains("-------")){
                return -1;
            }
            // Select the university by name
            String selectQuery = "SELECT university_id FROM " + TABLE_UNIVERSITY + " WHERE univ_name= ?";
            // The name is bound as an argument and compared exactly; if several rows match, the
            // first one's id is returned.
            Cursor cursor = db.rawQuery(selectQuery, new String[]{univName});
            try {
                // With no matching row, moveToFirst returns false and the getString call below
                // throws; the outer catch turns that into -1, and the finally block still closes
                // the cursor.
                cursor.moveToFirst();
                if (cursor != null) {
                    Log.d("rrrrr4333444",univName);
                    return Integer.parseInt(cursor.getString(cursor.getColumnIndex(UNIVERSITY_ID)));
                }
            } finally {
                cursor.close();
            }
        }catch(Exception ex){

        }
        return -1;
    }

    /**
     * Returns every university in a new list, which is empty when the table has none.
     */
    public List<University> getAllUniversities() {
        List<University> universityList = new ArrayList<University>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_UNIVERSITY;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                University university = new University();
                // Columns are read by position in the order of CREATE_UNIVERSITY_TABLE: id, name,
                // abbreviation, state, country; only the id is parsed as an int.
                university.setUniversity_id(Integer.parseInt(cursor.getString(0)));
                university.setUniv_name(cursor.getString(1));
                university.setUniv_abbr(cursor.getString(2));
                university.setState(cursor.getString(3));
                university.setCountry(cursor.getString(4));
                // Adding University to list
                universityList.add(university);
            } while (cursor.moveToNext());
        }

        cursor.close();
        // return University list
        return universityList;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
