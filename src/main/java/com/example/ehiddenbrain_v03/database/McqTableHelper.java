/*
 * Stores multiple-choice questions in the mcq table of the user_manager_ispirit_63 database and
 * converts rows to and from Mcq objects. Writes pass the question and the four choice texts
 * through AesEncryptor.encrypt. Every row-reading method decrypts those same five columns with a
 * new AesEncryptor, so reads depend on the same encryptor behaviour that produced the stored
 * bytes. The reserved_1 column decides which list a question joins: exam queries take 1 or 2,
 * practice queries take 0 or 2. Each method opens the database with getWritableDatabase, and the
 * insert, update, delete and list methods close it again before returning normally.
 */
package com.example.ehiddenbrain_v03.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.example.ehiddenbrain_v03.pojo.Mcq;
import com.example.ehiddenbrain_v03.utility.AesEncryptor;

import java.util.ArrayList;

/**
 * Uses the same database name and version as NoticeTableHelper, so both helpers open one SQLite
 * file and the mcq and notice tables live side by side in it.
 */
public class McqTableHelper extends SQLiteOpenHelper {

    // Database Name
    public static final String DATABASE_NAME = "user_manager_ispirit_63";

    // Mcq table name
    public static final String TABLE_MCQ = "mcq";

    /**
     * Each statement adds one of answer_expl, answer_img or rank. CREATE_MCQ_TABLE already
     * declares all three, so running one of these against a table built from that schema makes
     * SQLite fail with a duplicate column error.
     */
    public static String ALTER_MCQ_ADD_ANSWER_EXPL = "ALTER TABLE " + TABLE_MCQ +
            " ADD COLUMN answer_expl TEXT";
    public static String ALTER_MCQ_ADD_ANSWER_IMG = "ALTER TABLE " + TABLE_MCQ +
            " ADD COLUMN answer_img BLOB";
    public static String ALTER_MCQ_ADD_RANK = "ALTER TABLE " + TABLE_MCQ +
            " ADD COLUMN rank TEXT";

    /**
     * The question and the four choice columns are BLOB; insertMcq and updateMcq fill them with
     * AesEncryptor output, and the readers fetch them with getBlob. mcq_id is the integer primary
     * key, so each id can be stored at most once.
     */
    public static String CREATE_MCQ_TABLE = "CREATE TABLE " + TABLE_MCQ+ "("
            + "mcq_id" + " INTEGER PRIMARY KEY NOT NULL," +
            "data_video_id" + " INTEGER," +
            "question" + " BLOB,"+
            "question_img" + " BLOB," +
            "number_of_choice" + " INTEGER," +
            "question_type" + " TEXT," +
            "level" + " TEXT," +
            "choice_a" + " BLOB,"+
            "choice_b" + " BLOB," +
            "choice_c" + " BLOB," +
            "choice_d" + " BLOB," +
            "choice_a_img" + " BLOB," +
            "choice_b_img" + " BLOB," +
            "choice_c_img" + " BLOB," +
            "choice_d_img" + " BLOB," +
            "answer" + " TEXT," +
            "is_active" + " INTEGER," +
            "reserved_1" + " TEXT," +
            "reserved_2" + " TEXT," +
            "answer_expl" + " TEXT," +
            "answer_img" + " BLOB," +
            "created_datetime" + " TEXT," +
            "updated_datetime" + " TEXT," +
            "created_by" + " TEXT," +
            "updated_by" + " TEXT," +
            "rank" + " TEXT" +")";

    /**
     * Opens the file at schema version 6. SQLiteOpenHelper calls onUpgrade or onDowngrade when the
     * stored version differs, so this number and the one in NoticeTableHelper have to move
     * together.
     */
    public McqTableHelper(Context context) {
        super(context, DATABASE_NAME, null, 6);
    }

