/*
 * Stores a univ_year_sem_id and an updated_datetime for each user in the app_updates table of a
 * local SQLite database. Each method opens the writable database, runs its query or write, and
 * closes it before returning. addAppUpdatedDateTime is the insert-or-update entry point: it
 * inserts a row when the user has none and otherwise replaces only the timestamp. onCreate and
 * onUpgrade do nothing, so the table has to exist already in the database they open.
 */
package com.example.ehiddenbrain_v03.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.example.ehiddenbrain_v03.pojo.AppUpdates;

import java.util.ArrayList;
import java.util.List;

public class AppUpdatesTableHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "user_manager_ispirit_63";

    //table app_updates
    public static final String TABLE_APP_UPDATES = "app_updates";

    /**
     * Only user_id is required, and it has no unique constraint, so one user can have several
     * rows.
     */
    public static String CREATE_APP_UPDATES_TABLE = "CREATE TABLE "
            + TABLE_APP_UPDATES + "(univ_year_sem_id INTEGER ,user_id INTEGER NOT NULL,updated_datetime TEXT )";

    public static String UPDATE_DATE = "UPDATE app_updates SET updated_datetime" + "= '2019:01:01 10:47:46'";


    public AppUpdatesTableHelper(Context context) {
        // Uses the same database name and version 6 as CategoryMappingTableHelper, so both helpers
        // open the same file.
        super(context, "user_manager_ispirit_63", null, 6);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    //method to insert a row into app_updates
    public void insertAppUpdatedDateTime(AppUpdates appUpdate) {

        // get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("univ_year_sem_id", appUpdate.getUniv_year_sem_id());
        values.put("user_id", appUpdate.getUserId());
        values.put("updated_datetime", appUpdate.getUpdated_datetime());
        db.insert(TABLE_APP_UPDATES, null, values);
        db.close();
    }



    //method to get all rows from app_updates
    public List<AppUpdates> getAppUpdatedDateTime() {
        List<AppUpdates> appUpdatesList = new ArrayList<>();
        String query = "SELECT  * FROM " + TABLE_APP_UPDATES;
        // Reads every row, with no filter by user.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, null);

        AppUpdates appUpdates = null;
        // Returns an empty list when the table has no rows.
        if (cursor.moveToFirst()) {
            do {
                appUpdates = new AppUpdates();
                appUpdates.setUniv_year_sem_id(cursor.getInt(cursor.getColumnIndex("univ_year_sem_id")));
                appUpdates.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
                appUpdates.setUpdated_datetime(cursor.getString(cursor.getColumnIndex("updated_datetime")));
                appUpdatesList.add(appUpdates);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return appUpdatesList;
    }

    //method to insert or update the user's updated_datetime in app_updates
    public void addAppUpdatedDateTime(AppUpdates appUpdates) {

        String query = "SELECT  * FROM " + TABLE_APP_UPDATES + " WHERE user_id= " + appUpdates.getUserId();

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(query, null);

        // For example, user 7 with no row gets a full insert, while user 7 with a row gets only
        // updated_datetime replaced and keeps its univ_year_sem_id.
        if (cursor.getCount() == 0) {
            insertAppUpdatedDateTime(appUpdates);
        } else {
            if (cursor.moveToFirst()) {
                ContentValues values = new ContentValues();
                values.put("updated_datetime", appUpdates.getUpdated_datetime());
                // The update matches every row with this user_id, not just the first one found.
                db.update(TABLE_APP_UPDATES, values, "user_id" + " = ?", new String[]{String.valueOf(appUpdates.getUserId())});
            }
        }
        cursor.close();
        db.close();
    }

    /**
     * Only changes an existing row; when the user has no row nothing is written.
     */
    public void updateUnivYearSemId(int univ_year_sem_id, int userId) {

        String query = "SELECT  * FROM " + TABLE_APP_UPDATES + " WHERE user_id= " + String.valueOf(userId);

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {

            ContentValues values = new ContentValues();
            values.put("univ_year_sem_id", univ_year_sem_id);
            db.update(TABLE_APP_UPDATES, values, "user_id" + " = ?", new String[]{String.valueOf(userId)});
        }
        cursor.close();
        db.close();
    }

    public void deleteAppUpdates(int userId) {
        // get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();

        // delete the user's app update records
        db.delete(TABLE_APP_UPDATES, "user_id" + " = ?",
                new String[]{String.valueOf(userId)});
        db.close();
    }

    /**
     * Returns column 0 of the first row, which in the column order of CREATE_APP_UPDATES_TABLE is
     * univ_year_sem_id read as text. It returns "a" when the table is empty. The row is not chosen
     * by user.
     */
    public String getuniid() {
        Log.d("subscribe topic", "in getuniid ");
        Log.d("subscribe topic", "in getuniid 1 ");
        SQLiteDatabase db = this.getWritableDatabase();
        Log.d("subscribe topic", "in getuniid 2");

        Cursor cursor = db.rawQuery("SELECT  * FROM app_updates", null);
        if (cursor != null) {
            Log.d("subscribe topic", "in getuniid 3");
            Log.d("subscribe topic", "count" +cursor.getCount());

            if (cursor.moveToFirst()) {
                Log.d("subscribe topic", "in getuniid 4");
                // A NULL univ_year_sem_id is returned as null, not "a".
                String subject = cursor.getString(0);
                Log.d("subscribe topic", "in getuniid" + subject);
                cursor.close();
                db.close();

                return subject;
            }
            cursor.close();
        }
        db.close();

        return "a";
    }
}
