/*
 * Keeps one local account row in user_tbl and reads or patches it column by column. addUser
 * empties the table through deleteUser before inserting, so the methods that receive -1 as an id
 * fall back to the first row returned by getAllUsers. Most methods open the writable database and
 * close it before returning; getUserID, getUniDeptSpecificId and getAllUsers leave it open.
 * onCreate and onUpgrade build and migrate nothing, so user_tbl, and the univ_year_sem table read
 * by getUniDeptSpecificId, must already exist in the database file. Static fields of two
 * background tasks supply values to updateIsVerified and getUniDeptSpecificId.
 */
package com.example.ehiddenbrain_v03.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.example.ehiddenbrain_v03.background.UDAS_Background_Task;
import com.example.ehiddenbrain_v03.background.VerificationBackgroundTask;
import com.example.ehiddenbrain_v03.pojo.User;
import com.example.ehiddenbrain_v03.utility.Utils;

import java.util.ArrayList;
import java.util.List;

public class UserTableHelper extends SQLiteOpenHelper {

    /**
     * VideoTableHelper passes the same name and the same version, 6, so both helpers open one
     * database file.
     */
    public static final String DATABASE_NAME = "user_manager_ispirit_63";
    public static final String TABLE_USER = "user_tbl";

    /**
     * This class never runs this text, because onCreate is empty. user_id has no autoincrement and
     * must come from the caller. The UNIQUE email_id and mobile_no make insert reject a second row
     * that repeats either value.
     */
    public static String CREATE_USER_TABLE = "CREATE TABLE " + TABLE_USER + "("
            + "user_id INTEGER PRIMARY KEY NOT NULL,email_id TEXT UNIQUE," +
            "first_name TEXT,last_name TEXT,mobile_no TEXT UNIQUE," +
            "university_name TEXT,department_name TEXT,acad_year TEXT,semester TEXT," +
            "user_password TEXT,user_role_id TEXT NOT NULL," +
            "univ_year_sem_id INTEGER NOT NULL," +
            "created_datetime TEXT NOT NULL,updated_datetime TEXT NOT NULL," +
            "is_sign_in INTEGER,is_verified INTEGER," +
            "is_verification_attempted INTEGER,is_status_updated_on_server INTEGER," +
            "extra_user_info TEXT," +
            "college_name TEXT," +
            "roll_no TEXT," +
            "token TEXT"
            + ")";

    /**
     * This class never runs this statement. It only fits a table built without roll_no, since
     * CREATE_USER_TABLE already declares that column.
     */
    public static String ALTER_USER_ADD_ROLL_NO = "ALTER " + "TABLE "+ TABLE_USER + " ADD " + "COLUMN " + "roll_no " + "TEXT";

    public UserTableHelper(Context context) {
        // onUpgrade only logs, so raising this version number changes the stored version without
        // altering any table.
        super(context, DATABASE_NAME, null, 6);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("sss***", "OnUpgrade");
    }

    /**
     * Replaces whatever account is stored with this user. The sign-in and server-status flags are
     * derived from is_verified rather than taken from the User.
     */
    public void addUser(User user) {


        // deleteUser ignores its argument and clears every row, so the GUEST_UID value has no
        // effect. After a successful insert, the table holds only this user.
        deleteUser(Utils.GUEST_UID);

        Log.d("add user", "2 ");
        SQLiteDatabase db = this.getWritableDatabase();
        Log.d("add user", "3 ");
        ContentValues values = new ContentValues();
        Log.d("add user", "4 ");

        values.put("email_id", user.getEmail_id());
        values.put("first_name", user.getFirst_name());
        values.put("last_name", user.getLast_name());
        values.put("mobile_no", user.getMobile_no());
        values.put("university_name", user.getUniversity_name());
        values.put("department_name", user.getDepartment_name());
        values.put("acad_year", user.getAcad_year());
        values.put("semester", user.getSemester());
        values.put("user_password", user.getUser_password());
        values.put("user_role_id", user.getUser_role_id());
        values.put("univ_year_sem_id", user.getUniv_year_sem_id());
        Log.d("uvId-" , values.get("univ_year_sem_id").toString());
        values.put("user_id", user.getId());
        values.put("created_datetime", user.getCreated_datetime());
        values.put("updated_datetime", user.getUpdated_datetime());
        values.put("is_verified", user.getIs_verified());
        values.put("is_verification_attempted", user.getIs_verification_attempted());
        values.put("college_name", user.getCollege_name());
        values.put("token", user.getToken());
        values.put("roll_no",user.getRoll_no());
        Log.d("addUser: token","1");

        // is_verified 0 stores both flags as 0, and 1 stores both as 1. Any other value puts
        // neither flag, so the row holds NULL in is_sign_in and is_status_updated_on_server.
        if (user.getIs_verified()==0) {
            values.put("is_sign_in", 0);
            values.put("is_status_updated_on_server", 0);
        }
        else if (user.getIs_verified()==1){
            values.put("is_sign_in", 1);
            values.put("is_status_updated_on_server", 1);
        }
        values.put("extra_user_info", user.getExtra_user_info());
        // The table was just emptied, so a key conflict cannot come from an earlier row.
        // SQLiteDatabase.insert reports failure by returning -1 rather than throwing, and that
        // result is not checked here.
        db.insert(TABLE_USER, null, values);

        db.close();
    }

