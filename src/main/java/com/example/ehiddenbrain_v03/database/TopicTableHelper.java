/*
 * Reads, writes and deletes rows of the topic table in the shared user_manager_ispirit_63
 * database, and maps each row to a Topic. It opens the same file at version 6 as
 * UDAS_Database_Helper, but its own onCreate and onUpgrade are empty, so the table is built from
 * CREATE_TOPIC_TABLE and the ALTER strings by that class. Every method opens the database with
 * getWritableDatabase(), runs one statement, copies the cursor columns into Topic setters and
 * closes the database before returning, so no connection stays open between calls. The list
 * readers differ only in their WHERE clause on unit_id and status.
 */
package com.example.ehiddenbrain_v03.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.example.ehiddenbrain_v03.pojo.Topic;

import java.util.ArrayList;
import java.util.List;

public class TopicTableHelper extends SQLiteOpenHelper{
    /**
     * Must match the name in UDAS_Database_Helper so both helpers open one file and see the tables
     * that class creates.
     */
    public static final String DATABASE_NAME = "user_manager_ispirit_63";

    public static final String TABLE_TOPIC= "topic";


    /**
     * Full schema for a new install. It already includes status and description, so the two ALTER
     * strings below are only run from UDAS_Database_Helper.onUpgrade, for files older than version
     * 2.
     */
    public static String CREATE_TOPIC_TABLE= "CREATE TABLE "+TABLE_TOPIC+"(topic_id INTEGER PRIMARY KEY NOT NULL,unit_id INTEGER,data_video_id INTEGER,topic_name TEXT,topic_rank TEXT,video_size TEXT,status TEXT,description TEXT,created_datetime TEXT,updated_datetime TEXT,created_by TEXT,updated_by TEXT)";

    /**
     * Rows that existed before this column was added get status '0'. getAllTopicVideos counts that
     * value as not equal to '1'.
     */
    public static String ALTER_TOPIC_STATUS = "ALTER TABLE topic ADD COLUMN status TEXT DEFAULT '0'";
    public static String ALTER_TOPIC_DESC = "ALTER TABLE topic ADD COLUMN description TEXT";

    /**
     * Version 6 must stay equal to the number in UDAS_Database_Helper. If this number were higher,
     * opening through this class would call its empty onUpgrade and stamp the file with the new
     * version, so that class's migrations would be skipped.
     */
    public TopicTableHelper(Context context) {
        super(context, DATABASE_NAME, null, 6);
    }

