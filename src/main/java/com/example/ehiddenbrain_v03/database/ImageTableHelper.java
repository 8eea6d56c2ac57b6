/*
 * Stores and reads rows of the image table inside the SQLite database that the other table helpers
 * here also open, under the same name and version 6. Each public method opens the writable
 * database, runs one insert, update, delete or query built from an Image object or an id, and
 * closes the database before returning, so no connection is held between calls. getIdSpecImage
 * fetches one row by id into an Image. getImageString loads every row through the private
 * getAllImages and scans for a matching id, falling back to a fixed default string code.
 */
package com.example.ehiddenbrain_v03.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.example.ehiddenbrain_v03.pojo.Image;

import java.util.ArrayList;
import java.util.List;

public class ImageTableHelper extends SQLiteOpenHelper {
    /**
     * The same name and version 6 appear in the other table helpers, so they all open one database
     * file, and these values must stay in step across them.
     */
    public static final String DATABASE_NAME = "user_manager_ispirit_63";

    /**
     * Table name used by every query here and by CREATE_IMAGE_TABLE below; the create statement is
     * only a public string, since onCreate in this class runs no SQL.
     */
    public static final String IMAGE_TABLE = "image";
    //Table create statements
    public static String CREATE_IMAGE_TABLE = "CREATE TABLE " + IMAGE_TABLE + "("
            + "image_id INTEGER PRIMARY KEY NOT NULL,"
            + "name STRING,"
            + "size INTEGER,"
            + "string_code STRING,"
            + "url STRING,"
            + "image BLOB,"
            + "subject_id INTEGER,"
            + "category_id INTEGER,"
            + "active_field INTEGER" + ")";

    public ImageTableHelper(Context context) {
        // Version 6 is passed to SQLiteOpenHelper; because onCreate and onUpgrade are empty,
        // opening the file through this helper adds or changes no tables.
        super(context, DATABASE_NAME, null, 6);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    /**
     * Loads every image row but sets only image_id and string_code, the two fields getImageString
     * compares and returns; the other Image fields are not set here.
     */
    private List<Image> getAllImages() {
        List<Image> imageList = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + IMAGE_TABLE;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        Log.d("dbPath-", db.getPath());
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Image image = new Image();
                image.setImage_id(Integer.parseInt(cursor.getString(cursor.getColumnIndex("image_id"))));
                image.setString_code(cursor.getString(cursor.getColumnIndex("string_code")));
                // Adding image to list
                imageList.add(image);
            } while (cursor.moveToNext());
        }
        // close db connection
        cursor.close();
        db.close();
        // return image list
        Log.d("imageListSize--", String.valueOf(imageList.size()));
        return imageList;
    }

    /**
     * Writes all nine columns, including the blob; db.insert returns -1 instead of throwing on a
     * conflict such as a duplicate image_id, and that result is ignored, so a repeated id leaves
     * the stored row as it was.
     */
    public void insertImage(Image image) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("image_id", image.getImage_id());
        values.put("name", image.getName());
        values.put("size", image.getSize());
        values.put("string_code", image.getString_code());
        values.put("url", image.getUrl());
        values.put("image", image.getImage());
        values.put("subject_id", image.getSubject_id());
        values.put("category_id", image.getCategory_id());
        values.put("active_field", image.getActive_field());
        // insert row
        db.insert(IMAGE_TABLE, null, values);
        db.close();
        Log.d("insert image ", String.valueOf(image.getName()));
    }

    /**
     * Rewrites only six columns of the row whose image_id matches; image, subject_id and
     * category_id keep their stored values, and an id with no row writes nothing.
     */
    public void updateImage(Image image) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("image_id", image.getImage_id());
        values.put("name", image.getName());
        values.put("size", image.getSize());
        values.put("string_code", image.getString_code());
        values.put("url", image.getUrl());
        values.put("active_field", image.getActive_field());
        // updating row
        db.update(IMAGE_TABLE, values, "image_id = ? ",
                new String[]{String.valueOf(image.getImage_id())});
        db.close();

        Log.d("update image ", String.valueOf(image.getImage_id()));
    }

    /**
     * Deletes by image_id alone; the other Image fields are ignored, and an id with no row deletes
     * nothing.
     */
    public void deleteImage(Image image) {
        SQLiteDatabase db = this.getWritableDatabase();
        // delete image record by id
        db.delete(IMAGE_TABLE, "image_id = ?",
                new String[]{String.valueOf(image.getImage_id())});
        db.close();
    }


    /**
     * Returns null when no row has the id, otherwise an Image with six fields set; the blob,
     * subject_id and category_id are not read. The id is concatenated into the SQL, so a null
     * specId yields "image_id= null", which matches no row and returns null.
     */
    public Image getIdSpecImage(Integer specId) {
        String selectQuery = "SELECT * FROM " + IMAGE_TABLE + " WHERE image_id= " + specId;
        Image image = new Image();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        Log.d("subscribe getsub", "get count-1" + cursor.getCount());
        if (cursor.getCount() == 0) {
            cursor.close();
            db.close();
            return null;
        } else if (cursor.moveToFirst()) {
            Log.d("subscribe getsub", "in else if");
            // image_id is the primary key, so at most one row matches and this loop runs once.
            do {
                image.setImage_id(cursor.getInt(cursor.getColumnIndex("image_id")));
                image.setName(cursor.getString(cursor.getColumnIndex("name")));
                image.setSize(cursor.getInt(cursor.getColumnIndex("size")));
                image.setString_code(cursor.getString(cursor.getColumnIndex("string_code")));
                image.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                image.setActive_field(cursor.getInt(cursor.getColumnIndex("active_field")));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return image;
    }

    /**
     * Returns the string_code of the image with the given id, or "course5" when none matches.
     * Every call reads the whole table and scans it in order; e.g. with stored ids 3 and 7 and id
     * 7, the match is found at index 1 and its code is returned.
     */
    public String getImageString(int id) {
        String stringCode = "course5";
        List<Image> imageList = getAllImages();
        for (int i = 0; i < imageList.size(); i++) {
            Log.d("getImageString: ", " for " + String.valueOf(i));
            if (imageList.get(i).getImage_id() == id) {
                stringCode = imageList.get(i).getString_code();
                return stringCode;
            }
        }
        Log.d("getImageString: ", "after for loop");
        return stringCode;
    }
}
