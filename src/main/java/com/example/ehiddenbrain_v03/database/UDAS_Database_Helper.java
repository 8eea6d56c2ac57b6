/*
 * Owns the schema of the shared user_manager_ispirit_63 database: onCreate builds every table from
 * the CREATE strings of the table helper classes, and onUpgrade applies ALTER and CREATE steps by
 * old version number. The constructor opens the database at once, so creation or migration happens
 * when this object is built, before helpers such as TopicTableHelper use the file. The add and
 * getAll methods hand university, year-semester and department data to table helpers, which each
 * add call creates from UDAS_Background_Task.contextForPreExecute.
 */
package com.example.ehiddenbrain_v03.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.example.ehiddenbrain_v03.background.UDAS_Background_Task;
import com.example.ehiddenbrain_v03.pojo.Department;
import com.example.ehiddenbrain_v03.pojo.UnivYearSem;
import com.example.ehiddenbrain_v03.pojo.University;

import java.util.List;

public class UDAS_Database_Helper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "user_manager_ispirit_63";
    UniversityTableHelper universityTableHelper;
    UnivYearSemTableHelper univYearSemTableHelper;
    DepartmentTableHelper departmentTableHelper;
    /**
     * Set to true whenever onUpgrade runs, and never reset in this class. It is static, so other
     * code can tell that a migration happened in this process.
     */
    public static boolean isUpgrade=false;

    public UDAS_Database_Helper(Context context) {
        super(context, DATABASE_NAME, null, 6);
        // Calling getWritableDatabase here makes onCreate or onUpgrade run immediately rather than
        // on the first query. Version 6 must equal the number in TopicTableHelper.
        getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d("%%%","on create database");

        // Runs only for a file with no version yet and builds the version 6 schema directly. For
        // example, the topic table already has status and description, so none of the onUpgrade
        // steps are needed on a new install.
        db.execSQL(UniversityTableHelper.CREATE_UNIVERSITY_TABLE);
        db.execSQL(UnivYearSemTableHelper.CREATE_UNIV_YEAR_SEM_TABLE);
        db.execSQL(DepartmentTableHelper.CREATE_DEPARTMENT_TABLE);
        db.execSQL(UserTableHelper.CREATE_USER_TABLE);
        db.execSQL(SemesterTableHelper.CREATE_SEMESTER_TABLE);
        db.execSQL(SubjectTableHelper.CREATE_SUBJECT_TABLE);
        db.execSQL(UnitTableHelper.CREATE_UNIT_TABLE);
        db.execSQL(TopicTableHelper.CREATE_TOPIC_TABLE);
        db.execSQL(VideoTableHelper.CREATE_VIDEO_TABLE);
        db.execSQL(AppUpdatesTableHelper.CREATE_APP_UPDATES_TABLE);
        db.execSQL(PaymentTableHelper.CREATE_PAYMENT_TABLE);
        db.execSQL(SemVideosCountTableHelper.CREATE_SEM_VIDEOS_COUNT_TABLE);
        db.execSQL(NotificationTableHelper.CREATE_TOPIC_TABLE);
        db.execSQL(McqTableHelper.CREATE_MCQ_TABLE);
        db.execSQL(McqResponseTableHelper.CREATE_MCQ_RESPONSE_TABLE);
        db.execSQL(McqAttemptTableHelper.CREATE_MCQ_ATTEMPT_TABLE);
        db.execSQL(ConfigTableHelper.CREATE_CONFIG_TABLE);
        db.execSQL(CategoryMappingTableHelper.CREATE_MAPPING_TABLE);
        db.execSQL(CategoryTableHelper.CREATE_CATEGORY_TABLE);
        db.execSQL(ImageTableHelper.CREATE_IMAGE_TABLE);
        db.execSQL(ImageMappingTableHelper.CREATE_IMAGE_MAPPING_TABLE);
        db.execSQL(LocalFlagTableHelper.CREATE_FLAG_TABLE);
        db.execSQL(VideoWatchtimeTableHelper.CREATE_VIDEO_WATCH_TIME_TABLE);
        db.execSQL(ReferalCountTableHelper.CREATE_REFERAL_COUNT_TABLE);
        db.execSQL(CouponCodeTableHelper.CREATE_COUPON_CODE_TABLE);
        db.execSQL(NoticeTableHelper.CREATE_NOTICE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("%%%","on upgrade database");
        Context con = UDAS_Background_Task.contextForPreExecute;
        isUpgrade=true;

        // The steps are separate ifs, not else-ifs, so they add up. oldVersion 3 runs the <4, <5
        // and <6 blocks in that order, and oldVersion 1 runs all five. Each block must leave the
        // file matching what the CREATE strings give a new install.
        if (oldVersion < 2){
            db.execSQL(TopicTableHelper.ALTER_TOPIC_STATUS);
            db.execSQL(TopicTableHelper.ALTER_TOPIC_DESC);
            db.execSQL(UserTableHelper.ALTER_USER_ADD_ROLL_NO);
            Log.d("ccc","alter topic");

        }

        if (oldVersion < 3){
            db.execSQL(McqTableHelper.ALTER_MCQ_ADD_ANSWER_EXPL);
            db.execSQL(McqTableHelper.ALTER_MCQ_ADD_ANSWER_IMG);
            Log.d("ccc","alter mcq");
        }

        if (oldVersion < 4){
            db.execSQL(SemesterTableHelper.ALTER_SEMESTER_ADD_SEMESTER_RANK);
            // The notice table is created here for files older than version 4, because onCreate
            // does not run again on upgrade.
            db.execSQL(NoticeTableHelper.CREATE_NOTICE_TABLE);
            Log.d("ccc","alter sem and create notice");
        }

        if (oldVersion < 5){
            db.execSQL(McqTableHelper.ALTER_MCQ_ADD_RANK);
            Log.d("ccc","alter mcq for rank");

        } if (oldVersion < 6){
            // This if begins on the same line as the previous closing brace, but it is still
            // tested independently of the block above.
            db.execSQL(SubjectTableHelper.ALTER_SUBJECT_STATUS);
            Log.d("ccc","alter sub for status/rank");

        }

    }

    public void addUniversity(University univ) {
        // A new helper is built on every call and stored in the field that getAllUniversities
        // reads. Calling getAllUniversities before any addUniversity finds the field null and
        // throws NullPointerException.
        universityTableHelper = new UniversityTableHelper(UDAS_Background_Task.contextForPreExecute);
        universityTableHelper.addUniversity(univ);
    }

    public List<University> getAllUniversities(){
        return universityTableHelper.getAllUniversities();
    }

    public void addUnivYearSem(UnivYearSem univYearSem) {
        // Same pattern: getAllUnivYearSem works only after this call has set
        // univYearSemTableHelper.
        univYearSemTableHelper = new UnivYearSemTableHelper(UDAS_Background_Task.contextForPreExecute);
        univYearSemTableHelper.addUnivYearSem(univYearSem);
    }

    public List<UnivYearSem> getAllUnivYearSem(){
        return univYearSemTableHelper.getAllUnivYearSem();
    }

    public void addDepartment(Department department) {
        // Same pattern: getAllDepartments works only after this call has set
        // departmentTableHelper.
        departmentTableHelper = new DepartmentTableHelper(UDAS_Background_Task.contextForPreExecute);
        departmentTableHelper.addDepartment(department);
    }

    public List<Department> getAllDepartments(){
        return departmentTableHelper.getAllDepartments();
    }


}
