/*
 * Keeps unit rows in the unit table of the database file shared with the university and
 * univ_year_sem helpers, and maps Unit objects to and from its columns. Writes go through
 * insertUnit, updateUnit and the delete methods. Reads go through the getAllUnits overloads and
 * getUnitData, and checkUnitId builds its id test on the full read. Each method opens the
 * database, runs one operation and closes it again, so no connection is held between calls.
 */
package com.example.ehiddenbrain_v03.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.example.ehiddenbrain_v03.pojo.Unit;

import java.util.ArrayList;
import java.util.List;

public class UnitTableHelper extends SQLiteOpenHelper {

    // Database Name
    public static final String DATABASE_NAME = "user_manager_ispirit_63";

    //units table name
    public static final String TABLE_UNIT = "unit";

    //unit table creation query
    public static String CREATE_UNIT_TABLE = "CREATE TABLE " + TABLE_UNIT +"(unit_id INTEGER PRIMARY KEY NOT NULL" +
            ",univ_spec_sub_id INTEGER" +
            ",no_chapters INTEGER" +
            ",unit_name TEXT" +
            ",unit_no TEXT" +
            ",unit_desc TEXT" +
            ",created_datetime TEXT" +
            ",updated_datetime TEXT" +
            ",created_by TEXT" +
            ",updated_by TEXT)";

    public UnitTableHelper (Context context) {
        // Passes the same database name and version 6 as the other table helpers, so all of them
        // address one database file.
        super(context, DATABASE_NAME, null, 6);
    }

    /**
     * Adds one row with every column taken from the unit, including its own unit_id. Because
     * unit_id is the primary key, an id that is already stored leaves that row unchanged:
     * SQLiteDatabase.insert reports the conflict by returning -1 rather than throwing. checkUnitId
     * can test for the id first.
     */
    public void insertUnit(Unit unit){
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("unit_id",unit.getUnit_id());
            values.put("univ_spec_sub_id",unit.getUniv_spec_sub_id());
            values.put("no_chapters",unit.getNo_chapters());
            values.put("unit_name",unit.getUnit_name());
            values.put("unit_no",unit.getUnit_no());
            values.put("unit_desc",unit.getUnit_desc());
            values.put("created_datetime",unit.getCreated_datetime());
            values.put("updated_datetime",unit.getUpdated_datetime());
            values.put("created_by",unit.getCreated_by());
            values.put("updated_by",unit.getUpdated_by());

            // Inserting Row
            db.insert(TABLE_UNIT, null, values);
            db.close();
            Log.d("insertUnit: id",String.valueOf(unit.getUnit_id()));
    }

    /**
     * Inserts the units one at a time through insertUnit, so each element opens and closes the
     * database once; an empty list writes nothing.
     */
    public void insertUnitList(List<Unit> unitList){
        for(Unit unit:unitList){
            insertUnit(unit);
        }
    }

    /**
     * Rewrites every column except unit_id, which only selects the row through the where argument,
     * so the id itself never changes; if no row has that id, nothing is written.
     */
    public void updateUnit(Unit unit){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("univ_spec_sub_id",unit.getUniv_spec_sub_id());
        values.put("no_chapters",unit.getNo_chapters());
        values.put("unit_name",unit.getUnit_name());
        values.put("unit_no",unit.getUnit_no());
        values.put("unit_desc",unit.getUnit_desc());
        values.put("created_datetime",unit.getCreated_datetime());
        values.put("updated_datetime",unit.getUpdated_datetime());
        values.put("created_by",unit.getCreated_by());
        values.put("updated_by",unit.getUpdated_by());

        // Updating Row
        db.update(TABLE_UNIT, values, "unit_id = ?",new String[]{String.valueOf(unit.getUnit_id())});
        db.close();
    }

