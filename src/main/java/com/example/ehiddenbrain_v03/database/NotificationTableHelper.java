/*
 * Stores notification topics, each with an integer status, in topic_table of the shared database
 * user_manager_ispirit_63, which the other helpers in this package also open at version 6. Each
 * method opens its own connection through getWritableDatabase. Inserts, reads and updates map
 * NotificationTopic fields one-to-one onto the status and topic columns. onCreate and onUpgrade do
 * nothing, so topic_table must already exist for any query here to succeed.
 */
package com.example.ehiddenbrain_v03.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.ehiddenbrain_v03.pojo.NotificationTopic;

import java.util.ArrayList;
import java.util.List;

public class NotificationTableHelper extends SQLiteOpenHelper {
    // Database Name
   public static final String DATABASE_NAME = "user_manager_ispirit_63";
//topic table
    public static final String TABLE_TOPIC = "topic_table";

    //table topic and its attributes
    public static final String STATUS = "status";
    public static final String TOPIC = "topic";

    //topic table creation query string
    public static String CREATE_TOPIC_TABLE = "CREATE TABLE " + TABLE_TOPIC + "(" +  STATUS + " INTEGER ," + TOPIC + " TEXT)";

    public NotificationTableHelper(Context context) {
        super(context, DATABASE_NAME, null, 6);
    }

    /**
     * Adds a row even when the topic is already stored, because the table has no key or unique
     * constraint; db.insert reports failure by returning -1 rather than throwing, and that value
     * is discarded here.
     */
    public void inserTopic(NotificationTopic notificationTopic) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(STATUS, notificationTopic.getStatus());
        values.put(TOPIC, notificationTopic.getTopic());

        db.insert(TABLE_TOPIC, null, values);
        db.close();

    }
    // Getting All Notifications
    public List<NotificationTopic> getAllNotification() {
        List<NotificationTopic> notificationTopicList = new ArrayList<NotificationTopic>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_TOPIC;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                NotificationTopic notificationTopic = new NotificationTopic();

                notificationTopic.setTopic(cursor.getString(cursor.getColumnIndex(TOPIC)));
                // Status is read as text and parsed, so an INTEGER 3 arrives as "3" and becomes 3;
                // a row with a null status makes parseInt throw a NumberFormatException out of
                // this method.
                notificationTopic.setStatus(Integer.parseInt(cursor.getString(cursor.getColumnIndex(STATUS))));

                // Adding notifications to list
                notificationTopicList.add(notificationTopic);
            } while (cursor.moveToNext());
        }
        } finally {
            cursor.close();
        }
        db.close(); // Closing database connection
        return notificationTopicList;
    }
    // Updating a Notification
    public void updateTopic(NotificationTopic notificationTopic) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The WHERE clause matches on the same topic value that is written back, so in effect only
        // status changes; every row with that topic is updated, and nothing is inserted when none
        // match.
        values.put(STATUS, notificationTopic.getStatus());
        values.put(TOPIC, notificationTopic.getTopic());

        // updating row
        db.update(TABLE_TOPIC, values, TOPIC + " = ?",
                new String[]{notificationTopic.getTopic()});
        db.close();
    }
    //get count of total notifications
    public int getcount() {
        // Counts rows by running a full SELECT and reading the cursor size, so an empty table
        // gives 0.
        String countQuery = "SELECT * FROM " + TABLE_TOPIC;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        // return count
        int count = cursor.getCount();
        cursor.close();
        return count;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
