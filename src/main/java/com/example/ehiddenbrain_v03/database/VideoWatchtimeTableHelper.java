/*
 * Stores one watch-duration row per topic in the videowatchtime table of a shared SQLite file, and
 * reads those rows back by topic or by unit. insertvideoWatchTime first looks up the row for the
 * incoming topic_id through getVideoWatchTime. It then inserts a new row, or hands the stored row
 * to updateVideoWatchTime when the new duration is larger, so each topic keeps its longest
 * duration. getAvgWatchTime sums the durations stored for a unit and divides by a video count
 * given by the caller. Each method opens its own database handle and closes it before returning,
 * so none of them holds a connection between calls.
 */
package com.example.ehiddenbrain_v03.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.example.ehiddenbrain_v03.pojo.VideoWatchTime;

public class VideoWatchtimeTableHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "user_manager_ispirit_63";
    public static final String TABLE_VIDEO_WATCHTIME = "videowatchtime";

    // create table command for video watch time
    public static String CREATE_VIDEO_WATCH_TIME_TABLE = "CREATE TABLE " +
            TABLE_VIDEO_WATCHTIME + "(watch_id INTEGER PRIMARY KEY AUTOINCREMENT" +
            " NOT NULL,unit_id INTEGER,topic_id INTEGER,video_id INTEGER,video_duration INTEGER,"
            +"reserved_1 TEXT,reserved_2 TEXT)";


    public VideoWatchtimeTableHelper(Context context){
        // Opens the file named by DATABASE_NAME at schema version 6; because onCreate and
        // onUpgrade run no SQL, opening or a version change never creates or alters the table
        // through this helper.
        super(context, DATABASE_NAME, null, 6);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Sums video_duration over every row whose unit_id matches and divides by totNoVideos rather
     * than by the row count; e.g. rows of 30 and 50 with totNoVideos 4 give 80/4 = 20.0, while
     * totNoVideos 0 returns the raw sum 80.
     */
    public float getAvgWatchTime(Integer unit_id,Integer totNoVideos)
    {
        float totalUnitDur=0;
        // The id is concatenated into the SQL, so a null unit_id yields "unit_id= null", which
        // matches no row in SQL and leaves the sum at 0.
        String selectQuery = "SELECT  * FROM " + TABLE_VIDEO_WATCHTIME+" WHERE unit_id= "+unit_id;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if(cursor.getCount()!=0)
        {
            if(cursor.moveToFirst()) {
                do {
                    VideoWatchTime watchTime = new VideoWatchTime();
                    watchTime.setVideo_duration(Integer.parseInt(cursor.getString
                            (cursor.getColumnIndex(("video_duration")))));
                    totalUnitDur += watchTime.getVideo_duration();
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        db.close();
        // totNoVideos is unboxed here, so a null count throws NullPointerException; a count of
        // zero or below skips the division and avoids a divide by zero.
        return totNoVideos > 0 ? totalUnitDur/totNoVideos : totalUnitDur;
    }
    /**
     * Despite the parameter name, the query filters on topic_id; only the first matching row is
     * read, and null is returned when no row exists for that topic.
     */
    public VideoWatchTime getVideoWatchTime(Integer vid)
    {
        String selectQuery = "SELECT  * FROM " + TABLE_VIDEO_WATCHTIME+" WHERE topic_id= "+vid;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        VideoWatchTime watchTime=null;
        if(cursor.getCount()!=0)
        {
            if(cursor.moveToFirst()){

                    watchTime = new VideoWatchTime();
                    watchTime.setWatch_id(Integer.parseInt(cursor.getString
                            (cursor.getColumnIndex(("watch_id")))));
                    watchTime.setTopic_id(Integer.parseInt(cursor.getString
                            (cursor.getColumnIndex(("topic_id")))));
                    watchTime.setUnit_id(Integer.parseInt(cursor.getString
                            (cursor.getColumnIndex(("unit_id")))));
                    watchTime.setVid(Integer.parseInt(cursor.getString
                            (cursor.getColumnIndex(("video_id")))));
                    watchTime.setVideo_duration(Integer.parseInt(cursor.getString
                            (cursor.getColumnIndex(("video_duration")))));
            }
        }
        cursor.close();
        db.close();
        return watchTime;
    }
    public void insertvideoWatchTime(VideoWatchTime videoWatchTime)
    {
        // The lookup closes its own handle before this method opens a new one, so the existence
        // check and the insert are two separate database sessions.
        VideoWatchTime watchTime=getVideoWatchTime(videoWatchTime.getTopic_id());
        if(watchTime==null){
            Log.d("insertvideoWatchTime: ","new entry");
            Log.d("GifHeaderParser", "insertvideoWatchTime: sid "+
                    String.valueOf(videoWatchTime.getUnit_id()));
            Log.d("GifHeaderParser", "insertvideoWatchTime: topicid "+
                    String.valueOf(videoWatchTime.getTopic_id()));
            Log.d("GifHeaderParser", "insertvideoWatchTime: videoid "+
                    String.valueOf(videoWatchTime.getVid()));
            Log.d("GifHeaderParser", "insertvideoWatchTime: v dur "+
                    String.valueOf(videoWatchTime.getVideo_duration()));

            // Get reference to writable DB
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("unit_id", videoWatchTime.getUnit_id());
            values.put("topic_id", videoWatchTime.getTopic_id());
            values.put("video_id", videoWatchTime.getVid());
            values.put("video_duration", videoWatchTime.getVideo_duration());
            db.insert(TABLE_VIDEO_WATCHTIME, null, values);
            Log.d("GifHeaderParser", "VideoWatchTime: ");
            db.close();
        }
        else{
            // Keeps the larger duration: with 120 stored, an incoming 90 leaves the row untouched,
            // while an incoming 150 copies 150 onto the stored object, which keeps its watch_id,
            // topic and unit.
            if(watchTime.getVideo_duration()>=videoWatchTime.getVideo_duration()) {
                Log.d("insertvideoWatchTime: ","no need to update");
                return;
            }
            else{
                Log.d("insertvideoWatchTime: ","update" );
                watchTime.setVideo_duration(videoWatchTime.getVideo_duration());
                updateVideoWatchTime(watchTime);
            }
        }
    }
    /**
     * Rewrites every tracked column of the row whose watch_id equals the object's watch_id,
     * including watch_id itself with the same value; the reserved columns are not touched.
     */
    public void updateVideoWatchTime(VideoWatchTime videoWatchTime)
    {
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("watch_id",videoWatchTime.getWatch_id());
        cv.put("unit_id", videoWatchTime.getUnit_id());
        cv.put("topic_id",videoWatchTime.getTopic_id());
        cv.put("video_duration", videoWatchTime.getVideo_duration());
        cv.put("video_id", videoWatchTime.getVid());

        db.update(TABLE_VIDEO_WATCHTIME, cv, "watch_id = ?", new String[] { String.valueOf(videoWatchTime.getWatch_id()) });
        db.close();
    }
}
