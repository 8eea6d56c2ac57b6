/*
 * Keeps the user's subject payments in the payment table of the shared database. p_id,
 * univ_spec_sub_id and sem_id are stored as plain integers, and every other field as an
 * AesEncryptor-encrypted BLOB. insertPaymentDetails and updatePayment encrypt each Payment field
 * before writing. The three readers decrypt is_active and keep only rows whose value parses to 1,
 * filling just the subject, semester, is_active and valid_till fields of each Payment. Each method
 * that touches rows opens its own connection and closes it on a normal return, and onUpgrade
 * rebuilds the table from CREATE_PAYMENT_TABLE when the stored version is below 3.
 */
package com.example.ehiddenbrain_v03.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.example.ehiddenbrain_v03.pojo.Payment;
import com.example.ehiddenbrain_v03.utility.AesEncryptor;

import java.util.ArrayList;
import java.util.List;

public class PaymentTableHelper extends SQLiteOpenHelper
{
    // Database Name
    public static final String DATABASE_NAME = "user_manager_ispirit_63";
    //payment table
    public static final String TABLE_PAYMENT = "payment";

    //table payments and its attributes
    private static final String PAYMENT_ID = "p_id";
    /**
     * Only p_id, univ_spec_sub_id and sem_id stay unencrypted, which lets the WHERE clauses below
     * compare them directly; the remaining columns hold ciphertext that is read back with getBlob
     * and decrypt.
     */
    private static final String USER_ID = "user_id";
    private static final String UNIV_SPEC_SUB_ID = "univ_spec_sub_id";
    private static final String SEM_ID = "sem_id";
    private static final String ORDER_ID = "order_id";
    private static final String TXN_ID = "txn_id";
    private static final String PAYMENT_ID_RAZORPAY = "payment_id";
    private static final String FAILURE_CODE = "failure_code";
    private static final String FAILURE_REASON = "failure_reason";
    private static final String PAYMENT_STATUS = "payment_status";
    private static final String PAYMENT_GATEWAY = "payment_gateway";
    private static final String PAYMENT_DATE = "payment_date";
    private static final String VALIDITY_IN_MONTHS = "validity_months";
    private static final String AMOUNT = "amount";
    private static final String CURRENCY = "currency";
    private static final String IS_ACTIVE = "is_active";
    private static final String VALID_TILL = "valid_till";
    private static final String CREATED_DATETIME = "created_datetime";
    private static final String UPDATED_DATETIME = "updated_datetime";
    private static final String CREATED_BY = "created_by";
    private static final String UPDATED_BY = "updated_by";
    private static final String IS_SENT_TO_SERVER = "is_sent_to_server";
//payment table creation query string
    public static String CREATE_PAYMENT_TABLE = "CREATE TABLE " + TABLE_PAYMENT + "(" + PAYMENT_ID + " INTEGER PRIMARY KEY NOT NULL," + USER_ID + " BLOB," +
            UNIV_SPEC_SUB_ID + " INTEGER," + SEM_ID + " INTEGER," + ORDER_ID + " BLOB," + TXN_ID + " BLOB," + PAYMENT_ID_RAZORPAY + " BLOB," +
            FAILURE_CODE + " BLOB," + FAILURE_REASON + " BLOB," + PAYMENT_STATUS + " BLOB," + PAYMENT_GATEWAY + " BLOB," +
            PAYMENT_DATE + " BLOB," + VALIDITY_IN_MONTHS +" BLOB," + AMOUNT + " BLOB," + CURRENCY + " BLOB," + VALID_TILL + " BLOB," +
            IS_ACTIVE + " BLOB," + CREATED_DATETIME + " BLOB," + UPDATED_DATETIME + " BLOB," + CREATED_BY + " BLOB," + UPDATED_BY +
            " BLOB," + IS_SENT_TO_SERVER +" BLOB" + ")";