    /**
     * Rewrites every column from the User except is_sign_in, is_status_updated_on_server and
     * extra_user_info, which keep their stored values. The row is matched by user.getId(). If no
     * row has that id, nothing changes and no row is added.
     */
    public void updateUser(User user) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("email_id", user.getEmail_id());
        values.put("first_name", user.getFirst_name());
        values.put("last_name", user.getLast_name());
        values.put("mobile_no", user.getMobile_no());
        values.put("university_name", user.getUniversity_name());
        values.put("department_name", user.getDepartment_name());
        values.put("acad_year", user.getAcad_year());
        values.put("semester", user.getSemester());
        values.put("user_password", user.getUser_password());
        values.put("user_role_id", user.getUser_role_id());
        values.put("univ_year_sem_id", user.getUniv_year_sem_id());
        Log.d("www","inst "+ user.getUniv_year_sem_id());
        values.put("user_id", user.getId());
        values.put("created_datetime", user.getCreated_datetime());
        values.put("updated_datetime", user.getUpdated_datetime());
        values.put("is_verified", user.getIs_verified());
        values.put("is_verification_attempted", user.getIs_verification_attempted());
        values.put("college_name", user.getCollege_name());
        values.put("token", user.getToken());
        values.put("roll_no",user.getRoll_no());

        db.update(TABLE_USER, values, "user_id=?", new String[]{String.valueOf((user.getId()))});

