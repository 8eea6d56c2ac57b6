/*
 * Reads and writes coupons in coupon_code_tbl of the shared database. onCreate and onUpgrade run
 * no SQL, so the table must be created elsewhere from CREATE_COUPON_CODE_TABLE. Coupons are added
 * one at a time, listed per user, and updated by coupon_id.
 */
package com.example.ehiddenbrain_v03.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

import com.example.ehiddenbrain_v03.pojo.CouponCode;

import java.util.ArrayList;
import java.util.List;

public class CouponCodeTableHelper extends SQLiteOpenHelper {

    //Database Name
    public static final String DATABASE_NAME = "user_manager_ispirit_63";
    //Coupon Code Table
    public static final String TABLE_COUPON_CODE = "coupon_code_tbl";
    /**
     * coupon_code is UNIQUE and user_id is NOT NULL, so SQLite rejects an insert that repeats a
     * code or has no user id.
     */
    public static String CREATE_COUPON_CODE_TABLE = "" +
            "CREATE TABLE " + TABLE_COUPON_CODE + "(" +
            "coupon_id INTEGER PRIMARY KEY NOT NULL," +
            "coupon_code TEXT UNIQUE," +
            "validity_of_coupon TEXT," +
            "is_used INTEGER," +
            "user_id INTEGER NOT NULL," +
            "discount_rs INTEGER," +
            "reserved_1 TEXT" + ")";

    /**
     * Lets a caller choose the database name, version, cursor factory and error handler instead of
     * the fixed name and version 6 used by the other constructor.
     */
    public CouponCodeTableHelper(@Nullable Context context, @Nullable String name, @Nullable SQLiteDatabase.CursorFactory factory, int version, @Nullable DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    public CouponCodeTableHelper(Context context) {
        super(context, DATABASE_NAME, null, 6);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
    }

    //inserting coupons code

    public void addCouponCode(CouponCode couponCode){
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("coupon_id", couponCode.getCoupon_id());
        values.put("coupon_code", couponCode.getCoupon_code());
        values.put("validity_of_coupon", couponCode.getValidity_of_coupon());
        values.put("is_used", couponCode.getIs_used());
        values.put("user_id", couponCode.getU_id());
        values.put("discount_rs", couponCode.getDiscount_rs());
        values.put("reserved_1", couponCode.getReserved_1());
        // insert does not throw on a constraint failure; it writes nothing and returns -1, which
        // this method does not use.
        db.insert(TABLE_COUPON_CODE, null, values);
        db.close();


    }

    //get the intial or already present coupons

    public List<CouponCode> getCouponCodeList(String user){
        // Stays null unless at least one row matches, so a user with no coupons gets null rather
        // than an empty list.
        List<CouponCode> couponCodeList = null;
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "SELECT  * FROM " + TABLE_COUPON_CODE+" WHERE user_id= ?";
        // Every column, including the INTEGER ones, is read with getString, so ids and amounts
        // reach CouponCode as text; a null user becomes the text "null" through String.valueOf.
        Cursor cursor = db.rawQuery(query,new String[]{String.valueOf(user)});
        if (cursor.moveToFirst()) {
            couponCodeList = new ArrayList<>();
            do {
                CouponCode couponCode = new CouponCode();
                couponCode.setCoupon_id(cursor.getString(cursor.getColumnIndex("coupon_id")));
                couponCode.setCoupon_code(cursor.getString(cursor.getColumnIndex("coupon_code")));
                couponCode.setValidity_of_coupon(cursor.getString(cursor.getColumnIndex("validity_of_coupon")));
                couponCode.setIs_used(cursor.getString(cursor.getColumnIndex("is_used")));
                couponCode.setU_id(cursor.getString(cursor.getColumnIndex("user_id")));
                couponCode.setDiscount_rs(cursor.getString(cursor.getColumnIndex("discount_rs")));
                couponCode.setReserved_1(cursor.getString(cursor.getColumnIndex("reserved_1")));
                couponCodeList.add(couponCode);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return couponCodeList;
    }

    public void updateCouponCode(String coupon_id,CouponCode couponCode){
        SQLiteDatabase database = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("validity_of_coupon", couponCode.getValidity_of_coupon());
        contentValues.put("is_used",couponCode.getIs_used());
         contentValues.put("discount_rs", couponCode.getDiscount_rs());
        contentValues.put("reserved_1", couponCode.getReserved_1());
        // Only validity, usage flag, discount and reserved_1 change; coupon_code and user_id keep
        // their stored values, and an unknown coupon_id updates no row.
        database.update(TABLE_COUPON_CODE,contentValues,"coupon_id = ?",new String[]{coupon_id});
        database.close();

    }

}