    /**
     * Runs no SQL when the file is first created, so the mcq table must already exist before any
     * query or write method below is called.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }


    /**
     * Copies every Mcq field into one new row, including the caller-chosen mcq_id. The five text
     * fields are encrypted before the insert, and an exception from encrypt propagates before any
     * row is written. A duplicate mcq_id violates the primary key, and SQLiteDatabase.insert then
     * logs the error and returns -1 instead of throwing. That result is not checked, so the call
     * completes and the existing row stays as it was.
     */
    public void insertMcq(Mcq mcq) throws Exception {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        AesEncryptor aesEncryptor = new AesEncryptor();

        values.put("mcq_id",mcq.getMcq_id());
        values.put("data_video_id",mcq.getData_video_id());
        values.put("question",aesEncryptor.encrypt(mcq.getQuestion()));
        values.put("question_img",mcq.getQuestion_img());
        values.put("number_of_choice",mcq.getNumber_of_choice());
        values.put("question_type",mcq.getQuestion_type());
        values.put("level",mcq.getLevel());
        values.put("choice_a",aesEncryptor.encrypt(mcq.getChoice_a()));
        values.put("choice_b",aesEncryptor.encrypt(mcq.getChoice_b()));
        values.put("choice_c",aesEncryptor.encrypt(mcq.getChoice_c()));
        values.put("choice_d",aesEncryptor.encrypt(mcq.getChoice_d()));
        values.put("choice_a_img",mcq.getChoice_a_img());
        values.put("choice_b_img",mcq.getChoice_b_img());
        values.put("choice_c_img",mcq.getChoice_c_img());
        values.put("choice_d_img",mcq.getChoice_d_img());
        values.put("answer",mcq.getAnswer());
        values.put("is_active",mcq.getIs_active());
        values.put("reserved_1",mcq.getReserved_1());
        values.put("reserved_2",mcq.getReserved_2());
        values.put("created_datetime",mcq.getCreated_datetime());
        values.put("updated_datetime",mcq.getUpdated_datetime());
        values.put("created_by",mcq.getCreated_by());
        values.put("updated_by",mcq.getUpdated_by());
        values.put("answer_expl",mcq.getAnswer_explanation());
        values.put("answer_img",mcq.getAnswer_img());
        values.put("rank",mcq.getRank());

        db.insert(TABLE_MCQ, null, values);
        db.close();
    }


    /**
     * Returns every stored question, decrypted, or an empty list when the table has no rows.
     * mcq_id, data_video_id and number_of_choice are read as strings and handed to
     * Integer.parseInt, so a NULL in any of them throws NumberFormatException out of the method.
     * is_active and the created/updated columns are not read back, so those Mcq fields keep
     * whatever the Mcq constructor sets.
     */
    public ArrayList<Mcq> getAllMcqs() throws Exception {

        ArrayList<Mcq> notice_List = new ArrayList<Mcq>();

        // rank has TEXT affinity, so ORDER BY compares strings: ranks 1, 2 and 10 come back as
        // '1', '10', '2'. Rows with NULL rank sort first in SQLite's ascending order.
        String selectQuery = "SELECT  * FROM " + TABLE_MCQ+ " ORDER BY rank";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // The cursor is closed in the finally block whether or not a row fails to decrypt or
        // parse.
        try {

        AesEncryptor aesEncryptor = new AesEncryptor();

        Log.d("dbPath-",db.getPath());

        // moveToFirst returns false on an empty result and skips the loop. The do-while form is
        // needed because moveToFirst already makes the first row current.
        if (cursor.moveToFirst()) {
            do {

                Mcq mcq = new Mcq();

                // getColumnIndex looks each column up by name on every row. A column missing from
                // the table gives -1, and the following getter call then fails.
                mcq.setMcq_id(Integer.parseInt(cursor.getString(cursor.getColumnIndex("mcq_id"))));
                mcq.setData_video_id(Integer.parseInt(cursor.getString(cursor.getColumnIndex("data_video_id"))));
                mcq.setQuestion(aesEncryptor.decrypt(cursor.getBlob(cursor.getColumnIndex("question"))));
                mcq.setNumber_of_choice(Integer.parseInt(cursor.getString(cursor.getColumnIndex("number_of_choice"))));
                mcq.setQuestion_type(cursor.getString(cursor.getColumnIndex("question_type")));;
                mcq.setLevel(cursor.getString(cursor.getColumnIndex("level")));
                mcq.setChoice_a(aesEncryptor.decrypt(cursor.getBlob(cursor.getColumnIndex("choice_a"))));
                mcq.setChoice_b(aesEncryptor.decrypt(cursor.getBlob(cursor.getColumnIndex("choice_b"))));
                mcq.setChoice_c(aesEncryptor.decrypt(cursor.getBlob(cursor.getColumnIndex("choice_c"))));
                mcq.setChoice_d(aesEncryptor.decrypt(cursor.getBlob(cursor.getColumnIndex("choice_d"))));
                mcq.setQuestion_img(cursor.getBlob(cursor.getColumnIndex("question_img")));
                mcq.setChoice_a_img(cursor.getBlob(cursor.getColumnIndex("choice_a_img")));
                mcq.setChoice_b_img(cursor.getBlob(cursor.getColumnIndex("choice_b_img")));
                mcq.setChoice_c_img(cursor.getBlob(cursor.getColumnIndex("choice_c_img")));
                mcq.setChoice_d_img(cursor.getBlob(cursor.getColumnIndex("choice_d_img")));
                mcq.setAnswer_explanation(cursor.getString(cursor.getColumnIndex("answer_expl")));
                mcq.setAnswer_img(cursor.getBlob(cursor.getColumnIndex("answer_img")));
                mcq.setAnswer(cursor.getString(cursor.getColumnIndex("answer")));
                mcq.setReserved_1(cursor.getString(cursor.getColumnIndex("reserved_1")));
                mcq.setReserved_2(cursor.getString(cursor.getColumnIndex("reserved_2")));
                mcq.setRank(cursor.getString(cursor.getColumnIndex("rank")));

                // Adding mcq to list
                notice_List.add(mcq);
            } while (cursor.moveToNext());
        }
        } finally {
            cursor.close();
        }
        db.close();
        Log.d("McqListSize--",String.valueOf(notice_List.size()));
        return notice_List;
    }



