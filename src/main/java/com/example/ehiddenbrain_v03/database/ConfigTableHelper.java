/*
 * Stores key/value configuration rows in the config table of the shared database and reads them
 * back as Config objects. onCreate and onUpgrade do nothing, so the table must already exist,
 * built from CREATE_CONFIG_TABLE elsewhere. Lookups come by id, by key, or as a whole list; the
 * readers fill only id, key and value, so the two datetime columns are written but never read back
 * by this class. Most methods close the connection they opened before returning.
 */
package com.example.ehiddenbrain_v03.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.example.ehiddenbrain_v03.pojo.Config;

import java.util.ArrayList;

public class ConfigTableHelper  extends SQLiteOpenHelper {
    //Database Name
    public static final String DATABASE_NAME = "user_manager_ispirit_63";
    //Configurations Table
    public static final String TABLE_CONFIG = "config";
    public static String CREATE_CONFIG_TABLE = "" +
            "CREATE TABLE " + TABLE_CONFIG + "(" +
            "config_id INTEGER PRIMARY KEY NOT NULL," +
            "config_key TEXT," +
            "config_value TEXT," +
            "created_datetime TEXT," +
            "updated_datetime TEXT" + ")";

    public ConfigTableHelper(Context context) {
        super(context, DATABASE_NAME, null, 6);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
    public void insertConfiguration(Config config) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("config_id", config.getConfig_id());
        values.put("config_key", config.getConfig_key());
        values.put("config_value", config.getConfig_value());
        values.put("created_datetime", config.getCreated_datetime());
        values.put("updated_datetime", config.getUpdated_datetime());

        // The row id from insert is logged; it is -1 when the insert fails, for example on a
        // config_id already present.
        long result = db.insert(TABLE_CONFIG, null, values);
        Log.d("ConfigInsertResult", String.valueOf(result));
        db.close();
    }
    public void updateConfig(Config config) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // config_id is left out of the values and used only in the WHERE clause, so a row's key
        // cannot change through this method.
        values.put("config_key", config.getConfig_key());
        values.put("config_value", config.getConfig_value());
        values.put("created_datetime", config.getCreated_datetime());
        values.put("updated_datetime", config.getUpdated_datetime());
        Log.d("###uu",String.valueOf(config.getUpdated_datetime()));
        db.update(TABLE_CONFIG, values, "config_id = ?",
                new String[]{String.valueOf(config.getConfig_id())});
        db.close();
    }
    public ArrayList<Config> getAllConfigurations() {
        ArrayList<Config> arrayList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery("SELECT  * FROM " + TABLE_CONFIG, null);
        Log.d("dbPath-", db.getPath());
        if (c.moveToFirst()) {
            do {
                Config cnfg = new Config();
                // config_id is an INTEGER PRIMARY KEY NOT NULL, so its text form is always digits
                // and parseInt does not see null.
                cnfg.setConfig_id(Integer.parseInt(c.getString(c.getColumnIndex("config_id"))));
                cnfg.setConfig_key(c.getString(c.getColumnIndex("config_key")));
                cnfg.setConfig_value(c.getString(c.getColumnIndex("config_value")));
                // Adding config to list
                arrayList.add(cnfg);
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        Log.d("ConfigListSize--", String.valueOf(arrayList.size()));
        // return config list
        return arrayList;
    }
    public Config getConfigurationById(int config_id) {
        // The id is an int, so concatenating it into the SQL yields only digits and possibly a
        // minus sign.
        String selQuery = "SELECT * FROM " + TABLE_CONFIG + " WHERE config_id =" + config_id;
        SQLiteDatabase db = this.getWritableDatabase();
        Config config = null;
        if (db != null) {
            Cursor cursor = db.rawQuery(selQuery, null);
            if (cursor == null) {
                return null;
            } else if (cursor.getCount() != 0 && cursor.moveToFirst()) {
                config = new Config();
                config.setConfig_id(Integer.parseInt(cursor.getString(cursor.getColumnIndex("config_id"))));
                config.setConfig_key(cursor.getString(cursor.getColumnIndex("config_key")));
                config.setConfig_value(cursor.getString(cursor.getColumnIndex("config_value")));
            }
            cursor.close();
            db.close();
        }
        return config;
    }
    //get configuration by key
    public Config getConfigurationByKey(String configKey) {
        // config_key is not declared unique, so if several rows share a key only the first row the
        // query returns is used.
        String selQuery = "SELECT * FROM " + TABLE_CONFIG + " WHERE config_key = ?";
        SQLiteDatabase db = this.getWritableDatabase();
        Config config = null;
        // String.valueOf turns a null key into the text "null", so a null argument searches for
        // that literal string rather than for a NULL column.
        Cursor cursor = db.rawQuery(selQuery, new String[]{String.valueOf(configKey)});
        // No match leaves config as null, so callers must check the result.
        if (cursor.getCount() == 0) {
            /*getting configuration as null */
        } else if (cursor.moveToFirst()) {
            config = new Config();
            config.setConfig_id(Integer.parseInt(cursor.getString(cursor.getColumnIndex("config_id"))));
            config.setConfig_key(cursor.getString(cursor.getColumnIndex("config_key")));
            config.setConfig_value(cursor.getString(cursor.getColumnIndex("config_value")));
        }
        cursor.close();
        db.close();
        return config;
    }

    /*  To get object of Config  for those configuration key which is not in DB but used in code */
    public Config getConfigurationByKeyNonNull(String s) {
        String selQuery = "SELECT * FROM " + TABLE_CONFIG + " WHERE config_key = ?";
        Config config = new Config();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selQuery, new String[]{String.valueOf(s)});
        // Unlike getConfigurationByKey, a missing key gives a freshly constructed Config instead
        // of null, so callers can read its fields without a null check; those fields hold whatever
        // Config's constructor sets.
        if (cursor.getCount() == 0) {
            /*getting configuration as empty object */
            config = new Config();
        } else if (cursor.moveToFirst()) {
            config = new Config();
            config.setConfig_id(Integer.parseInt(cursor.getString(cursor.getColumnIndex("config_id"))));
            config.setConfig_key(cursor.getString(cursor.getColumnIndex("config_key")));
            config.setConfig_value(cursor.getString(cursor.getColumnIndex("config_value")));
        }
        cursor.close();
        db.close();
        return config;
    }

    //Check config table empty or no
    public boolean isConfigEmpty() {
        boolean flag = true;
        SQLiteDatabase db = this.getWritableDatabase();
        if (db != null) {
            // COUNT(*) yields exactly one row, so the result depends only on the count in column
            // 0: a count of 0 gives true, a count of 3 gives false.
            Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + ConfigTableHelper.TABLE_CONFIG, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    if (cursor.getInt(0) != 0)
                        flag = false;
                }
            }
            cursor.close();
        }

        return flag;
    }

    public void removeAllecordsFromConfig(){
        SQLiteDatabase database =this.getWritableDatabase();
        // Removes every row but keeps the table and its columns, so later inserts work without
        // recreating it, and isConfigEmpty then returns true.
        database.execSQL("delete from "+ TABLE_CONFIG);
        database.close();
    }
}
