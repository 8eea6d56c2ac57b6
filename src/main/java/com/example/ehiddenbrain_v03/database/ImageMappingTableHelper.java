/*
 * Maps images to subjects and categories through the image_mapping table of the shared database.
 * Rows are inserted, updated and deleted by image_map_id, and read either one by id or all at
 * once. The two lookup methods scan the full list from getAllImageMapping in table order and
 * return the first matching image id, falling back to 5 when nothing matches. onCreate and
 * onUpgrade run no SQL, so the table must already exist.
 */
package com.example.ehiddenbrain_v03.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.example.ehiddenbrain_v03.pojo.ImageMapping;

import java.util.ArrayList;
import java.util.List;

public class ImageMappingTableHelper extends SQLiteOpenHelper {
    //Database Name
    public static final String DATABASE_NAME = "user_manager_ispirit_63";


    //ImageMapping Table
    public static final String IMAGE_MAPPING_TABLE = "image_mapping";

    public static String CREATE_IMAGE_MAPPING_TABLE = "" +
            "CREATE TABLE " + IMAGE_MAPPING_TABLE + "(" +
            "image_map_id INTEGER PRIMARY KEY NOT NULL," +
            "name STRING," +
            "img_id INTEGER," +
            "subject_id INTEGER," +
            "category_id INTEGER," +
            "active_field INTEGER" + ")";

    public ImageMappingTableHelper(Context context) {
        super(context, DATABASE_NAME, null, 6);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }
    public List<ImageMapping> getAllImageMapping() {
        List<ImageMapping> ImageMappingList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT  * FROM " + IMAGE_MAPPING_TABLE, null);
        Log.d("dbPath-", db.getPath());
        if (c.moveToFirst()) {
            do {
                ImageMapping imgMapping = new  ImageMapping();

                // Only image, subject, category and active flag are filled; image_map_id and name
                // stay as a new ImageMapping leaves them. parseInt on the null text of a NULL
                // column throws, so all four columns must hold values.
                imgMapping.setImage_id(Integer.parseInt(c.getString(c.getColumnIndex("img_id"))));
                imgMapping.setSubject_id(Integer.parseInt(c.getString(c.getColumnIndex("subject_id"))));
                imgMapping.setCategory_id(Integer.parseInt(c.getString(c.getColumnIndex("category_id"))));
                imgMapping.setActive_field(Integer.parseInt(c.getString(c.getColumnIndex("active_field"))));
                // Adding image mapping to list
                ImageMappingList.add(imgMapping);
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        Log.d("imageMappingListSize--", String.valueOf(ImageMappingList.size()));
        // return image mapping list
        return ImageMappingList;
    }
    public void insertImageMapping(ImageMapping img) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("image_map_id", img.getImage_map_id());
        values.put("name", img.getName());
        values.put("img_id", img.getImage_id());
        values.put("subject_id", img.getSubject_id());
        values.put("category_id", img.getCategory_id());
        values.put("active_field", img.getActive_field());

        // A duplicate image_map_id violates the primary key; insert returns -1 and adds no row.
        db.insert(IMAGE_MAPPING_TABLE, null, values);
        db.close();
        Log.d("insert image mapping", String.valueOf(img.getName()));
    }
    // updating image mapping
    public void updateImageMapping(ImageMapping ig) {
        // Rewrites all six columns of the row matched by image_map_id; the id is written back
        // unchanged, and no matching row means no change.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("image_map_id", ig.getImage_map_id());
        values.put("name", ig.getName());
        values.put("img_id", ig.getImage_id());
        values.put("subject_id", ig.getSubject_id());
        values.put("category_id", ig.getCategory_id());
        values.put("active_field", ig.getActive_field());

        // updating row
        db.update(IMAGE_MAPPING_TABLE, values, "image_map_id = ? ",
                new String[] { String.valueOf(ig.getImage_map_id()) });
        db.close();

    }

    public void deleteImageMapping(ImageMapping ig) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes only by image_map_id; the other fields of ig are not used.
        db.delete(IMAGE_MAPPING_TABLE, "image_map_id = ?",
                new String[] { String.valueOf(ig.getImage_map_id()) });
        db.close();
    }

    public ImageMapping getIdSpecImageMapping(Integer id) {
        String query = "SELECT * FROM " + IMAGE_MAPPING_TABLE + " WHERE image_map_id= " + id;
        ImageMapping ig = new ImageMapping();
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(query, null);
        Log.d("subscribe getsub", "get count-1" + cursor.getCount());
        // Returns null when no row has this id; at most one row can match because image_map_id is
        // the primary key.
        if (cursor.getCount() == 0) {
            cursor.close();
            database.close();
            return null;
        } else if (cursor.moveToFirst()) {
            Log.d("subscribe getsub", "in else if");
            do {
                ig.setImage_map_id(cursor.getInt(cursor.getColumnIndex("image_map_id")));
                ig.setName(cursor.getString(cursor.getColumnIndex("name")));
                // getInt on a NULL column gives 0 here, unlike the parseInt path in
                // getAllImageMapping, which throws.
                ig.setImage_id(cursor.getInt(cursor.getColumnIndex("img_id")));
                ig.setSubject_id(cursor.getInt(cursor.getColumnIndex("subject_id")));
                ig.setCategory_id(cursor.getInt(cursor.getColumnIndex("category_id")));
                ig.setActive_field(cursor.getInt(cursor.getColumnIndex("active_field")));

            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return ig;
    }
    //getting image id by category id
    public  int getImageidByCid(int cid){
        // Returns the first row in table order whose category matches and whose active_field is 1;
        // for example rows (category 3, active 0, image 8) then (category 3, active 1, image 9)
        // give 9. A category with only inactive rows or no rows gives 5.
        List<ImageMapping> ig = getAllImageMapping();
        for(int i=0; i<ig.size();i++){
            if((ig.get(i).getCategory_id()== cid) && ig.get(i).getActive_field() == 1){
                return ig.get(i).getImage_id();
            }
        }
        return 5;
    }

    //getting image id on subject id

    public int getimageid(int subjectid){
        // Unlike getImageidByCid, active_field is not checked, so the first row with this subject
        // wins even if inactive; no match gives 5.
        List<ImageMapping> imageMappingList = getAllImageMapping();
        for(int i=0; i<imageMappingList.size();i++){
            if(imageMappingList.get(i).getSubject_id() == subjectid){
                return imageMappingList.get(i).getImage_id();
            }
        }
    return 5;
    }
    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