    /**
     * Returns the questions of one data_video_id whose reserved_1 is 1 or 2, in rank string order,
     * decoded exactly as in getAllMcqs. Example: if video 7 has three rows with reserved_1 of 0, 1
     * and 2, this returns the rows with 1 and 2, while getPracticeMcqsByID(7) returns those with 0
     * and 2. The row with 2 therefore appears in both lists.
     */
    public  ArrayList<Mcq> getExamMcqsByID(int data_video_id) throws Exception {

        ArrayList<Mcq> notice_List = new ArrayList<Mcq>();

        // data_video_id is an int, so the concatenated text is only digits with an optional minus
        // sign. reserved_1 has TEXT affinity, so SQLite converts the literals 1 and 2 to text
        // before comparing, and stored '1' or '2' match. isExamMcqEmpty repeats this exact
        // condition, so the two must be edited together.
        String selectQuery = "SELECT  * FROM " + TABLE_MCQ+ " WHERE data_video_id ="+data_video_id+" AND "+
                                                            "  (reserved_1 =1 OR reserved_1 =2)" +
                                                            " ORDER BY rank"   ;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {

        AesEncryptor aesEncryptor = new AesEncryptor();

        Log.d("dbPath-",db.getPath());

        if (cursor.moveToFirst()) {
            do {

                Mcq mcq = new Mcq();

                 mcq.setMcq_id(Integer.parseInt(cursor.getString(cursor.getColumnIndex("mcq_id"))));
                 mcq.setData_video_id(Integer.parseInt(cursor.getString(cursor.getColumnIndex("data_video_id"))));
                 mcq.setQuestion(aesEncryptor.decrypt(cursor.getBlob(cursor.getColumnIndex("question"))));
                 mcq.setNumber_of_choice(Integer.parseInt(cursor.getString(cursor.getColumnIndex("number_of_choice"))));
                 mcq.setQuestion_type(cursor.getString(cursor.getColumnIndex("question_type")));;
                 mcq.setLevel(cursor.getString(cursor.getColumnIndex("level")));
                 mcq.setChoice_a(aesEncryptor.decrypt(cursor.getBlob(cursor.getColumnIndex("choice_a"))));
                 mcq.setChoice_b(aesEncryptor.decrypt(cursor.getBlob(cursor.getColumnIndex("choice_b"))));
                 mcq.setChoice_c(aesEncryptor.decrypt(cursor.getBlob(cursor.getColumnIndex("choice_c"))));
                 mcq.setChoice_d(aesEncryptor.decrypt(cursor.getBlob(cursor.getColumnIndex("choice_d"))));
                 mcq.setQuestion_img(cursor.getBlob(cursor.getColumnIndex("question_img")));
                 mcq.setChoice_a_img(cursor.getBlob(cursor.getColumnIndex("choice_a_img")));
                 mcq.setChoice_b_img(cursor.getBlob(cursor.getColumnIndex("choice_b_img")));
                 mcq.setChoice_c_img(cursor.getBlob(cursor.getColumnIndex("choice_c_img")));
                 mcq.setChoice_d_img(cursor.getBlob(cursor.getColumnIndex("choice_d_img")));
                 mcq.setAnswer_explanation(cursor.getString(cursor.getColumnIndex("answer_expl")));
                 mcq.setAnswer_img(cursor.getBlob(cursor.getColumnIndex("answer_img")));
                 mcq.setAnswer(cursor.getString(cursor.getColumnIndex("answer")));
                 mcq.setReserved_1(cursor.getString(cursor.getColumnIndex("reserved_1")));
                 mcq.setRank(cursor.getString(cursor.getColumnIndex("rank")));
                 mcq.setReserved_2(cursor.getString(cursor.getColumnIndex("reserved_2")));

                notice_List.add(mcq);
            } while (cursor.moveToNext());
        }
        } finally {
            cursor.close();
        }
        db.close();
        Log.d("McqListSize--",String.valueOf(notice_List.size()));
        return notice_List;
    }



