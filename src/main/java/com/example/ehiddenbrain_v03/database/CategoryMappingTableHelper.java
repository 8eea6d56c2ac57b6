/*
 * Stores mappings between a category id and a subject id in category_mapping_table, each keyed by
 * mapping_id. It uses the same local database that AppUpdatesTableHelper opens. Single rows are
 * inserted, read, updated and deleted by mapping_id, and getCategorySpecSubject lists every
 * subject under one category. Each method opens and closes the database itself, so
 * insertMappingList does this once per element.
 */
package com.example.ehiddenbrain_v03.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.example.ehiddenbrain_v03.pojo.CategoryMapping;

import java.util.ArrayList;
import java.util.List;

public class CategoryMappingTableHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "user_manager_ispirit_63";

    //table category_mapping_table
    public static final String CATEGORY_MAPPING_TABLE = "category_mapping_table";

    /**
     * mapping_id is the primary key, so at most one row can hold a given id.
     */
    public static String CREATE_MAPPING_TABLE = "CREATE TABLE "
            + CATEGORY_MAPPING_TABLE + "(mapping_id INTEGER PRIMARY KEY NOT NULL,category INTEGER,subject INTEGER)";

    public CategoryMappingTableHelper(Context context) {
        super(context, "user_manager_ispirit_63", null, 6);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    //method to insert a mapping into category_mapping_table
    public void insertMapping(CategoryMapping mapping) {

        // get reference to writable DB
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("mapping_id", mapping.getMid());
        values.put("category", mapping.getCategory());
        values.put("subject", mapping.getSubject());
        // SQLiteDatabase.insert reports a constraint violation through its return value instead of
        // throwing, so a duplicate mapping_id leaves the existing row and adds nothing.
        db.insert(CATEGORY_MAPPING_TABLE, null, values);
        db.close();

        Log.d("insertSubject mapping", String.valueOf(mapping.getSubject()));
    }


    /**
     * Returns null when no row matches and otherwise a filled CategoryMapping. The loop writes
     * every row into the same object, but since mapping_id is the key, at most one row matches.
     */
    public CategoryMapping getIdSpecMapping(int mapping_id) {

        Log.d("cid in getsub ", String.valueOf(mapping_id));

        String query = "SELECT * FROM " + CATEGORY_MAPPING_TABLE + " WHERE mapping_id= " + mapping_id;

        CategoryMapping categoryMapping = new CategoryMapping();

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(query, null);
        Log.d("subscribe getsub", "get count-1" + cursor.getCount());

        if (cursor.getCount() == 0) {
            cursor.close();
            db.close();
            return null;
        } else {
            if (cursor.moveToFirst()) {
                Log.d("subscribe getsub", "in else if");
                do {

                    categoryMapping.setMid(cursor.getInt(cursor.getColumnIndex("mapping_id")));
                    categoryMapping.setSubject(cursor.getInt(cursor.getColumnIndex("subject")));
                    categoryMapping.setCategory(cursor.getInt(cursor.getColumnIndex("category")));

                } while (cursor.moveToNext());

            }
        }
        cursor.close();
        db.close();

        return categoryMapping;

    }

    /**
     * Returns subject ids in cursor order, with repeats if several mappings share a subject; an
     * unknown category returns an empty list.
     */
    public ArrayList<Integer> getCategorySpecSubject(int cid) {

        Log.d("cid in getsub ", String.valueOf(cid));

        String query = "SELECT * FROM " + CATEGORY_MAPPING_TABLE + " WHERE category= " + cid;

        ArrayList<Integer> list = new ArrayList<>();

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(query, null);
        Log.d("subscribe getsub", "get count-1" + cursor.getCount());

        if (cursor.moveToFirst()) {
            Log.d("subscribe getsub", "in else if");
            do {

                list.add(cursor.getInt(cursor.getColumnIndex("subject")));
                Log.d("getsub", String.valueOf(cursor.getInt(cursor.getColumnIndex("subject"))));

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return list;

    }

    public void updateCategoryMapping(CategoryMapping categoryMapping) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The key is rewritten with its own value; if no row has this id, nothing is updated and
        // nothing is inserted.
        values.put("mapping_id", categoryMapping.getMid());
        values.put("category", categoryMapping.getCategory());
        values.put("subject", categoryMapping.getSubject());
        db.update(CATEGORY_MAPPING_TABLE, values, "mapping_id" + " = ? ", new String[]{String.valueOf(categoryMapping.getMid())});

        db.close();

        Log.d("update category mapping", String.valueOf(categoryMapping.getSubject()));
    }

    public void deleteCategoryMapping(CategoryMapping categoryMapping) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Only mapping_id is read from the argument; category and subject play no part in the
        // delete.
        db.delete(CATEGORY_MAPPING_TABLE, "mapping_id" + " = ?",
                new String[]{String.valueOf(categoryMapping.getMid())});
        db.close();
    }

    /**
     * Because insert does not throw on a duplicate mapping_id, a repeated id in the list is
     * skipped and the loop carries on.
     */
    public void insertMappingList(List<CategoryMapping> mappingList) {
        for (CategoryMapping categoryMapping : mappingList)
            insertMapping(categoryMapping);
    }
}
