/*
 * Keeps a local list of videos in the video table, keyed by a data_video_id the caller supplies,
 * with a download flag and an on-device file path for each. Rows are added singly or from a list,
 * read back all at once or by id, reset to not downloaded by setPathAndFlag, and deleted singly or
 * all together. Every method opens the writable database and closes it before returning. onCreate
 * and onUpgrade do nothing, so the video table must already exist in the file this helper shares
 * with UserTableHelper.
 */
package com.example.ehiddenbrain_v03.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.example.ehiddenbrain_v03.pojo.Video;

import java.util.ArrayList;
import java.util.List;

public class VideoTableHelper extends SQLiteOpenHelper {

    /**
     * The name matches UserTableHelper.DATABASE_NAME, so both tables live in one database file.
     */
    public static final String DATABASE_NAME = "user_manager_ispirit_63";
    public static final String TABLE_VIDEO = "video";

    /**
     * This class never runs this text. data_video_id has no autoincrement, so every insert must
     * carry its own id.
     */
    public static String CREATE_VIDEO_TABLE = "CREATE TABLE "  + TABLE_VIDEO + "("
            + "data_video_id INTEGER PRIMARY KEY NOT NULL,master_course_id INTEGER," +
            "chapter_id INTEGER,video_name TEXT,video_desc TEXT," +
            "video_file_path TEXT,created_datetime TEXT," +
            "updated_datetime TEXT,created_by TEXT," +
            "updated_by TEXT,is_downloaded INTEGER,device_storage_path TEXT"+
            ")";