    /**
     * Same read as getExamMcqsByID except for the reserved_1 filter, which here accepts 0 or 2. An
     * id with no matching rows gives an empty list, never null.
     */
    public  ArrayList<Mcq> getPracticeMcqsByID(int data_video_id) throws Exception {

        ArrayList<Mcq> notice_List = new ArrayList<Mcq>();

        // Changing these values changes which questions the practice and exam lists share, since
        // only reserved_1 = 2 satisfies both filters.
        String selectQuery = "SELECT  * FROM " + TABLE_MCQ+ " WHERE data_video_id ="+data_video_id+" AND "+
                                                            "  (reserved_1 =0 OR reserved_1 =2)"+
                                                            " ORDER BY rank"  ;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {

        AesEncryptor aesEncryptor = new AesEncryptor();

        Log.d("dbPath-",db.getPath());

        if (cursor.moveToFirst()) {
            do {

                Mcq mcq = new Mcq();

                 mcq.setMcq_id(Integer.parseInt(cursor.getString(cursor.getColumnIndex("mcq_id"))));
                mcq.setData_video_id(Integer.parseInt(cursor.getString(cursor.getColumnIndex("data_video_id"))));
                mcq.setQuestion(aesEncryptor.decrypt(cursor.getBlob(cursor.getColumnIndex("question"))));
                mcq.setNumber_of_choice(Integer.parseInt(cursor.getString(cursor.getColumnIndex("number_of_choice"))));
                mcq.setQuestion_type(cursor.getString(cursor.getColumnIndex("question_type")));;
                mcq.setLevel(cursor.getString(cursor.getColumnIndex("level")));
                mcq.setChoice_a(aesEncryptor.decrypt(cursor.getBlob(cursor.getColumnIndex("choice_a"))));
                mcq.setChoice_b(aesEncryptor.decrypt(cursor.getBlob(cursor.getColumnIndex("choice_b"))));
                mcq.setChoice_c(aesEncryptor.decrypt(cursor.getBlob(cursor.getColumnIndex("choice_c"))));
                mcq.setChoice_d(aesEncryptor.decrypt(cursor.getBlob(cursor.getColumnIndex("choice_d"))));
                mcq.setQuestion_img(cursor.getBlob(cursor.getColumnIndex("question_img")));
                mcq.setChoice_a_img(cursor.getBlob(cursor.getColumnIndex("choice_a_img")));
                mcq.setChoice_b_img(cursor.getBlob(cursor.getColumnIndex("choice_b_img")));
                mcq.setChoice_c_img(cursor.getBlob(cursor.getColumnIndex("choice_c_img")));
                mcq.setChoice_d_img(cursor.getBlob(cursor.getColumnIndex("choice_d_img")));
                mcq.setAnswer_explanation(cursor.getString(cursor.getColumnIndex("answer_expl")));
                mcq.setAnswer_img(cursor.getBlob(cursor.getColumnIndex("answer_img")));
                mcq.setAnswer(cursor.getString(cursor.getColumnIndex("answer")));
                mcq.setReserved_1(cursor.getString(cursor.getColumnIndex("reserved_1")));
                mcq.setReserved_2(cursor.getString(cursor.getColumnIndex("reserved_2")));
                mcq.setRank(cursor.getString(cursor.getColumnIndex("rank")));

                notice_List.add(mcq);
            } while (cursor.moveToNext());
        }
        } finally {
            cursor.close();
        }
        db.close();
        Log.d("McqListSize--",String.valueOf(notice_List.size()));
        return notice_List;
    }

