/*
 * Keeps named integer flags in the local_flag table of the database that the other helpers also
 * open. insertFlag first calls checkFlagId, which loads all flags through getAllFlags and scans
 * for the id, so only new ids are inserted. updateFlag changes the name and value of an existing
 * id. Each method opens the writable database and closes it before returning, so checkFlagId's
 * read has closed before insertFlag opens its own connection.
 */
package com.example.ehiddenbrain_v03.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.example.ehiddenbrain_v03.pojo.Flag;

import java.util.ArrayList;
import java.util.List;

public class LocalFlagTableHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "user_manager_ispirit_63";

    public static final String TABLE_LOCAL_FLAG = "local_flag";

    /**
     * Schema text for the flag table; onCreate in this class does not execute it.
     */
    public static String CREATE_FLAG_TABLE = "CREATE TABLE " + TABLE_LOCAL_FLAG + "("
            + "flag_id INTEGER PRIMARY KEY NOT NULL,"
            + "flag_name TEXT,"
            + "value INTEGER" + ")";


    public LocalFlagTableHelper(Context context) {
        super(context, DATABASE_NAME, null, 6);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    /**
     * Returns every flag with its id, name and value; flag_id and value are read as text and
     * parsed, so a row whose value is NULL makes Integer.parseInt throw.
     */
    public List<Flag> getAllFlags() {
        List<Flag> lessonList = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_LOCAL_FLAG;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Flag flag = new Flag();
                flag.setFlag_id(Integer.parseInt(cursor.getString(cursor.getColumnIndex("flag_id"))));
                flag.setFlag_name(cursor.getString(cursor.getColumnIndex("flag_name")));
                flag.setValue(Integer.parseInt(cursor.getString(cursor.getColumnIndex("value"))));
                Log.d("flag-", cursor.getString(cursor.getColumnIndex("flag_name")));
                lessonList.add(flag);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return lessonList;
    }

    /**
     * Inserts only when checkFlagId reports the id unused; e.g. with stored ids 1 and 2, inserting
     * id 2 does nothing and logs nothing.
     */
    public void insertFlag(Flag flag) {
        if (checkFlagId(flag.getFlag_id())) {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("flag_id", flag.getFlag_id());
            values.put("flag_name", flag.getFlag_name());
            values.put("value", flag.getValue());
            db.insert(TABLE_LOCAL_FLAG, null, values);
            db.close();
            Log.d("insertFlag: id",String.valueOf(flag.getFlag_id()));
        }
    }

    /**
     * Matches on flag_id alone; updates is the number of changed rows, 0 when the id is absent,
     * and it is only logged, so this never creates a row.
     */
    public void updateFlag(Flag flag) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("flag_name", flag.getFlag_name());
        values.put("value", flag.getValue());
        int updates = db.update(TABLE_LOCAL_FLAG,
                values,
                "flag_id = ?",
                new String[]{String.valueOf(flag.getFlag_id())});
        Log.d("updateFlag***++",flag.getFlag_id() + "::" + updates);
        db.close();
    }

    // Returns true when no stored flag has the given id
    public boolean checkFlagId(int id) {
        List<Flag> flagList = getAllFlags();
        for (int i = 0; i < flagList.size(); i++) {
            Log.d("flagid", String.valueOf(id));
            if (id == flagList.get(i).getFlag_id())
                return false;
        }
        return true;
    }
}