    /**
     * Left empty. If this helper is the first to open a new file, SQLiteOpenHelper still records
     * version 6, and UDAS_Database_Helper.onCreate would then never run, so that helper has to
     * open the database first.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // Returns false if a topic with this id is already stored
    public boolean checkTopicId(int topicid){
        // Every row of every unit is read and parsed on each call, so the cost grows with the
        // whole table. An empty table returns true, and the first matching id returns false.
        List<Topic> allTopics = getAllTopics();
        for (int i=0;i<allTopics.size();i++)
        {
            Log.d("topicid",String.valueOf(topicid));
            if (topicid == allTopics.get(i).getTopic_id()){
                return false;
            }
        }
        return true;
    }


    //For deleting all topics
    public void deleteAllTopics() {
        SQLiteDatabase db = this.getWritableDatabase();
        // A null where clause deletes every row but keeps the table itself.
        db.delete(TABLE_TOPIC,null,null);
        db.close();
    }

    //For deleting the topics of one unit
    public void deleteAllTopicsPerUnit(Integer unidiniId) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Only rows whose unit_id equals the argument are removed. The value is bound as a string
        // parameter, not concatenated into the SQL.
        db.delete(TABLE_TOPIC, "unit_id = ?",new String[]{String.valueOf(unidiniId)});
        db.close();
    }


    //Delete Topic
    public void deleteTopic(Integer id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // i is the count of deleted rows, 0 when no topic has this id. It is only logged.
        int i = db.delete(TABLE_TOPIC, "topic_id = ?",new String[]{String.valueOf(id)});
        Log.d("deleteTopic***++", id+"::"+i);
        db.close();
    }

    public List<Topic> getAllTopicVideos(int unit_id){
        List<Topic> topicList= new ArrayList<Topic>();

        // unit_id is an int, so concatenating it needs no quoting. The test status != '1' also
        // drops rows whose status is NULL, because any comparison with NULL is never true in
        // SQLite, so such rows appear neither here nor in getAllUnitPdf.
        String selectQuery = "SELECT  * FROM " + TABLE_TOPIC + " WHERE unit_id= "+ unit_id +" AND status != \'1\'";

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);
        // moveToFirst returns false for an empty result, so the loop is skipped and an empty list
        // is returned.
        if (cursor.moveToFirst()) {
            do {
                Topic topic = new Topic();

                // The integer columns are read as strings and parsed. A NULL unit_id or
                // data_video_id makes Integer.parseInt throw NumberFormatException, which ends the
                // whole read; the text columns may be null.
                topic.setTopic_id(Integer.parseInt(cursor.getString(cursor.getColumnIndex("topic_id"))));
                topic.setUnit_id(Integer.parseInt(cursor.getString(cursor.getColumnIndex("unit_id"))));
                topic.setTopic_name(cursor.getString(cursor.getColumnIndex("topic_name")));
                topic.setData_video_id(Integer.parseInt(cursor.getString(cursor.getColumnIndex("data_video_id"))));
                topic.setTopic_rank(cursor.getString(cursor.getColumnIndex("topic_rank")));
                topic.setVideo_size(cursor.getString(cursor.getColumnIndex("video_size")));
                topic.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                topic.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                Log.d("topic-", cursor.getString(cursor.getColumnIndex("topic_name")));

                topicList.add(topic);
            } while (cursor.moveToNext());
        }
        // The cursor is closed before the database. The returned Topic objects stay usable after
        // both are closed because their values were copied out.
        cursor.close();
        db.close();
        return topicList;
    }

    public List<Topic> getAllTopics(int unit_id){
        List<Topic> topicList= new ArrayList<Topic>();

        // No status filter, so this returns rows of the unit with any status, including NULL.
        String selectQuery = "SELECT  * FROM " + TABLE_TOPIC + " WHERE unit_id= "+ unit_id +"";

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                Topic topic = new Topic();

                topic.setTopic_id(Integer.parseInt(cursor.getString(cursor.getColumnIndex("topic_id"))));
                topic.setUnit_id(Integer.parseInt(cursor.getString(cursor.getColumnIndex("unit_id"))));
                topic.setTopic_name(cursor.getString(cursor.getColumnIndex("topic_name")));
                topic.setData_video_id(Integer.parseInt(cursor.getString(cursor.getColumnIndex("data_video_id"))));
                topic.setTopic_rank(cursor.getString(cursor.getColumnIndex("topic_rank")));
                topic.setVideo_size(cursor.getString(cursor.getColumnIndex("video_size")));
                topic.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                topic.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                Log.d("topic-", cursor.getString(cursor.getColumnIndex("topic_name")));

                topicList.add(topic);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return topicList;
    }

    public List<Topic> getAllUnitPdf(int unit_id){
        List<Topic> topicList= new ArrayList<Topic>();

        // Opposite of getAllTopicVideos for a non-NULL status: '1' lands here and any other value
        // lands there. Example: a unit whose rows have status '0', '1' and NULL returns only the
        // '1' row here and only the '0' row there.
        String selectQuery = "SELECT  * FROM " + TABLE_TOPIC + " WHERE unit_id= "+ unit_id +" AND status = \'1\'";

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                Topic topic = new Topic();

                topic.setTopic_id(Integer.parseInt(cursor.getString(cursor.getColumnIndex("topic_id"))));
                topic.setUnit_id(Integer.parseInt(cursor.getString(cursor.getColumnIndex("unit_id"))));
                topic.setTopic_name(cursor.getString(cursor.getColumnIndex("topic_name")));
                topic.setData_video_id(Integer.parseInt(cursor.getString(cursor.getColumnIndex("data_video_id"))));
                topic.setTopic_rank(cursor.getString(cursor.getColumnIndex("topic_rank")));
                topic.setVideo_size(cursor.getString(cursor.getColumnIndex("video_size")));
                topic.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                topic.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                Log.d("topic-", cursor.getString(cursor.getColumnIndex("topic_name")));

                topicList.add(topic);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return topicList;
    }



    public List<Topic> getAlltopicsExceptFeatured() {
        List<Topic> topicList = new ArrayList<>();
        // select query
        String sql = "";
        // No WHERE clause is added, so no row is excluded and the result holds the same rows as
        // getAllTopics().
        sql += "SELECT * from topic";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(sql, null);

        // trap the cursor returned
        if (cursor.moveToFirst()) {
            do {
                Topic topic = new Topic();

                topic.setTopic_id(Integer.parseInt(cursor.getString(cursor.getColumnIndex("topic_id"))));
                topic.setUnit_id(Integer.parseInt(cursor.getString(cursor.getColumnIndex("unit_id"))));
                topic.setTopic_name(cursor.getString(cursor.getColumnIndex("topic_name")));
                topic.setData_video_id(Integer.parseInt(cursor.getString(cursor.getColumnIndex("data_video_id"))));
                topic.setTopic_rank(cursor.getString(cursor.getColumnIndex("topic_rank")));
                topic.setVideo_size(cursor.getString(cursor.getColumnIndex("video_size")));
                topic.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                topic.setDescription(cursor.getString(cursor.getColumnIndex("description")));

                Log.d("ppptopic-", cursor.getString(cursor.getColumnIndex("topic_name")));

                topicList.add(topic);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return topicList;
    }

    public Topic getTopic(Integer topic_id){
        // A null topic_id is concatenated as "topic_id= null". That comparison matches no row in
        // SQL, so the method returns null.
        String selectQuery = "SELECT  * FROM " + TABLE_TOPIC + " WHERE topic_id= "+ topic_id+"";
        SQLiteDatabase db = this.getWritableDatabase();
        // Stays null when no row matches, so callers must check the result before use.
        Topic topic = null;
        Cursor cursor = db.rawQuery(selectQuery,null);

        // topic_id is the primary key, so at most one row comes back. The count check and
        // moveToFirst both guard the empty case.
        if (cursor.getCount()!=0){
            if (cursor.moveToFirst()){
                topic = new Topic();
                topic.setTopic_id(Integer.parseInt(cursor.getString(cursor.getColumnIndex("topic_id"))));
                topic.setUnit_id(Integer.parseInt(cursor.getString(cursor.getColumnIndex("unit_id"))));
                topic.setTopic_name(cursor.getString(cursor.getColumnIndex("topic_name")));
                topic.setData_video_id(Integer.parseInt(cursor.getString(cursor.getColumnIndex("data_video_id"))));
                topic.setTopic_rank(cursor.getString(cursor.getColumnIndex("topic_rank")));
                topic.setVideo_size(cursor.getString(cursor.getColumnIndex("video_size")));
                topic.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                topic.setDescription(cursor.getString(cursor.getColumnIndex("description")));
            }
        }

        cursor.close();
        db.close();
        return topic;
    }

    //Inserting
    public void insertTopic(Topic topic){

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        // topic_id comes from the caller and is not generated. Inserting an id already stored
        // breaks the primary key; db.insert reports this by returning -1 rather than throwing, and
        // the return value is discarded here, so the stored row stays unchanged.
        values.put("topic_id", topic.getTopic_id());
        values.put("unit_id", topic.getUnit_id());
        values.put("data_video_id", topic.getData_video_id());
        values.put("topic_name", topic.getTopic_name());
        values.put("topic_rank", topic.getTopic_rank());
        values.put("video_size", topic.getVideo_size());
        values.put("status", topic.getStatus());
        values.put("description", topic.getDescription());
        values.put("created_datetime", topic.getCreated_datetime());
        values.put("updated_datetime", topic.getUpdated_datetime());
        values.put("created_by", topic.getCreated_by());
        values.put("updated_by", topic.getUpdated_by());
        // Inserting Row
        db.insert(TABLE_TOPIC, null, values);
        db.close(); // Closing database connection
        Log.d("insertTopic: id", String.valueOf(topic.getTopic_id()));
    }

    public void insertTopicList(List<Topic> topicList){
        // Each element opens and closes the database through insertTopic, with no shared
        // transaction. Rows written before an exception therefore remain, and a duplicate id only
        // fails its own row.
        for (Topic topic :topicList) {
            insertTopic(topic);
        }
    }

    //Updating
    public void updateTopic(Topic topic){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // topic_id is the match key and is not written. Every other column, including the created_
        // fields, is overwritten, so a null getter clears the stored value.
        values.put("unit_id", topic.getUnit_id());
        values.put("data_video_id", topic.getData_video_id());
        values.put("topic_name", topic.getTopic_name());
        values.put("topic_rank", topic.getTopic_rank());
        values.put("video_size", topic.getVideo_size());
        values.put("status", topic.getStatus());
        values.put("description", topic.getDescription());
        values.put("created_datetime", topic.getCreated_datetime());
        values.put("updated_datetime", topic.getUpdated_datetime());
        values.put("created_by", topic.getCreated_by());
        values.put("updated_by", topic.getUpdated_by());
        // i is the number of rows changed. A result of 0 means no row has this topic_id, and
        // nothing is inserted in that case.
        int i =db.update(TABLE_TOPIC, values, "topic_id = ?",new String[]{String.valueOf(topic.getTopic_id())});
        Log.d("updateTopic***++", topic.getTopic_id()+"::"+i);
        db.close();
    }


    public List<Topic> getAllTopics(){
        List<Topic> subList= new ArrayList<Topic>();
        // Reads every row of every unit. checkTopicId relies on this, so each of its membership
        // tests costs a full table read.
        String selectQuery = "SELECT  * FROM " + TABLE_TOPIC ;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                Topic topic = new Topic();
                topic.setTopic_id(Integer.parseInt(cursor.getString(cursor.getColumnIndex("topic_id"))));
                topic.setUnit_id(Integer.parseInt(cursor.getString(cursor.getColumnIndex("unit_id"))));
                topic.setTopic_name(cursor.getString(cursor.getColumnIndex("topic_name")));
                topic.setData_video_id(Integer.parseInt(cursor.getString(cursor.getColumnIndex("data_video_id"))));
                topic.setTopic_rank(cursor.getString(cursor.getColumnIndex("topic_rank")));
                topic.setVideo_size(cursor.getString(cursor.getColumnIndex("video_size")));
                topic.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                topic.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                Log.d("topic-", cursor.getString(cursor.getColumnIndex("topic_name")));

                subList.add(topic);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return subList;
    }
}