    /**
     * Looks up one question by primary key and returns it decrypted, or null when no row has that
     * mcq_id. Because mcq_id is the primary key, at most one row can match. Decryption or parse
     * failures propagate after the cursor is closed.
     */
    public Mcq getBothMcqsByMcqId(int id) throws Exception {

        ArrayList<Mcq> notice_List = new ArrayList<Mcq>();

        String selectQuery = "SELECT * FROM " + TABLE_MCQ+ " WHERE "+ "mcq_id" + " =" + id;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        AesEncryptor aesEncryptor = new AesEncryptor();

        Mcq mcq=null;

        try {
        // A count of 0 leaves mcq as null, which becomes the return value.
        if(cursor.getCount()!=0) {
            if (cursor.moveToFirst()) {
                do {

                     mcq = new Mcq();
                    mcq.setMcq_id(Integer.parseInt(cursor.getString(cursor.getColumnIndex("mcq_id"))));
                    mcq.setData_video_id(Integer.parseInt(cursor.getString(cursor.getColumnIndex("data_video_id"))));
                    mcq.setQuestion(aesEncryptor.decrypt(cursor.getBlob(cursor.getColumnIndex("question"))));
                    mcq.setNumber_of_choice(Integer.parseInt(cursor.getString(cursor.getColumnIndex("number_of_choice"))));
                    mcq.setQuestion_type(cursor.getString(cursor.getColumnIndex("question_type")));;
                    mcq.setLevel(cursor.getString(cursor.getColumnIndex("level")));
                    mcq.setChoice_a(aesEncryptor.decrypt(cursor.getBlob(cursor.getColumnIndex("choice_a"))));
                    mcq.setChoice_b(aesEncryptor.decrypt(cursor.getBlob(cursor.getColumnIndex("choice_b"))));
                    mcq.setChoice_c(aesEncryptor.decrypt(cursor.getBlob(cursor.getColumnIndex("choice_c"))));
                    mcq.setChoice_d(aesEncryptor.decrypt(cursor.getBlob(cursor.getColumnIndex("choice_d"))));
                    mcq.setQuestion_img(cursor.getBlob(cursor.getColumnIndex("question_img")));
                    mcq.setChoice_a_img(cursor.getBlob(cursor.getColumnIndex("choice_a_img")));
                    mcq.setChoice_b_img(cursor.getBlob(cursor.getColumnIndex("choice_b_img")));
                    mcq.setChoice_c_img(cursor.getBlob(cursor.getColumnIndex("choice_c_img")));
                    mcq.setChoice_d_img(cursor.getBlob(cursor.getColumnIndex("choice_d_img")));
                    mcq.setAnswer_explanation(cursor.getString(cursor.getColumnIndex("answer_expl")));
                    mcq.setAnswer_img(cursor.getBlob(cursor.getColumnIndex("answer_img")));
                    mcq.setAnswer(cursor.getString(cursor.getColumnIndex("answer")));
                    mcq.setReserved_1(cursor.getString(cursor.getColumnIndex("reserved_1")));
                    mcq.setRank(cursor.getString(cursor.getColumnIndex("rank")));
                    mcq.setReserved_2(cursor.getString(cursor.getColumnIndex("reserved_2")));

                                    // Leaves the loop after the first row, so exactly one Mcq is
                                    // built whenever any row matched.
                                    break;
                } while (cursor.moveToNext());
            }
        }
        } finally {
            cursor.close();
        }
        db.close();
        return mcq;
    }

    /**
     * Counts every question for a data_video_id, exam and practice alike. Returns true when the
     * count is zero and false otherwise; for example, 3 matching rows give false. Callers must
     * treat true as "none stored".
     */
    public boolean checkBothMcqsByID(int id) {

        //Check whether any mcqs exist for the given data_video_id
        String checkQuery = "SELECT COUNT(*) FROM " + TABLE_MCQ + " WHERE " +
                "data_video_id"+" =" + id;


        SQLiteDatabase db =this.getWritableDatabase();

        boolean ifExit = true; // stays true when no mcqs are found

        // A COUNT(*) query without GROUP BY always yields exactly one row, so moveToFirst succeeds
        // and getInt(0) is the count itself.
        if(db!=null) {
            Cursor cursor = db.rawQuery(checkQuery, null);
            if (cursor != null && cursor.moveToFirst()) {
                if (cursor.getInt(0) == 0) {
                    // no mcqs found

                    ifExit = true;
                } else {
                    ifExit = false;
                }
            }
            cursor.close();
        }

        return ifExit;
    }