        db.close();
    }

    /**
     * Touches only the four university-related columns of the row whose user_id equals
     * user.getId(). Every other column keeps its stored value.
     */
    public void updateUniDetails(User user) {
        Log.d("uniDetails**", "uniDetails");
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("university_name", user.getUniversity_name());
        values.put("department_name", user.getDepartment_name());
        values.put("college_name", user.getCollege_name());
        values.put("univ_year_sem_id", user.getUniv_year_sem_id());

        db.update(TABLE_USER, values, "user_id=?", new String[]{String.valueOf((user.getId()))});

        db.close();
    }


    public void updateLastName(int user_id, String name) {
        Log.d("lastName**", "lastName");
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("last_name", name);

        db.update(TABLE_USER, values, "user_id=?", new String[]{String.valueOf((user_id))});

        db.close();
    }


    /**
     * Writes only the token column. If user_id matches no row, nothing is stored.
     */
    public void updateToken(int user_id,String token) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();

        cv.put("token",token);

        Log.d("ContentValues", "updateToken: token "+token);

        db.update(TABLE_USER,cv,"user_id=?",new String[]{String.valueOf(user_id)});

        db.close();


    }

    /**
     * A user_id of -1 means the current account. For example, with one stored row whose id is 42,
     * the update goes to 42. With an empty table, the id stays -1 and the update matches no row.
     */
    public void updateIsSignIn(int user_id, int status) {
        SQLiteDatabase db = this.getWritableDatabase();
        if (user_id == -1) {
            List<User> users = new ArrayList<>();
            users = getAllUsers();
            if (users.size() > 0)
                user_id = users.get(0).getId();
        }
        ContentValues values = new ContentValues();
        values.put("is_sign_in", status);
        // updating row
        db.update(TABLE_USER, values, "user_id=?", new String[]{String.valueOf(user_id)});

        db.close(); // Closing database connection
    }

    /**
     * The token is not a parameter. Whatever VerificationBackgroundTask.token holds at call time
     * is written, so that field must be set before this call.
     */
    public void updateIsVerified(int user_id, int status) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("is_verified", status);
        values.put("token",VerificationBackgroundTask.token);

        Log.d("ContentValues", "updateIsVerified: token "+VerificationBackgroundTask.token);
        // updating row
        db.update(TABLE_USER, values, "user_id=?", new String[]{String.valueOf(user_id)});

        db.close(); // Closing database connection
    }

    /**
     * Sets only the server-sync flag. A non-matching user_id changes nothing.
     */
    public void updateIsStatusUpdatedOnServer(int user_id, int status) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("is_status_updated_on_server", status);

        // updating row
        db.update(TABLE_USER, values, "user_id=?", new String[]{String.valueOf(user_id)});

        db.close(); // Closing database connection
    }

    /**
     * Uses the same -1 fallback to the first row from getAllUsers as updateIsSignIn.
     */
    public void updateIsVerificationAttempted(int user_id, int status) {
        SQLiteDatabase db = this.getWritableDatabase();
        if (user_id == -1) {
            List<User> users = new ArrayList<>();
            users = getAllUsers();
            if (users.size() > 0)
                user_id = users.get(0).getId();
        }
        ContentValues values = new ContentValues();
        values.put("is_verification_attempted", status);
        // updating row
        db.update(TABLE_USER, values, "user_id=?", new String[]{String.valueOf(user_id)});

        db.close(); // Closing database connection
    }

    /**
     * Passing any id, even one with no row, still empties the whole table. addUser relies on this
     * to keep a single account.
     */
    public void deleteUser(int user_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // clears every row of the table, whatever the id
        db.delete(TABLE_USER, null, null);

        db.close(); // Closing database connection
    }

    /**
     * Returns one User per row with only the id filled in. The INTEGER key is read as a string and
     * parsed back to int.
     */
    public List<User> getUserID() {
        List<User> user_list = new ArrayList<User>();
        String selectQuery = "SELECT * FROM " + TABLE_USER;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                User user = new User();
                user.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("user_id"))));
                user_list.add(user);
                Log.d("amIuID***", String.valueOf(user.getId()));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return user_list;
    }

    /**
     * Looks up the univ_year_sem row for the university and department held in
     * UDAS_Background_Task's static fields. It returns -1 when no row matches.
     */
    public int getUniDeptSpecificId() {
        int univ_year_sem_id = -1;
        SQLiteDatabase db = this.getWritableDatabase();

        // The two ids are concatenated into the SQL text, so both static fields must hold valid
        // values before this runs.
        String selectQuery = "SELECT  univ_year_sem_id FROM univ_year_sem"
                + " WHERE university_id= " + UDAS_Background_Task.universityIdFromDatabase
                + " AND department_id= " + UDAS_Background_Task.departmentIdFromDatabase;
        Cursor cursor = db.rawQuery(selectQuery, null);


        //checking if cursor is not null and moved to first position
        if (cursor != null && cursor.moveToFirst()) {
            // Only the first matching row is used; any further matches are ignored.
            univ_year_sem_id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("univ_year_sem_id")));

        }
        if (cursor != null)
            cursor.close();
        return univ_year_sem_id;
    }

    /**
     * acad_year, semester, univ_year_sem_id and updated_datetime are not copied into the returned
     * User objects.
     */
    public List<User> getAllUsers() {
        // Every row becomes one User. Because addUser keeps a single row, updateIsSignIn and
        // updateIsVerificationAttempted treat index 0 as the current account.
        List<User> user_list = new ArrayList<User>();
        String selectQuery = "SELECT * FROM " + TABLE_USER;
        Log.d("am", "ssb**");
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                User user = new User();
                user.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("user_id"))));
                user.setEmail_id(cursor.getString(cursor.getColumnIndex("email_id")));
                user.setFirst_name(cursor.getString(cursor.getColumnIndex("first_name")));
                user.setLast_name(cursor.getString(cursor.getColumnIndex("last_name")));
                user.setCreated_datetime(cursor.getString(cursor.getColumnIndex("created_datetime")));
                user.setMobile_no(cursor.getString(cursor.getColumnIndex("mobile_no")));
                user.setUser_password(cursor.getString(cursor.getColumnIndex("user_password")));
                // The Android id is not a column. It is filled from Utils on every read.
                user.setAndroid_id(Utils.getAndroidId());
                // The four flag columns are read as strings and parsed with Integer.parseInt, so
                // each must hold a number in every row.
                user.setIs_sign_in(Integer.parseInt(cursor.getString(cursor.getColumnIndex("is_sign_in"))));
                user.setIs_verified(Integer.parseInt(cursor.getString(cursor.getColumnIndex("is_verified"))));
                user.setIs_verification_attempted(Integer.parseInt(cursor.getString(cursor.getColumnIndex("is_verification_attempted"))));
                user.setIs_status_updated_on_server(Integer.parseInt(cursor.getString(cursor.getColumnIndex("is_status_updated_on_server"))));
                user.setUniversity_name(cursor.getString(cursor.getColumnIndex("university_name")));
                user.setDepartment_name(cursor.getString(cursor.getColumnIndex("department_name")));
                user.setExtra_user_info(cursor.getString(cursor.getColumnIndex("extra_user_info")));
                user.setCollege_name(cursor.getString(cursor.getColumnIndex("college_name")));
                user.setToken(cursor.getString(cursor.getColumnIndex("token")));
                user.setUser_role_id(cursor.getString(cursor.getColumnIndex("user_role_id")));
                user.setRoll_no(cursor.getString(cursor.getColumnIndex("roll_no")));
                user_list.add(user);
            } while (cursor.moveToNext());
        }
        Log.d("am", "ssb**2");
        cursor.close();
        return user_list;
    }



}