    public PaymentTableHelper(Context context) {
        // The version has to match the other helpers that open user_manager_ispirit_63.
        // SQLiteOpenHelper calls onUpgrade only on the helper that first opens a database stored
        // at a lower version, so this class's migration runs only when it is that helper.
        super(context, DATABASE_NAME, null, 6);
    }
//This is to insert the new payment record into the payment table
    public void insertPaymentDetails(Payment payment) throws Exception {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // A new encryptor is made per call, and every value is encrypted before db.insert, so an
        // encrypt failure propagates as the declared Exception with no row written.
        AesEncryptor aesEncryptor = new AesEncryptor();

        // p_id is written explicitly, so a value already in the table breaks the primary key;
        // db.insert then returns -1 instead of throwing, and the row is not added.
        values.put(PAYMENT_ID, payment.getP_id());
        values.put(USER_ID, aesEncryptor.encrypt(String.valueOf(payment.getUser_id())));
        values.put(UNIV_SPEC_SUB_ID, payment.getUniv_spec_sub_id());
        values.put(SEM_ID, payment.getSem_id());
        values.put(ORDER_ID, aesEncryptor.encrypt(String.valueOf(payment.getOrder_id())));
        values.put(TXN_ID, aesEncryptor.encrypt(payment.getTxn_id()));
        values.put(PAYMENT_ID_RAZORPAY, aesEncryptor.encrypt(payment.getPayment_id()));
        values.put(FAILURE_CODE, aesEncryptor.encrypt(payment.getFailure_code()));
        values.put(FAILURE_REASON, aesEncryptor.encrypt(payment.getFailure_reason()));
        values.put(PAYMENT_STATUS, aesEncryptor.encrypt(payment.getPayment_status()));
        values.put(PAYMENT_GATEWAY, aesEncryptor.encrypt(payment.getPayment_gateway()));
        values.put(PAYMENT_DATE, aesEncryptor.encrypt(payment.getPayment_date()));
        values.put(VALIDITY_IN_MONTHS, aesEncryptor.encrypt(payment.getValidity_months()));
        values.put(AMOUNT, aesEncryptor.encrypt(String.valueOf(payment.getAmount())));
        values.put(CURRENCY, aesEncryptor.encrypt(payment.getCurrency()));
        values.put(VALID_TILL, aesEncryptor.encrypt(payment.getValid_till()));
        // is_active is stored as the encrypted text of String.valueOf, so an int 1 becomes "1",
        // which is exactly what the readers decrypt, parse and compare with 1.
        values.put(IS_ACTIVE, aesEncryptor.encrypt(String.valueOf(payment.getIs_active())));
        values.put(CREATED_DATETIME, aesEncryptor.encrypt(payment.getCreated_datetime()));
        values.put(UPDATED_DATETIME, aesEncryptor.encrypt(payment.getUpdated_datetime()));
        values.put(CREATED_BY, aesEncryptor.encrypt(payment.getCreated_by()));
        values.put(UPDATED_BY, aesEncryptor.encrypt(payment.getUpdated_by()));
        values.put(IS_SENT_TO_SERVER, aesEncryptor.encrypt(String.valueOf(payment.getIs_sent_to_server())));


        db.insert(TABLE_PAYMENT, null, values);
        Log.d("pId**-", String.valueOf(payment.getP_id()));
        db.close();

    }
    //Returns the active payments for the given subject, or null if reading them failed
    public List<Payment> getValidPayment(int subID) {
        // An empty list means no row for the subject decrypted to is_active 1. The null case
        // covers any throw inside the try, such as a row whose is_active fails to decrypt or
        // parse.
        Log.d("subID22****-", "1");
        List<Payment> paymentList = new ArrayList<Payment>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_PAYMENT + " WHERE " + UNIV_SPEC_SUB_ID + "= " + subID;
        SQLiteDatabase db = null;
        try {
            db = this.getWritableDatabase();

            Cursor cursor = db.rawQuery(selectQuery, null);
            AesEncryptor aesEncryptor = new AesEncryptor();
            Log.d("subID22****-", "2");
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    //only active payments are returned
                    if (Integer.parseInt(aesEncryptor.decrypt(cursor.getBlob(cursor.getColumnIndex(IS_ACTIVE)))) == 1) {
                        Payment payment = new Payment();
                        Log.d("subID22****-", "3");
                        // univ_spec_sub_id and sem_id are plain INTEGER columns, so getString
                        // yields their decimal text; for example, 12 becomes "12", which parseInt
                        // turns back into 12.
                        payment.setUniv_spec_sub_id(Integer.parseInt(cursor.getString(cursor.getColumnIndex(UNIV_SPEC_SUB_ID))));
                        payment.setSem_id(Integer.parseInt(cursor.getString(cursor.getColumnIndex(SEM_ID))));
                        payment.setIs_active(Integer.parseInt(aesEncryptor.decrypt(cursor.getBlob(cursor.getColumnIndex(IS_ACTIVE)))));
                        // valid_till is handed back as decrypted text without any parsing or date
                        // check.
                        payment.setValid_till(aesEncryptor.decrypt(cursor.getBlob(cursor.getColumnIndex(VALID_TILL))));
                        Log.d("subID22****-", cursor.getString(cursor.getColumnIndex(UNIV_SPEC_SUB_ID)));
                        // Adding payments to list
                        paymentList.add(payment);
                    }
                } while (cursor.moveToNext());
            }
            // return payment list
            return paymentList;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.d("ExceptionR", "Caught in Payment Table Helper");
        }
        finally {

            // The finally block also runs after the return inside the try, so the connection is
            // closed before the list reaches the caller.
            try {
                if (db != null) {{
                    db.close();
                }
            }
            } catch (NullPointerException npe) {
                Log.d("ExceptionR2", "Caught in Payment Table Helper2");
            }

        }
        return null;
    }

    /**
     * Applies the same active-row filter as getValidPayment but selects by sem_id. Any exception,
     * including a decrypt or parseInt failure, propagates to the caller instead of yielding null.
     */
    public List<Payment> getSemSpecificPayments(int sem) throws Exception {
        List<Payment> paymentList = new ArrayList<Payment>();
        //get payment record from users' payment table for this Semester
        Log.d("subID22****-", "5");
        // sem is an int, so the query text is, for example, "SELECT  * FROM payment WHERE sem_id=
        // 2".
        String selectQuery = "SELECT  * FROM " + TABLE_PAYMENT + " WHERE " + SEM_ID + "= " + sem;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        AesEncryptor aesEncryptor = new AesEncryptor();
        Log.d("subID22****-", "6");
        Log.d("subID22****-count", String.valueOf(cursor.getCount()));
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            Log.d("subID22****-", "9");
            do {
                //access the validity values for this payment and return that
                Log.d("subID22****- is active", aesEncryptor.decrypt(cursor.getBlob(cursor.getColumnIndex(IS_ACTIVE))));
                // The is_active blob is decrypted separately for the log line above, for this
                // check and for the setter. A blob that fails to decrypt therefore throws at the
                // log line, before the check is reached.
                if (Integer.parseInt(aesEncryptor.decrypt(cursor.getBlob(cursor.getColumnIndex(IS_ACTIVE)))) == 1) {
                    Payment payment = new Payment();
                    Log.d("subID22****-", "7");
                    payment.setUniv_spec_sub_id(Integer.parseInt(cursor.getString(cursor.getColumnIndex(UNIV_SPEC_SUB_ID))));
                    payment.setSem_id(Integer.parseInt(cursor.getString(cursor.getColumnIndex(SEM_ID))));
                    payment.setIs_active(Integer.parseInt(aesEncryptor.decrypt(cursor.getBlob(cursor.getColumnIndex(IS_ACTIVE)))));
                    payment.setValid_till(aesEncryptor.decrypt(cursor.getBlob(cursor.getColumnIndex(VALID_TILL))));
                    Log.d("subID22****-", cursor.getString(cursor.getColumnIndex(UNIV_SPEC_SUB_ID)));
                    // Adding payments to list
                    paymentList.add(payment);
                }
            } while (cursor.moveToNext());
        }
        db.close(); // Closing database connection
        Log.d("subID22****-", "8");
        // return payment list
        return paymentList;

    }
    //Get all active payment records from user's payment table
    public List<Payment> getAllPayment() throws Exception {
        // Reads every row and skips inactive ones, so a table holding only inactive payments gives
        // an empty list.
        List<Payment> paymentList = new ArrayList<Payment>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_PAYMENT;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        AesEncryptor aesEncryptor = new AesEncryptor();
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                if (Integer.parseInt(aesEncryptor.decrypt(cursor.getBlob(cursor.getColumnIndex(IS_ACTIVE)))) == 1) {
                    Payment payment = new Payment();
                    payment.setUniv_spec_sub_id(Integer.parseInt(cursor.getString(cursor.getColumnIndex(UNIV_SPEC_SUB_ID))));
                    payment.setSem_id(Integer.parseInt(cursor.getString(cursor.getColumnIndex(SEM_ID))));
                    payment.setIs_active(Integer.parseInt(aesEncryptor.decrypt(cursor.getBlob(cursor.getColumnIndex(IS_ACTIVE)))));
                    payment.setValid_till(aesEncryptor.decrypt(cursor.getBlob(cursor.getColumnIndex(VALID_TILL))));
                    Log.d("subID11****-", cursor.getString(cursor.getColumnIndex(UNIV_SPEC_SUB_ID)));
                    // Adding payments to list
                    paymentList.add(payment);
                }
            } while (cursor.moveToNext());
        }

        db.close(); // Closing database connection

        // return payment list
        return paymentList;
    }
    // Updating the payment of a subject, inserting it when no row matches
    public void updatePayment(Payment payment) throws Exception {
        // Upserts by univ_spec_sub_id. p_id is never put in values, so an update keeps each row's
        // p_id, and an insert gets a new one from SQLite's rowid assignment for the INTEGER
        // PRIMARY KEY.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        AesEncryptor aesEncryptor = new AesEncryptor();

        values.put(USER_ID, aesEncryptor.encrypt(String.valueOf(payment.getUser_id())));
        values.put(UNIV_SPEC_SUB_ID, payment.getUniv_spec_sub_id());
        values.put(SEM_ID, payment.getSem_id());
        values.put(ORDER_ID, aesEncryptor.encrypt(String.valueOf(payment.getOrder_id())));
        values.put(TXN_ID, aesEncryptor.encrypt(payment.getTxn_id()));
        values.put(PAYMENT_ID_RAZORPAY, aesEncryptor.encrypt(payment.getPayment_id()));
        values.put(FAILURE_CODE, aesEncryptor.encrypt(payment.getFailure_code()));
        values.put(FAILURE_REASON, aesEncryptor.encrypt(payment.getFailure_reason()));
        values.put(PAYMENT_STATUS, aesEncryptor.encrypt(payment.getPayment_status()));
        values.put(PAYMENT_GATEWAY, aesEncryptor.encrypt(payment.getPayment_gateway()));
        values.put(PAYMENT_DATE, aesEncryptor.encrypt(payment.getPayment_date()));
        values.put(VALIDITY_IN_MONTHS, aesEncryptor.encrypt(payment.getValidity_months()));
        values.put(AMOUNT, aesEncryptor.encrypt(String.valueOf(payment.getAmount())));
        values.put(CURRENCY, aesEncryptor.encrypt(payment.getCurrency()));
        values.put(VALID_TILL, aesEncryptor.encrypt(payment.getValid_till()));
        values.put(IS_ACTIVE, aesEncryptor.encrypt(String.valueOf(payment.getIs_active())));
        values.put(CREATED_DATETIME, aesEncryptor.encrypt(payment.getCreated_datetime()));
        values.put(UPDATED_DATETIME, aesEncryptor.encrypt(payment.getUpdated_datetime()));
        values.put(CREATED_BY, aesEncryptor.encrypt(payment.getCreated_by()));
        values.put(UPDATED_BY, aesEncryptor.encrypt(payment.getUpdated_by()));
        values.put(IS_SENT_TO_SERVER, aesEncryptor.encrypt(String.valueOf(payment.getIs_sent_to_server())));


        // updating row
        int uid = db.update(TABLE_PAYMENT, values, UNIV_SPEC_SUB_ID + " = ?",
                new String[]{String.valueOf(payment.getUniv_spec_sub_id())});
        Log.d("aaaa***--", String.valueOf(uid) + "  : " + payment.getUniv_spec_sub_id());
        // update returns the number of rows changed. With no row for subject 7 it returns 0 and a
        // new row is inserted; with two rows for subject 7, both get these values, uid is 2 and
        // nothing is inserted.
        if (uid <= 0) {
            // insert returns the new rowid, or -1 on failure; the result is only logged.
            long pId = db.insert(TABLE_PAYMENT, null, values);
            Log.d("aaaaa***--", String.valueOf(pId));

        }

        db.close();

    }
    // Deleting single payment record from Users' payment table
    public void deletePayment(int p_id) {

        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes by p_id, so countq is 1 for an existing payment and 0 when no row has that id.
        int countq = db.delete(TABLE_PAYMENT, PAYMENT_ID + " = ?", new String[]{String.valueOf(p_id)});
        Log.d("pIdwdelete**-", String.valueOf(countq));

        db.close();
    }
    // Deleting all payment records from Users' payment table
    public void deleteAllPayments() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every row but keeps the table and its schema.
        db.execSQL("DELETE FROM payment");
        db.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only databases last stored below version 3 are rebuilt; versions 3 to 5 go to 6
        // unchanged. The rebuild renames the table to newpayment, creates it fresh from
        // CREATE_PAYMENT_TABLE, copies all 22 columns by name and drops the old copy. The old
        // table must therefore have every one of those columns, and no table named newpayment may
        // exist, or a statement throws and the upgrade fails.
        if(oldVersion<3) {
            Log.d("in onupgrade", "payment table");
            //renaming the existing payment table

            db.execSQL("ALTER TABLE " + TABLE_PAYMENT + " RENAME TO " + "newpayment");
            //creating the payment table again
            db.execSQL(CREATE_PAYMENT_TABLE);
            //inserting data from old table to new user payment table
            db.execSQL("INSERT INTO " + TABLE_PAYMENT + " (" + PAYMENT_ID + ", " + USER_ID + ", " + UNIV_SPEC_SUB_ID + ", " + SEM_ID + ", " + ORDER_ID + ", " + TXN_ID + ", " + PAYMENT_ID_RAZORPAY + ", " + FAILURE_CODE + ", " + FAILURE_REASON + ", " + PAYMENT_STATUS + ", " + PAYMENT_GATEWAY + ", " + PAYMENT_DATE + ", " + VALIDITY_IN_MONTHS +", " + AMOUNT + ", " + CURRENCY + ", " + VALID_TILL + ", " + IS_ACTIVE + ", " + CREATED_DATETIME + ", " + UPDATED_DATETIME + ", " + CREATED_BY + ", " + UPDATED_BY + ", " + IS_SENT_TO_SERVER + ") SELECT " + PAYMENT_ID + ", " + USER_ID + ", " + UNIV_SPEC_SUB_ID + ", " + SEM_ID + ", " + ORDER_ID + ", " + TXN_ID + ", " + PAYMENT_ID_RAZORPAY + ", " + FAILURE_CODE + ", " + FAILURE_REASON + ", " + PAYMENT_STATUS + ", " + PAYMENT_GATEWAY + ", " + PAYMENT_DATE + ", " + VALIDITY_IN_MONTHS +", " + AMOUNT + ", " + CURRENCY + ", " + VALID_TILL + ", " + IS_ACTIVE + ", " + CREATED_DATETIME + ", " + UPDATED_DATETIME + ", " + CREATED_BY + ", " + UPDATED_BY + ", " + IS_SENT_TO_SERVER + " FROM " + "newpayment" + "");
            //Dropping old user payment table
            db.execSQL("DROP TABLE " + "newpayment" + "");

        }
    }
}
