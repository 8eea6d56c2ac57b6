/*
 * Reads and writes rows of category_table in the database file named by DATABASE_NAME, turning
 * each row into a Category and back. onCreate and onUpgrade run no SQL, so opening the database
 * through this helper never creates the table; CREATE_CATEGORY_TABLE is only a string that other
 * code must execute before these methods run. Every method opens a writable connection, runs one
 * statement and closes it, so no two calls share a transaction or an open handle.
 */
package com.example.ehiddenbrain_v03.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.example.ehiddenbrain_v03.pojo.Category;

import java.util.ArrayList;
import java.util.List;

public class CategoryTableHelper extends SQLiteOpenHelper {

    //Database Name
    public static final String DATABASE_NAME = "user_manager_ispirit_63";
    //Category Table
    public static final String CATEGORY_TABLE = "category_table";

    /**
     * Columns declared STRING take NUMERIC affinity under SQLite's type rules, so text that looks
     * like a number may be stored as a number; getString still hands it back as text.
     */
    public static String CREATE_CATEGORY_TABLE = "" +
            "CREATE TABLE " + CATEGORY_TABLE + "(" +
            "category_id INTEGER PRIMARY KEY NOT NULL," +
            "category_name STRING," +
            "reserved STRING," +
            "category_desc STRING," +
            "is_deleted STRING" + ")";

    public CategoryTableHelper(Context context) {
        // Version 6 goes to SQLiteOpenHelper; since onUpgrade is empty, raising this number would
        // only change the stored version, not any table.
        super(context, DATABASE_NAME, null, 6);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
    public void deleteCategory(Category cat) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes by category_id alone; the other fields of cat are ignored, and an id with no row
        // deletes nothing.
        db.delete(CATEGORY_TABLE, "category_id = ?",
                new String[] { String.valueOf(cat.getCid()) });
        db.close();
    }

    public List<Category> getAllCategory() {
        List<Category> categoryList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT  * FROM " + CATEGORY_TABLE, null);
        Log.d("dbPath-", db.getPath());
        // moveToFirst is false for an empty table, so the loop is skipped and an empty list, not
        // null, is returned.
        if (c.moveToFirst()) {
            do {
                Category cat = new Category();
                // getColumnIndex returns -1 for a missing column, and reading index -1 throws, so
                // the table must have all five columns.
                cat.setCid(c.getInt(c.getColumnIndex("category_id")));
                cat.setCategory(c.getString(c.getColumnIndex("category_name")));
                cat.setCategoryDescription(c.getString(c.getColumnIndex("category_desc")));
                cat.setReserved(c.getString(c.getColumnIndex("reserved")));
                cat.setIsDeleted(c.getString(c.getColumnIndex("is_deleted")));

                Log.d("category-", String.valueOf(c.getString(c.getColumnIndex("category_name"))));
                // Adding category to list
                categoryList.add(cat);
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        Log.d("categoryListSize--", String.valueOf(categoryList.size()));
        // return category list
        return categoryList;
    }

    public Category getIdSpecCategory(Integer cid) {
        String query = "SELECT * FROM " + CATEGORY_TABLE + " WHERE category_id= " + cid;
        Category dd = new Category();
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(query, null);
        Log.d("subscribe getsub", "get count-1" + cursor.getCount());
        // Returns null when no row has this id; category_id is the primary key, so at most one row
        // matches and the do-while runs once.
        if (cursor.getCount() == 0) {
            cursor.close();
            database.close();
            return null;
        } else if (cursor.moveToFirst()) {
            Log.d("subscribe getsub", "in else if");
            do {
                dd.setCid(cursor.getInt(cursor.getColumnIndex("category_id")));
                dd.setCategory(cursor.getString(cursor.getColumnIndex("category_name")));
                dd.setCategoryDescription(cursor.getString(cursor.getColumnIndex("category_desc")));
                dd.setReserved(cursor.getString(cursor.getColumnIndex("reserved")));
                dd.setIsDeleted(cursor.getString(cursor.getColumnIndex("is_deleted")));
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return dd;
    }
    public void insertCategory(Category c) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("category_id", c.getCid());
        values.put("category_name", c.getCategory());
        values.put("reserved", c.getReserved());
        values.put("category_desc", c.getCategoryDescription());
        values.put("is_deleted", c.getIsDeleted());

        // A category_id already in the table violates the primary key; insert then writes nothing
        // and returns -1 instead of throwing.
        db.insert(CATEGORY_TABLE, null, values);
        db.close();
        Log.d("insert category", String.valueOf(c.getCategory()));
    }
    public void insertCategoryList(List<Category> categoryList){
        // Each insertCategory call opens and closes its own connection, so rows go in one by one
        // without a shared transaction, and a rejected row does not stop the rest.
        for(Category cat : categoryList){
            insertCategory(cat);
        }
    }

    // updating category
    public void updateCategory(Category c) {
        // Rewrites all five columns of the row whose category_id equals c's id; category_id is
        // written back unchanged, and an id with no row leaves the table untouched.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("category_id", c.getCid());
        values.put("category_name", c.getCategory());
        values.put("reserved", c.getReserved());
        values.put("category_desc", c.getCategoryDescription());
        values.put("is_deleted", c.getIsDeleted());

        // updating row
        db.update(CATEGORY_TABLE, values, "category_id = ? ",
                new String[] { String.valueOf(c.getCid()) });
        db.close();
        Log.d("update category ", String.valueOf(c.getCategory()));
    }
}