    /**
     * Returns true when data_video_id has no row with reserved_1 of 1 or 2, the same filter
     * getExamMcqsByID uses. A true result means that method would return an empty list.
     * Practice-only rows do not count: a video whose rows all have reserved_1 = 0 still gives
     * true.
     */
    public boolean isExamMcqEmpty(int id) {

        //Check whether exam mcqs exist for the given data_video_id
        String checkQuery = "SELECT  COUNT(*) FROM " + TABLE_MCQ + " WHERE " +
                "data_video_id"+" =" + id
                               +" AND  "
                              + "  (reserved_1 =1 OR reserved_1 =2)" ;


        SQLiteDatabase db =this.getWritableDatabase();

        boolean ifExit = true; // stays true when no exam mcqs are found

        if(db!=null) {
            Cursor cursor = db.rawQuery(checkQuery, null);
            if (cursor != null && cursor.moveToFirst()) {
                if (cursor.getInt(0) == 0) {
                    // no exam mcqs found

                    ifExit = true;
                } else {
                    ifExit = false;
                }
            }
            cursor.close();
        }

        return ifExit;
    }



    /**
     * Overwrites every column of the row whose mcq_id equals mcq.getMcq_id() and re-encrypts the
     * five text fields. mcq_id is not among the values, so the key itself never changes. If no row
     * has that id, zero rows change and nothing is inserted. Null fields are written as NULL.
     * Because getAllMcqs does not load is_active or the created/updated fields, updating an Mcq
     * read from it writes whatever those fields hold into the row.
     */
    public void updateMcq(Mcq mcq) throws Exception {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        AesEncryptor aesEncryptor = new AesEncryptor();

        values.put("data_video_id",mcq.getData_video_id());
        values.put("question",aesEncryptor.encrypt(mcq.getQuestion()));
        values.put("question_img",mcq.getQuestion_img());
        values.put("number_of_choice",mcq.getNumber_of_choice());
        values.put("question_type",mcq.getQuestion_type());
        values.put("level",mcq.getLevel());
        values.put("choice_a",aesEncryptor.encrypt(mcq.getChoice_a()));
        values.put("choice_b",aesEncryptor.encrypt(mcq.getChoice_b()));
        values.put("choice_c",aesEncryptor.encrypt(mcq.getChoice_c()));
        values.put("choice_d",aesEncryptor.encrypt(mcq.getChoice_d()));
        values.put("choice_a_img",mcq.getChoice_a_img());
        values.put("choice_b_img",mcq.getChoice_b_img());
        values.put("choice_c_img",mcq.getChoice_c_img());
        values.put("choice_d_img",mcq.getChoice_d_img());
        values.put("answer",mcq.getAnswer());
        values.put("is_active",mcq.getIs_active());
        values.put("reserved_1",mcq.getReserved_1());
        values.put("reserved_2",mcq.getReserved_2());
        values.put("created_datetime",mcq.getCreated_datetime());
        values.put("updated_datetime",mcq.getUpdated_datetime());
        values.put("created_by",mcq.getCreated_by());
        values.put("updated_by",mcq.getUpdated_by());
        values.put("answer_expl",mcq.getAnswer_explanation());
        values.put("answer_img",mcq.getAnswer_img());
        values.put("rank",mcq.getRank());

        // updating row
        db.update(TABLE_MCQ, values,  " mcq_id = ?", new String[] {String.valueOf(mcq.getMcq_id())});
        db.close();
    }

    /**
     * Uses only getMcq_id() of the argument. An id that is not stored removes nothing and raises
     * no error.
     */
    public void deleteMcq(Mcq mcq) {

        SQLiteDatabase db = this.getWritableDatabase();

        // delete mcq by id
        db.delete(TABLE_MCQ,  " mcq_id = ?",
                new String[] { String.valueOf(mcq.getMcq_id()) });
        db.close();
    }

    /**
     * Removes all questions of one data_video_id, exam and practice alike. It logs how many rows
     * went, which is 0 when none existed.
     */
    public void deleteByDataVideoId(int data_video_id) {

        SQLiteDatabase db = this.getWritableDatabase();
        int d=db.delete(TABLE_MCQ,   " data_video_id = ?",
                new String[]{String.valueOf(data_video_id)});
        Log.d("DelMcq***-",String.valueOf(d));
        db.close();
    }


    /**
     * Makes no schema change when SQLiteOpenHelper finds a stored version below 6, so an existing
     * mcq table keeps the columns it already has.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Deletes every row but keeps the table and its schema, so later inserts need no re-creation.
     */
    public void removeAllecordsFromMcq(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from "+ TABLE_MCQ);
        db.close();
    }
}