    public VideoTableHelper(Context context) {
        super(context, DATABASE_NAME, null, 6);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {}

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Inserting an id that is already stored makes insert fail and return -1 without updating the
     * existing row. The result is not checked.
     */
    public void insertVideo(Video video){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("data_video_id",video.getData_video_id());
        values.put("master_course_id",video.getMaster_course_id());
        values.put("chapter_id", video.getChapter_id());
        values.put("video_name", video.getVideo_name());
        values.put("video_desc", video.getVideo_desc());
        values.put("video_file_path",video.getVideo_file_path());
        values.put("created_datetime",video.getCreated_datetime());
        values.put("updated_datetime", video.getUpdated_datetime());
        values.put("created_by",video.getCreated_by());
        values.put("updated_by",video.getUpdated_by());
        // getAllVideos and getVideo read this column back through Integer.parseInt, so it must
        // hold a number.
        values.put("is_downloaded",video.isDownloaded());
        Log.d("getDeviceStoragePath-",String.valueOf(video.getDeviceStoragePath()));
        values.put("device_storage_path",video.getDeviceStoragePath());
        db.insert(TABLE_VIDEO,null,values);
        db.close();

    }

    /**
     * Each video is inserted on its own open and close of the database, with no enclosing
     * transaction. Rows inserted before a failure stay stored.
     */
    public void insertVideoList(List<Video> videos){
        for (Video video :
                videos) {
            insertVideo(video);
        }

    }

    /**
     * master_course_id, chapter_id and is_downloaded are parsed from their string form, so those
     * columns must hold numbers in every row. An empty table gives an empty list.
     */
    public List<Video> getAllVideos() {
        List<Video> videoList = new ArrayList<Video>();
        String selectQuery = "SELECT  * FROM " + TABLE_VIDEO;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Video video = new Video();
                video.setData_video_id(Integer.parseInt(cursor.getString(cursor.getColumnIndex("data_video_id"))));
                video.setMaster_course_id(Integer.parseInt(cursor.getString(cursor.getColumnIndex("master_course_id"))));
                video.setChapter_id(Integer.parseInt(cursor.getString(cursor.getColumnIndex("chapter_id"))));
                video.setVideo_name(cursor.getString(cursor.getColumnIndex("video_name")));
                video.setVideo_desc(cursor.getString(cursor.getColumnIndex("video_desc")));
                video.setVideo_file_path(cursor.getString(cursor.getColumnIndex("video_file_path")));
                video.setCreated_datetime(cursor.getString(cursor.getColumnIndex("created_datetime")));
                video.setUpdated_datetime(cursor.getString(cursor.getColumnIndex("updated_datetime")));
                video.setCreated_by(cursor.getString(cursor.getColumnIndex("created_by")));
                video.setUpdated_by(cursor.getString(cursor.getColumnIndex("updated_by")));
                video.setDownloaded(Integer.parseInt(cursor.getString(cursor.getColumnIndex("is_downloaded"))));
                video.setDeviceStoragePath(cursor.getString(cursor.getColumnIndex("device_storage_path")));
                // Adding video to list
                videoList.add(video);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        // return video list
        return videoList;
    }

    /**
     * Marks a video as not downloaded but keeps its row. The path becomes an empty string, not
     * NULL, so getDeviceStoragePath then returns "" for that id instead of null.
     */
    public void setPathAndFlag(int data_video_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("is_downloaded", 0);
        values.put("device_storage_path", "");

        // The id is an int concatenated into the WHERE text, so only digits reach the SQL.
        db.update(TABLE_VIDEO, values, "data_video_id= " + data_video_id, null);
        db.close();
    }

    public void deleteVideo(int data_video_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // result is the number of rows removed: 0 when the id is absent, and at most 1 because
        // data_video_id is the primary key.
        int result = db.delete(TABLE_VIDEO, "data_video_id = ?", new String[]{String.valueOf(data_video_id)});
        Log.d("DelVid***-", String.valueOf(result));
        db.close();
    }

    public Video getVideo(int data_video_id) {
        List<Video> student_list = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + TABLE_VIDEO + " WHERE data_video_id= " + data_video_id;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // Stays null when no row matches, which is what callers receive for an unknown id.
        Video video = null;

        // The loop keeps the last row it visits, but the primary key allows at most one row per
        // id.
        if (cursor.moveToFirst()) {
            do {
                video = new Video();
                video.setData_video_id(Integer.parseInt(cursor.getString(cursor.getColumnIndex("data_video_id"))));
                video.setMaster_course_id(Integer.parseInt(cursor.getString(cursor.getColumnIndex("master_course_id"))));
                video.setChapter_id(Integer.parseInt(cursor.getString(cursor.getColumnIndex("chapter_id"))));
                video.setVideo_name(cursor.getString(cursor.getColumnIndex("video_name")));
                video.setVideo_desc(cursor.getString(cursor.getColumnIndex("video_desc")));
                video.setVideo_file_path(cursor.getString(cursor.getColumnIndex("video_file_path")));
                video.setCreated_datetime(cursor.getString(cursor.getColumnIndex("created_datetime")));
                video.setUpdated_datetime(cursor.getString(cursor.getColumnIndex("updated_datetime")));
                video.setCreated_by(cursor.getString(cursor.getColumnIndex("created_by")));
                video.setUpdated_by(cursor.getString(cursor.getColumnIndex("updated_by")));
                video.setDownloaded(Integer.parseInt(cursor.getString(cursor.getColumnIndex("is_downloaded"))));
                video.setDeviceStoragePath(cursor.getString(cursor.getColumnIndex("device_storage_path")));

            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        // return the video, or null if none was found
        return video;
    }

    /**
     * Removes every row but keeps the table.
     */
    public void deleteAllVideos() {
        String selectQuery = "DELETE FROM " + TABLE_VIDEO;
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(selectQuery);
        db.close();
    }


    /**
     * Returns null when opening the database or running the query throws, and also when no row has
     * this id. Otherwise it returns the stored path, which is "" after setPathAndFlag.
     */
    public String getDeviceStoragePath(int data_video_id) {
        String filePath=null;
        String selectQuery = "SELECT  "+ "device_storage_path" +" FROM " + TABLE_VIDEO + " WHERE data_video_id= " + data_video_id;
        SQLiteDatabase db;
        Cursor cursor;
        // Only opening and querying are guarded. Reading the cursor and closing it run outside the
        // try.
        try{
            db = this.getWritableDatabase();
            cursor = db.rawQuery(selectQuery, null);
        }catch (Exception e){
            //return null
            return filePath;
        }

        if (cursor.moveToFirst()) {
            do {
                filePath = cursor.getString(cursor.getColumnIndex("device_storage_path"));
                Log.d("topicArray9BVVSQ-", String.valueOf(filePath));

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return filePath;

    }



}
