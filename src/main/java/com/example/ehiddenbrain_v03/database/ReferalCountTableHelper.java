/*
 * Keeps referral data per user in referal_count_tbl of the shared database: user id, referral
 * code, referral count and an is_ca flag. addReferalCount inserts a row, updateReferalCount
 * rewrites the count, flag and code for a user id, and getReferalCount reads a user's row back
 * with every column as text. user_id has no unique key, and update never inserts. A user with no
 * row must be added first, and repeated adds leave several rows for one user.
 */
package com.example.ehiddenbrain_v03.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import androidx.annotation.Nullable;

import com.example.ehiddenbrain_v03.pojo.ReferalCount;

public class ReferalCountTableHelper extends SQLiteOpenHelper {
    // Database Name
    public static final String DATABASE_NAME = "user_manager_ispirit_63";
    //referal count table
    public static final String TABLE_REFERAL_COUNT = "referal_count_tbl";

    //table referal count and its attributes
    private static final String USERID = "user_id";
    private static final String REFERAL_CODE = "referal_code";
    private static final String REFERAL_COUNT = "refer_count";
    private static final String IS_CA = "is_ca";


//count table creation query string
    public static String CREATE_REFERAL_COUNT_TABLE = "CREATE TABLE " + TABLE_REFERAL_COUNT + "(" +  USERID + " INTEGER NOT NULL," + REFERAL_CODE + " TEXT,"
            + REFERAL_COUNT + " INTEGER," +   IS_CA + " INTEGER)";

    public ReferalCountTableHelper(Context context) {
        super(context, DATABASE_NAME, null, 6);
    }

    /**
     * Lets a caller choose the database name, cursor factory, version and error handler instead of
     * the fixed name and version 6.
     */
    public ReferalCountTableHelper(@Nullable Context context, @Nullable String name, @Nullable SQLiteDatabase.CursorFactory factory, int version, @Nullable DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    /**
     * db.insert returns -1 rather than throwing on a constraint failure, such as a null user_id
     * against NOT NULL, and that result is discarded here.
     */
    public void addReferalCount(ReferalCount rc) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(USERID, rc.getUser_id());
        values.put(REFERAL_COUNT, rc.getReferal_count());
        values.put(IS_CA, rc.getIs_ca());
        values.put(REFERAL_CODE, rc.getReferal_code());
        Log.d("%%" ,"uid in add "+rc.getReferal_code());

        db.insert(TABLE_REFERAL_COUNT, null, values);
        db.close();
    }

    public ReferalCount getReferalCount(String uid)
    {
        // Stays null when no row matches, so an unknown user yields null rather than an empty
        // record.
        ReferalCount referalCount = null;
         String selectQuery = "SELECT  * FROM " + TABLE_REFERAL_COUNT + " WHERE " + USERID + "= ?";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(uid)});
        // looping through all rows, the last matching row is kept
        if (cursor.moveToFirst()) {
            do {
                referalCount = new ReferalCount();

                // getString turns the INTEGER columns into their decimal text; for example, a
                // refer_count of 5 comes back as "5".
                referalCount.setUser_id(cursor.getString(cursor.getColumnIndex(USERID)));
                referalCount.setReferal_count(cursor.getString(cursor.getColumnIndex(REFERAL_COUNT)));
                referalCount.setIs_ca(cursor.getString(cursor.getColumnIndex(IS_CA)));
                referalCount.setReferal_code(cursor.getString(cursor.getColumnIndex(REFERAL_CODE)));

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close(); // Closing database connection

        return referalCount;
    }

    public void updateReferalCount(String uid,int refercount,String is_ca,String referal_code)
    {
        Log.d("%%" ,"uid in update "+referal_code);

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(REFERAL_COUNT, refercount);
        values.put(IS_CA, is_ca);
        values.put(REFERAL_CODE, referal_code);

        // Changes every row for the user id and returns quietly when none exists. is_ca arrives as
        // a String, but the INTEGER column's affinity stores numeric text such as "1" as the
        // integer 1.
        db.update(TABLE_REFERAL_COUNT, values, USERID + " = ?",
                new String[]{uid});

        db.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