    /**
     * A null unitId becomes the text "null" through String.valueOf, which matches no integer id.
     */
    public void deleteUnit(Integer unitId){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_UNIT, "unit_id = ?",new String[]{String.valueOf(unitId)});
        db.close();
    }

    /**
     * A null where clause deletes every row but keeps the table.
     */
    public void deleteAllUnits() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_UNIT, null, null);
        db.close();
    }

    /**
     * Reads every stored unit but fills only its id, number and name, plus the two display fields
     * derived from them; an empty table gives an empty list because moveToFirst returns false.
     */
    public List<Unit> getAllUnits() {
        List<Unit> unitList = new ArrayList<Unit>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_UNIT;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        Log.d("dbPath-",db.getPath());
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Unit unit = new Unit();
                unit.setUnit_id(Integer.parseInt(cursor.getString(cursor.getColumnIndex("unit_id"))));
                unit.setUnit_no(cursor.getString(cursor.getColumnIndex("unit_no")));
                unit.setUnit_name((cursor.getString(cursor.getColumnIndex("unit_name"))));
                // The label is built from unit_no, so a unit numbered "3" is listed as "Unit - 3";
                // unitName repeats unit_name.
                unit.setUnitListing("Unit - "+unit.getUnit_no());
                unit.setUnitName(unit.getUnit_name());
                unitList.add(unit);
                Log.d("unit-",(cursor.getString(cursor.getColumnIndex("unit_name"))));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        Log.d("subjectListSize--",String.valueOf(unitList.size()));
        return unitList;
    }


    /**
     * Same mapping as getAllUnits(), limited to rows whose univ_spec_sub_id equals the argument,
     * and also carrying no_chapters; a subject with no units yields an empty list.
     */
    public List<Unit> getAllUnits(int univ_spec_sub_id) {
        List<Unit> unitList = new ArrayList<Unit>();
        // Select the units of one subject
        String selectQuery = "SELECT  * FROM " + TABLE_UNIT + " WHERE univ_spec_sub_id= "+univ_spec_sub_id;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Unit unit = new Unit();
                unit.setUnit_id(Integer.parseInt(cursor.getString(cursor.getColumnIndex("unit_id"))));
                unit.setUnit_no(cursor.getString(cursor.getColumnIndex("unit_no")));
                unit.setUnit_name((cursor.getString(cursor.getColumnIndex("unit_name"))));
                // no_chapters goes through Integer.parseInt, so each matched row needs a numeric
                // value there.
                unit.setNo_chapters(Integer.parseInt(cursor.getString(cursor.getColumnIndex("no_chapters"))));
                unit.setUnitListing("Unit - "+unit.getUnit_no());
                unit.setUnitName(unit.getUnit_name());
                unitList.add(unit);
                Log.d("unit-",(cursor.getString(cursor.getColumnIndex("unit_name"))));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return unitList;
    }

    /**
     * Returns null when no row has this id; otherwise the Unit carries only its unit_id and no
     * other column values.
     */
    public Unit getUnitData(Integer unitId) {
        Unit unit=null;
        // Select one unit by id
        String selectQuery = "SELECT  * FROM " + TABLE_UNIT+ " WHERE unit_id= "+unitId;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if(cursor.getCount() !=0){
            if (cursor.moveToFirst()) {
                unit = new Unit();
                unit.setUnit_id(Integer.parseInt(cursor.getString(cursor.getColumnIndex("unit_id"))));

            }
        }
        cursor.close();
        db.close();
        return unit;
    }

    // Returns false if a unit with this id is already stored
    public boolean checkUnitId(int unitId){
        // Scans the full list from getAllUnits. With stored ids 4 and 7, checkUnitId(7) returns
        // false at the second element, while checkUnitId(5) returns true after the loop, as does
        // any id on an empty table.
        List<Unit> unitIdList = getAllUnits();
        for(int i=0;i<unitIdList.size();i++){
            Log.d("unitid", String.valueOf(unitId));
            if(unitId==unitIdList.get(i).getUnit_id()){
                return false;
            }
        }
        return true;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
