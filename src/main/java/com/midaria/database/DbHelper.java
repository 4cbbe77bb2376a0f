/*
 * A local SQLite store for the app: it can seed its database file from a bundled asset, creates a
 * set of lookup, profile and token tables on demand, and maps rows to and from the model entity
 * objects. A caller runs createDataBase, which copies the asset when no readable file exists at
 * DB_PATH plus DATABASE_NAME, and create_recent_table, and then uses the insert, update, get and
 * delete methods. Each of those asks the inherited helper for a database handle on every call.
 * Lookup tables keyed by an id column drop duplicate inserts through UNIQUE ... ON CONFLICT
 * IGNORE. Profile and token tables just append rows, and their readers pick the newest or last
 * row.
 */
package com.midaria.database;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.midaria.R;
import com.midaria.model.BookEntity;
import com.midaria.model.ChapterEntity;
import com.midaria.model.CityEntity;
import com.midaria.model.ClassEntity;
import com.midaria.model.CurriculumEntity;
import com.midaria.model.DetailEntity;
import com.midaria.model.ExcerciseEntity;
import com.midaria.model.QuesAns;
import com.midaria.model.SchoolEntity;
import com.midaria.model.SubjectEntity;
import com.midaria.model.TermsEntity;
import com.midaria.model.TokenEntity;
import com.midaria.utils.User_settings;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Relies on SQLiteOpenHelper for its name and version handling and for the handle it caches. Its
 * onCreate and onUpgrade do nothing, so the tables come from the copied asset file or from
 * create_recent_table, not from the helper callbacks.
 */
public class DbHelper extends SQLiteOpenHelper {

    /**
     * These question-count columns exist only in tb_user_detail. insertUserDetail writes them,
     * getDetail and get_user_detail read them back, and updateUserDetails leaves them as stored.
     */
    private static final String KEY_LEFT_QUES = "left_question";
    private static final String KEY_ASKED_QUES = "asked_question";
    //	table
    public static final String TblCities = "cities";
    /**
     * tb_city_list is created by create_recent_table and filled by insertCityList. The city
     * lookups further down query a table literally named cities, which is not among the tables
     * create_recent_table makes.
     */
    public static final String TblCityList = "tb_city_list";
    /**
     * Token rows accumulate: insertToken appends a row each time and only deleteTeacherProfile
     * empties the table. getToken takes the last row of an unordered query, while getSubStatus
     * takes the row with the highest id.
     */
    public static final String TblUserToken = "tb_user_token";
    public static final String TblCurriculumList = "tb_curriculum_list";
    /**
     * Rows in this table hold names rather than ids: curriculum, class, subject, book, term,
     * chapter and exercise names as given by the QuesAns entity. There is no unique key, so every
     * insert adds a row.
     */
    public static final String TblQuesAns = "tb_ques_ans";
    public static final String TblClassList = "tb_class_list";
    public static final String TblSchoolList = "tb_school_list";
    /**
     * User profile rows, kept apart from the tb_teach_detail rows. The two tables share most
     * columns, but each has its own insert, update, read and delete methods.
     */
    public static final String TblUserDetail = "tb_user_detail";
    public static final String TblSubjectList = "tb_sub_list";
    public static final String TblBookList = "tb_book_list";
    public static final String TblTermList = "tb_term_list";
    public static final String TblChapterList = "tb_chapter_list";
    public static final String TblTeachPoints = "tb_teach_point";
    public static final String TblExerciseList = "tb_exercise_list";
    public static final String TblTeachDetail = "tb_teach_detail";

    //	Common field Tb
    private static final String KEY_ID = "id";
    private static final String KEY_CREATED_AT = "created_at";
    private static final String KEY_UPDATED_AT = "updated_at";
    /**
     * user_id is a TEXT column in the token, user detail and teacher detail tables, and no
     * constraint ties the three together.
     */
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_DELETED_AT = "deleted_at";
    //    Table City
    private static final String KEY_CITY_ID = "city_id";
    /**
     * The city, class and user name constants all resolve to the same column string, name. No
     * table uses two of them, so they do not clash, but renaming one string changes the SQL and
     * mapping of every table that uses that constant.
     */
    private static final String KEY_CITY_NAME = "name";
    private static final String KEY_CITY_STATE_ID = "state_id";
    //	Table Token
    private static final String KEY_TOKEN_TYPE = "token_type";
    private static final String KEY_EXPIRES_IN = "expires_in";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    private static final String KEY_SUB_STATUS = "sub_status";
    // 	Table Curriculum User and Teacher
    private static final String KEY_CURRICULUM_ID = "curriculum_id";
    private static final String KEY_CURRICULUM_NAME = "curriculum_name";
    private static final String KEY_TERM_EXIST = "term_exist";
    private static final String KEY_CREATED_BY = "created_by";
    // 	Table Class
    private static final String KEY_CLASS_NAME = "name";
    /**
     * Only class_id is unique in tb_class_list, so two class rows may share a curriculum_class_id
     * or a curriculum_id.
     */
    private static final String KEY_CURRICULUM_CLASS_ID = "curriculum_class_id";
    private static final String KEY_CLASS_ID = "class_id";
    //	Table School
    private static final String KEY_SCHOOL_NAME = "school_name";
    private static final String KEY_SCHOOL_ID = "school_id";
    /**
     * This constant maps to a column named school_status. The CREATE statement and insertSchool
     * both go through the constant, so they stay in step.
     */
    private static final String KEY_REG_STATUS = "school_status";
    private static final String KEY_SCHOOL_REF_CODE = "school_ref_code";
    private static final String KEY_SCHOOL_DISCOUNT = "school_discount";
    private static final String KEY_SCHOOL_CURRICULUM_ID = "school_curriculum_id";
    private static final String KEY_SCHOOL_CITY_ID = "school_city_id";
    //	Table User
    private static final String KEY_USER_NAME = "name";
    private static final String KEY_LAST_NAME = "last_name";
    private static final String KEY_MOBILE_NO = "mobile_num";
    private static final String KEY_ADDRESS = "address";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_PROFILE_IMAGE = "profile_image";
    //	Question answer table field
    private static final String KEY_CURRICULUM_CLASS_SUBJECT_ID = "curriculum_class_subject_id";
    private static final String KEY_SUBJECT_NAME = "subject_name";

    private static final String KEY_BOOK_ID = "book_id";
    private static final String KEY_BOOK_NAME = "book_name";

    private static final String KEY_TERM_ID = "term_id";
    /**
     * This is the same string as KEY_CHAPTER_ID. A term's name is therefore stored in the
     * chapter_id column of tb_term_list: insertTermTable writes getName there and getAllTerm reads
     * it back through this constant.
     */
    private static final String KEY_TERM_NAME = "chapter_id";

    /**
     * chapter_id appears in the book, term, chapter and question-answer tables. It is unique only
     * in tb_chapter_list.
     */
    private static final String KEY_CHAPTER_ID = "chapter_id";
    private static final String KEY_CHAPTER_NAME = "chapter_name";

    private static final String KEY_EXCERCISE_ID = "exercise_id";
    private static final String KEY_EXCERCISE_NAME = "exercise_name";

    /**
     * point exists only in tb_teach_detail. insertTeachDetail writes it and get_teach_detail reads
     * it, but updateTeacherDetails does not touch it.
     */
    private static final String KEY_POINT="point";

    /**
     * signature exists only in tb_chapter_list. insertChapterTable writes it, and getAllChapter
     * does not copy it into the entity.
     */
    private static final String KEY_BOOK_SIGNATURE="signature";



    //	Database information
    private static final String DATABASE_NAME = "midariaDb.sqlite";
    /**
     * Raising this number makes the helper call onUpgrade, which does nothing, so existing tables
     * keep the shape they already have.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * The directory path ends with a slash and is set by both constructors. checkDataBase,
     * copyDataBase and openDataBase each append DATABASE_NAME to it to reach the file.
     */
    String DB_PATH = null;
    /**
     * This read-only handle is opened only by openDataBase and closed in close(). Every other
     * method in the class uses the helper's own handle instead.
     */
    private SQLiteDatabase myDataBase;
    /**
     * copyDataBase uses this context for string resources and passes it to the preference save
     * after a copy succeeds.
     */
    private Context myContext;


    /**
     * This table has no unique key, so every insertTeachDetail adds a row, and get_teach_detail
     * and updateTeacherDetails both work on the row with the highest id.
     */
    String CREATE_TEACH_DETAIL_TABLE = "CREATE TABLE IF NOT EXISTS " + TblTeachDetail + "(id INTEGER PRIMARY KEY," +
            KEY_USER_ID + " TEXT," +
            KEY_USER_NAME + " TEXT," +
            KEY_LAST_NAME + " TEXT," +
            KEY_MOBILE_NO + " TEXT," +
            KEY_ADDRESS + " TEXT," +
            KEY_EMAIL + " TEXT," +
            KEY_PROFILE_IMAGE + " TEXT,"+
            KEY_DELETED_AT + " TEXT," +
            KEY_CREATED_AT + " TEXT," +
            KEY_POINT + " TEXT," +
            KEY_UPDATED_AT + " TEXT)";
    /**
     * Set only by the Activity constructor. copyDataBase opens the bundled asset through its
     * AssetManager.
     */
    private Activity mActivity;


    /**
     * Keeps the activity twice, as the general context and as the source of assets for
     * copyDataBase.
     */
    public DbHelper(Activity activity) {
        super(activity, DATABASE_NAME, null, DATABASE_VERSION);
        this.mActivity = activity;
        this.myContext = activity;
        // Must match the directory where SQLiteOpenHelper keeps DATABASE_NAME, so the copy lands
        // on the file the helper opens. Taken from getDatabasePath, so it holds on any host.
        DB_PATH = activity.getDatabasePath(DATABASE_NAME).getParent() + "/";
    }

    /**
     * This constructor sets myContext and DB_PATH, and leaves mActivity unset.
     */
    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.myContext = context;
        DB_PATH = context.getDatabasePath(DATABASE_NAME).getParent() + "/";
    }

    /**
     * Appends one teacher row, mapping every DetailEntity field the table has, including
     * deleted_at and point. An earlier row is never replaced; readers simply move on to the higher
     * id.
     */
    public void insertTeachDetail(DetailEntity detailEntity) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_USER_ID, detailEntity.getUserId());
        values.put(KEY_USER_NAME, detailEntity.getName());
        values.put(KEY_LAST_NAME, detailEntity.getLast_name());
        values.put(KEY_MOBILE_NO, detailEntity.getMobile_no());
        values.put(KEY_ADDRESS, detailEntity.getAddress());
        values.put(KEY_EMAIL, detailEntity.getEmail());
        values.put(KEY_PROFILE_IMAGE,detailEntity.getProfile_image());
        values.put(KEY_DELETED_AT,detailEntity.getDeleted_at());
        values.put(KEY_CREATED_AT,detailEntity.getCreated_at());
        values.put(KEY_UPDATED_AT,detailEntity.getUpdate_at());
        values.put(KEY_POINT,detailEntity.getPoint());

        // insert row
        db.insert(TblTeachDetail, null, values);

    }

    /**
     * Runs each CREATE TABLE IF NOT EXISTS statement. Calling it again on later starts raises no
     * error and keeps existing rows. Because onCreate is empty, the insert and read methods for
     * these tables find them only after this call or after an asset copy that already contains
     * them.
     */
    public void create_recent_table() {
        SQLiteDatabase db = this.getWritableDatabase();
        // None of these tables declares a foreign key, so the order of the statements below does
        // not matter.
        db.execSQL(CREATE_TOKEN_TABLE);
        db.execSQL(CREATE_CITY_LIST_TABLE);
        db.execSQL(CREATE_USER_DETAIL_TABLE);
        db.execSQL(CREATE_SCHOOL_LIST);
        db.execSQL(CREATE_CURRICULUM_TABLE);
        db.execSQL(CREATE_CLASS_TABLE);
        db.execSQL(CREATE_SUB_TABLE);
        db.execSQL(CREATE_BOOK_TABLE);
        db.execSQL(CREATE_TERM_TABLE);
        db.execSQL(CREATE_CHAPTER_TABLE);
        db.execSQL(CREATE_EXERCISE_TABLE);
        db.execSQL(CREATE_QUES_ANS_TBL);
        db.execSQL(CREATE_TEACH_DETAIL_TABLE);
    }

    /**
     * Empties tb_teach_detail and every token row together. Afterwards getToken returns an empty
     * entity, getSubStatus returns an empty string, and get_teach_detail returns null.
     * tb_user_detail is left as it is.
     */
    public void deleteTeacherProfile() {
        SQLiteDatabase db = this.getWritableDatabase();
        String sql_delete = "delete from " + TblTeachDetail;
        String sql_logout = "delete from " + TblUserToken;
        db.execSQL(sql_delete);
        db.execSQL(sql_logout);
    }

    /**
     * Returns the row with the highest id, which is the most recent insertTeachDetail, or null
     * when the table is empty. Columns are looked up by name, so their order in the table does not
     * matter. deleted_at is not copied into the entity.
     */
    public DetailEntity get_teach_detail() {
        DetailEntity detailEntity = null;
        // Example: with rows whose ids are 1, 2 and 3, ordering by id descending and limiting to
        // one row yields only row 3.
        String selectQuery = "SELECT * FROM " + TblTeachDetail +" ORDER BY "+KEY_ID+" DESC LIMIT 1";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            detailEntity = new DetailEntity();
            detailEntity.setUserId(c.getString(c.getColumnIndex(KEY_USER_ID)));
            detailEntity.setName(c.getString(c.getColumnIndex(KEY_USER_NAME)));
            detailEntity.setLast_name(c.getString(c.getColumnIndex(KEY_LAST_NAME)));
            detailEntity.setMobile_no(c.getString(c.getColumnIndex(KEY_MOBILE_NO)));
            detailEntity.setAddress(c.getString(c.getColumnIndex(KEY_ADDRESS)));
            detailEntity.setEmail(c.getString(c.getColumnIndex(KEY_EMAIL)));
            detailEntity.setCreated_at(c.getString(c.getColumnIndex(KEY_CREATED_AT)));
            detailEntity.setUpdate_at(c.getString(c.getColumnIndex(KEY_UPDATED_AT)));
            detailEntity.setProfile_image(c.getString(c.getColumnIndex(KEY_PROFILE_IMAGE)));
            detailEntity.setPoint(c.getString(c.getColumnIndex(KEY_POINT)));

        }
        c.close();
        return detailEntity;
    }


    /**
     * Writes the entity's fields over the existing teacher row instead of adding one, so it has an
     * effect only after insertTeachDetail has stored a row. Each value put here replaces the
     * stored one, and a getter that returns null stores null.
     */
    public void updateTeacherDetails(DetailEntity entity) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(KEY_USER_ID, entity.getUserId());
        values.put(KEY_USER_NAME, entity.getName());
        values.put(KEY_LAST_NAME, entity.getLast_name());
        values.put(KEY_MOBILE_NO, entity.getMobile_no());
        values.put(KEY_ADDRESS, entity.getAddress());
        values.put(KEY_EMAIL, entity.getEmail());
        values.put(KEY_CREATED_AT, entity.getCreated_at());
        values.put(KEY_UPDATED_AT, entity.getUpdate_at());
        values.put(KEY_PROFILE_IMAGE, entity.getProfile_image());

        // Updates only the newest row of tb_teach_detail, by highest id, and does nothing when the
        // table is empty. point and deleted_at are not written.
        db.update(TblTeachDetail, values, "id = (SELECT max(id) FROM tb_teach_detail)", null);

    }



    //create user detail
    String CREATE_USER_DETAIL_TABLE = "CREATE TABLE IF NOT EXISTS " + TblUserDetail + "(id INTEGER PRIMARY KEY," +
            KEY_USER_ID + " TEXT," +
            KEY_ASKED_QUES + " TEXT," +
            KEY_LEFT_QUES + " TEXT," +
            KEY_USER_NAME + " TEXT," +
            KEY_LAST_NAME + " TEXT," +
            KEY_MOBILE_NO + " TEXT," +
            KEY_ADDRESS + " TEXT," +
            KEY_EMAIL + " TEXT," +
            KEY_CURRICULUM_ID + " TEXT," +
            KEY_CLASS_ID + " TEXT," +
            KEY_CREATED_AT + " TEXT," +
            KEY_PROFILE_IMAGE + " TEXT,"+
            KEY_UPDATED_AT + " TEXT)";


    //create table school
    String CREATE_SCHOOL_LIST = "CREATE TABLE IF NOT EXISTS " + TblSchoolList + "(id INTEGER PRIMARY KEY," +
            KEY_SCHOOL_ID + " TEXT," +
            KEY_SCHOOL_NAME + " TEXT," +
            KEY_REG_STATUS + " TEXT," +
            KEY_SCHOOL_REF_CODE + " TEXT," +
            KEY_SCHOOL_DISCOUNT + " TEXT," +
            KEY_SCHOOL_CURRICULUM_ID + " TEXT," +
            KEY_SCHOOL_CITY_ID + " TEXT," +
            "UNIQUE(school_id) ON CONFLICT IGNORE);";

    //create table curriculum
    String CREATE_CURRICULUM_TABLE = "CREATE TABLE IF NOT EXISTS " + TblCurriculumList + "(id INTEGER PRIMARY KEY," +
            KEY_CURRICULUM_ID + " TEXT," +
            KEY_CURRICULUM_NAME + " TEXT," +
            KEY_TERM_EXIST + " TEXT," +
            KEY_CREATED_BY + " TEXT," +
            "UNIQUE(curriculum_id) ON CONFLICT IGNORE);";

    //create table class
    String CREATE_CLASS_TABLE = "CREATE TABLE IF NOT EXISTS " + TblClassList + "(id INTEGER PRIMARY KEY," +
            KEY_CLASS_NAME + " TEXT," +
            KEY_CURRICULUM_CLASS_ID + " TEXT," +
            KEY_CURRICULUM_ID + " TEXT," +
            KEY_CLASS_ID + " TEXT," +
            KEY_CREATED_AT + " TEXT," +
            KEY_UPDATED_AT + " TEXT," +
            "UNIQUE(class_id) ON CONFLICT IGNORE);";

    //create table subjects
    String CREATE_SUB_TABLE = "CREATE TABLE IF NOT EXISTS " + TblSubjectList + "(id INTEGER PRIMARY KEY," +
            KEY_CURRICULUM_CLASS_SUBJECT_ID + " TEXT," +
            KEY_SUBJECT_NAME + " TEXT," +
            "UNIQUE(curriculum_class_subject_id) ON CONFLICT IGNORE);";

    //create table books
    String CREATE_BOOK_TABLE = "CREATE TABLE IF NOT EXISTS " + TblBookList + "(id INTEGER PRIMARY KEY," +
            KEY_BOOK_ID + " TEXT," +
            KEY_BOOK_NAME + " TEXT," +
            KEY_CHAPTER_ID + " TEXT," +
            KEY_CHAPTER_NAME + " TEXT," +
            "UNIQUE(book_id) ON CONFLICT IGNORE);";

    //create table Term
    String CREATE_TERM_TABLE = "CREATE TABLE IF NOT EXISTS " + TblTermList + "(id INTEGER PRIMARY KEY," +
            KEY_TERM_ID + " TEXT," +
            KEY_CURRICULUM_ID + " TEXT," +
            KEY_CHAPTER_ID + " TEXT," +
            KEY_CREATED_AT + " TEXT," +
            KEY_UPDATED_AT + " TEXT," +
            "UNIQUE(term_id) ON CONFLICT IGNORE);";

    /**
     * Unique on chapter_id with ON CONFLICT IGNORE, as are the school, curriculum, class, subject,
     * book, term and exercise tables above. A second insert with an existing key is dropped and
     * the first row's values stay. SQLite treats NULL values as distinct, so rows whose key is
     * null are all kept.
     */
    String CREATE_CHAPTER_TABLE = "CREATE TABLE IF NOT EXISTS " + TblChapterList + "(id INTEGER PRIMARY KEY," +
            KEY_CHAPTER_ID + " TEXT," +
            KEY_BOOK_ID + " TEXT," +
            KEY_TERM_ID + " TEXT," +
            KEY_BOOK_SIGNATURE + " TEXT," +
            KEY_CREATED_BY + " TEXT," +
            KEY_CREATED_AT + " TEXT," +
            KEY_UPDATED_AT + " TEXT," +
            "UNIQUE(chapter_id) ON CONFLICT IGNORE);";

    //create table Exercise
    String CREATE_EXERCISE_TABLE = "CREATE TABLE IF NOT EXISTS " + TblExerciseList + "(id INTEGER PRIMARY KEY," +
            KEY_EXCERCISE_ID + " TEXT," +
            KEY_EXCERCISE_NAME + " TEXT," +
            "UNIQUE(exercise_id) ON CONFLICT IGNORE);";


    //create table city list
    String CREATE_CITY_LIST_TABLE = "CREATE TABLE IF NOT EXISTS " + TblCityList + "(id INTEGER PRIMARY KEY," +
            KEY_CITY_ID + " TEXT ," +
            KEY_CITY_NAME + " TEXT," +
            KEY_CITY_STATE_ID + " TEXT)";

    //create table token
    String CREATE_TOKEN_TABLE = "CREATE TABLE IF NOT EXISTS " + TblUserToken + "(id INTEGER PRIMARY KEY," +
            KEY_TOKEN_TYPE + " TEXT," +
            KEY_EXPIRES_IN + " TEXT," +
            KEY_ACCESS_TOKEN + " TEXT," +
            KEY_REFRESH_TOKEN + " TEXT," +
            KEY_SUB_STATUS + " TEXT," +
            KEY_USER_ID + " TEXT)";


    //create table Quest Ans
    String CREATE_QUES_ANS_TBL = "CREATE TABLE IF NOT EXISTS " + TblQuesAns + "(id INTEGER PRIMARY KEY," +
            KEY_CURRICULUM_NAME + " TEXT," +
            KEY_CLASS_NAME + " TEXT," +
            KEY_SUBJECT_NAME + " TEXT," +
            KEY_BOOK_NAME + " TEXT," +
            KEY_CHAPTER_ID + " TEXT," +
            KEY_CHAPTER_NAME + " TEXT," +
            KEY_EXCERCISE_NAME + " TEXT)";



    //    Table      drop
    String DROP_TABLE = "DROP TABLE IF EXISTS ";


    /**
     * Left empty. When the helper first creates the file it has no tables until createDataBase
     * copies the asset over it or create_recent_table runs.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }


    /**
     * Makes no changes for any version step.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


    /**
     * Seeds the database from the bundled asset only when checkDataBase cannot open a file at
     * DB_PATH. A file that already opens is kept, even if it is empty. The readable-database call
     * makes the helper create the file at that path before copyDataBase overwrites it byte for
     * byte.
     */
    public void createDataBase() throws IOException {
        boolean dbExist = checkDataBase();
        if (!dbExist) {
            // The returned handle is not kept; this call matters only because it creates the
            // database file.
            this.getReadableDatabase();

            try {
                copyDataBase();
            } catch (IOException e) {
                // A failed copy is rethrown as an unchecked Error, so callers receive an Error
                // rather than the IOException the method declares.
                throw new Error("Error copying database");
            }
        }
    }


    /**
     * Tests for the file by opening it read-only. Any SQLiteException, for example from a missing
     * or unreadable file, leaves checkDB null and gives false. A successful open is closed at once
     * and gives true. The check does not look at which tables the file holds.
     */
    private boolean checkDataBase() {
        SQLiteDatabase checkDB = null;
        try {
            String myPath = DB_PATH + DATABASE_NAME;
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);

        } catch (SQLiteException e) {
        }
        if (checkDB != null) {
            checkDB.close();
        }
        return checkDB == null ? false : true;
    }

    /**
     * Overwrites the file at DB_PATH plus DATABASE_NAME with the asset of the same name. It then
     * runs checkDataBase again and, only if the copied file opens, passes true with the key from
     * R.string.city_list to User_settings.savePreferences.
     */
    private void copyDataBase() throws IOException {

        // Open your local db as the input stream
        InputStream myInput = mActivity.getAssets().open(DATABASE_NAME);

        // Path to the just created empty db
        String outFileName = DB_PATH + DATABASE_NAME;

        // Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);

        // transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at the end of the stream, which ends the loop. The last chunk can be
        // shorter than the buffer, hence write(buffer, 0, length). Example: a 2500-byte asset is
        // written as 1024, 1024 and 452 bytes.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        //Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();

        boolean dbExist = checkDataBase();

        // The preference is saved only when the copied file opens as a database. Otherwise nothing
        // is saved and no error is raised from here.
        if (dbExist) {
            User_settings userSettings = new User_settings();
            userSettings.savePreferences(myContext.getResources().getString(R.string.city_list), true, myContext);

        }

    }


    /**
     * Opens a separate read-only handle into myDataBase, which close() releases. A missing or
     * unreadable file surfaces as SQLiteException, a subclass of the declared SQLException.
     */
    public void openDataBase() throws SQLException {
        String myPath = DB_PATH + DATABASE_NAME;
        myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);

    }

    /**
     * First closes the handle from openDataBase, when there is one, then lets the helper close the
     * handle it caches for getReadableDatabase and getWritableDatabase.
     */
    @Override
    public synchronized void close() {

        if (myDataBase != null)
            myDataBase.close();

        super.close();

    }


    /**
     * Adds a chapter row unless its chapter_id is already stored, in which case the table's ignore
     * rule drops the row. getAllChapter reads back only the id, name, term id and book id.
     */
    public void insertChapterTable(ChapterEntity chapterEntity) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_CHAPTER_ID, chapterEntity.getChapterId());
        values.put(KEY_CHAPTER_NAME, chapterEntity.getChapterName());
        values.put(KEY_BOOK_ID, chapterEntity.getBook_id());
        values.put(KEY_TERM_ID, chapterEntity.getTerm_id());
        values.put(KEY_BOOK_SIGNATURE, chapterEntity.getSignature());
        values.put(KEY_CREATED_BY, chapterEntity.getCreated_by());
        values.put(KEY_CREATED_AT, chapterEntity.getCreated_at());
        values.put(KEY_UPDATED_AT, chapterEntity.getUpdated_at());

        db.insert(TblChapterList, null, values);
    }

    /**
     * Stores the entity's term name in the chapter_id column, since the table has no term column.
     * Chapter and exercise names go to their own columns, and every call adds a row.
     */
    public void insertQuesAns(QuesAns entity) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_CURRICULUM_NAME, entity.getCurriculum());
        values.put(KEY_CLASS_NAME, entity.getClass_name());
        values.put(KEY_SUBJECT_NAME, entity.getSubject_name());
        values.put(KEY_BOOK_NAME, entity.getBook_name());
        values.put(KEY_CHAPTER_ID, entity.getTerm_name());
        values.put(KEY_CHAPTER_NAME, entity.getChapter_name());
        values.put(KEY_EXCERCISE_NAME, entity.getExercise_name());

        db.insert(TblQuesAns, null, values);

    }

    /**
     * The term's name goes into chapter_id, through KEY_CHAPTER_ID, which is the same column
     * KEY_TERM_NAME reads. A repeated term_id is dropped by the unique rule, so later names or
     * dates for that term are not stored.
     */
    public void insertTermTable(TermsEntity entity) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_TERM_ID, entity.getTerm_id());
        values.put(KEY_CURRICULUM_ID, entity.getCurriculum_id());
        values.put(KEY_CHAPTER_ID, entity.getName());
        values.put(KEY_CREATED_AT, entity.getCreated_at());
        values.put(KEY_UPDATED_AT, entity.getUpdated_at());

        db.insert(TblTermList, null, values);
    }


    /**
     * Each book row carries one chapter id and name. Because book_id is unique with IGNORE, only
     * the chapter from the first insert for a given book is kept.
     */
    public void insertBookTable(BookEntity bookEntity) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(KEY_BOOK_ID, bookEntity.getBookId());
        values.put(KEY_BOOK_NAME, bookEntity.getBookName());
        values.put(KEY_CHAPTER_ID, bookEntity.getChapter_id());
        values.put(KEY_CHAPTER_NAME, bookEntity.getChapter_name());

        db.insert(TblBookList, null, values);

    }

    /**
     * A repeated exercise_id is dropped by the table's unique rule, so the first stored name for
     * that id stays.
     */
    public void insertExcerciseTable(ExcerciseEntity excerciseEntity) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(KEY_EXCERCISE_ID, excerciseEntity.getExerciseId());
        values.put(KEY_EXCERCISE_NAME, excerciseEntity.getExerciseName());

        // insert row
        db.insert(TblExerciseList, null, values);
    }


    /**
     * Rows are keyed on curriculum_class_subject_id, and a repeated key keeps the first subject
     * name.
     */
    public void insertSubTable(SubjectEntity subjectEntity) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(KEY_CURRICULUM_CLASS_SUBJECT_ID, subjectEntity.getCurriculumSubjectId());
        values.put(KEY_SUBJECT_NAME, subjectEntity.getSubjectName());

        // insert row
        db.insert(TblSubjectList, null, values);
    }


    /**
     * The curriculum_id stored here decides how getClass treats the row: a value of 0 makes it
     * appear in every getClass result.
     */
    public void insertClassList(ClassEntity classEntity) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(KEY_CLASS_NAME, classEntity.getName());
        values.put(KEY_CURRICULUM_CLASS_ID, classEntity.getCurriculum_class_id());
        values.put(KEY_CURRICULUM_ID, classEntity.getCurriculum_id());
        values.put(KEY_CLASS_ID, classEntity.getClass_id());
        values.put(KEY_CREATED_AT, classEntity.getCreated_at());
        values.put(KEY_UPDATED_AT, classEntity.getUpdated_at());

        // insert row
        db.insert(TblClassList, null, values);
    }


    /**
     * Appends a token row every time; nothing here replaces or removes older ones. getToken and
     * getSubStatus each decide which row counts as current.
     */
    public void insertToken(TokenEntity tokenEntity) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(KEY_USER_ID, tokenEntity.getUserId());
        values.put(KEY_TOKEN_TYPE, tokenEntity.getTokenType());
        values.put(KEY_EXPIRES_IN, tokenEntity.getExpireIn());
        values.put(KEY_ACCESS_TOKEN, tokenEntity.getAccessToken());
        values.put(KEY_REFRESH_TOKEN, tokenEntity.getRefreshToken());
        values.put(KEY_SUB_STATUS, tokenEntity.getSubsStatus());

        // insert row
        db.insert(TblUserToken, null, values);

    }



    /**
     * The entity's getId goes into curriculum_id, not into the table's own id column, and a
     * repeated curriculum_id is dropped.
     */
    public void insertCurriculum(CurriculumEntity curriculumEntity) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(KEY_CURRICULUM_ID, curriculumEntity.getId());
        values.put(KEY_CURRICULUM_NAME, curriculumEntity.getName());
        values.put(KEY_TERM_EXIST, curriculumEntity.getTerm_exist());
        values.put(KEY_CREATED_BY, curriculumEntity.getCreatedBy());

        // insert row
        db.insert(TblCurriculumList, null, values);

    }

    /**
     * getId is stored as school_id, which is the unique key, and getRegistrationStatus is stored
     * in school_status.
     */
    public void insertSchool(SchoolEntity schoolEntity) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(KEY_SCHOOL_ID, schoolEntity.getId());
        values.put(KEY_SCHOOL_NAME, schoolEntity.getName());
        values.put(KEY_REG_STATUS, schoolEntity.getRegistrationStatus());
        values.put(KEY_SCHOOL_REF_CODE, schoolEntity.getRefCode());
        values.put(KEY_SCHOOL_DISCOUNT, schoolEntity.getDiscount());
        values.put(KEY_SCHOOL_CURRICULUM_ID, schoolEntity.getCurriculumId());
        values.put(KEY_SCHOOL_CITY_ID, schoolEntity.getCity_id());

        // insert row
        db.insert(TblSchoolList, null, values);
    }


    /**
     * Appends a user row with the question counts, the curriculum and class ids and the profile
     * image. get_user_detail and updateUserDetails then work on it as the highest id.
     */
    public void insertUserDetail(DetailEntity user_profileEntity) {

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(KEY_USER_ID, user_profileEntity.getUserId());
        values.put(KEY_ASKED_QUES, user_profileEntity.getAsked_question());
        values.put(KEY_LEFT_QUES, user_profileEntity.getLeft_question());
        values.put(KEY_USER_NAME, user_profileEntity.getName());
        values.put(KEY_LAST_NAME, user_profileEntity.getLast_name());
        values.put(KEY_MOBILE_NO, user_profileEntity.getMobile_no());
        values.put(KEY_ADDRESS, user_profileEntity.getAddress());
        values.put(KEY_EMAIL, user_profileEntity.getEmail());
        values.put(KEY_CURRICULUM_ID, user_profileEntity.getUser_curriculum_id());
        values.put(KEY_CLASS_ID, user_profileEntity.getUser_classes_id());
        values.put(KEY_CREATED_AT, user_profileEntity.getCreated_at());
        values.put(KEY_UPDATED_AT, user_profileEntity.getUpdate_at());
        values.put(KEY_PROFILE_IMAGE,user_profileEntity.getProfile_image());

        // insert row
        db.insert(TblUserDetail, null, values);
    }


    /**
     * Overwrites the newest user row and changes nothing when the table is empty. asked_question,
     * left_question, curriculum_id and class_id are not in the values, so they keep what
     * insertUserDetail stored.
     */
    public void updateUserDetails(DetailEntity detailEntity){
        SQLiteDatabase db = this.getWritableDatabase();



        ContentValues values = new ContentValues();
        values.put(KEY_USER_ID, detailEntity.getUserId());
        values.put(KEY_USER_NAME, detailEntity.getName());
        values.put(KEY_LAST_NAME, detailEntity.getLast_name());
        values.put(KEY_MOBILE_NO, detailEntity.getMobile_no());
        values.put(KEY_ADDRESS, detailEntity.getAddress());
        values.put(KEY_EMAIL, detailEntity.getEmail());
        values.put(KEY_CREATED_AT, detailEntity.getCreated_at());
        values.put(KEY_UPDATED_AT, detailEntity.getUpdate_at());
        values.put(KEY_PROFILE_IMAGE,detailEntity.getProfile_image());

        // Example: with rows 1 and 4 present, the subquery yields 4 and only row 4 is changed.
        db.update(TblUserDetail, values, "id = (SELECT max(id) FROM tb_user_detail)", null);

    }

    /**
     * Writes to tb_city_list, which has no unique key, so the same city can be stored more than
     * once.
     */
    public void insertCityList(CityEntity cityEntity) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(KEY_CITY_ID, cityEntity.getId());
        values.put(KEY_CITY_NAME, cityEntity.getName());
        values.put(KEY_CITY_STATE_ID, cityEntity.getState_id());


        // insert row
        db.insert(TblCityList, null, values);

    }

    /**
     * Reads the last row of an unordered query and maps columns by position in the projection.
     * Reordering or inserting a column in the array shifts every index below. With no token row
     * the entity comes back empty. sub_status is not read here; getSubStatus reads it.
     */
    public TokenEntity getToken() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TblUserToken, new String[]{
                        KEY_USER_ID,
                        KEY_TOKEN_TYPE,
                        KEY_EXPIRES_IN,
                        KEY_ACCESS_TOKEN,
                        KEY_REFRESH_TOKEN,

                },
                null, null, null, null, null, null);

        // moveToLast places the cursor on the final row in whatever order the query returned; on
        // an empty cursor it returns false, which the getCount check below handles.
        if (cursor != null)
            cursor.moveToLast();

        TokenEntity entity = new TokenEntity();
        if (cursor.getCount() > 0) {
            entity.setUserId(cursor.getString(0));
            entity.setTokenType(cursor.getString(1));
            entity.setExpireIn(cursor.getString(2));
            entity.setAccessToken(cursor.getString(3));
            entity.setRefreshToken(cursor.getString(4));
        }
        cursor.close();

        return entity;

    }

    /**
     * Reads the last row returned by an unordered query of tb_user_detail and maps columns by
     * their position in the projection. curriculum_id, class_id and profile_image are not read
     * here; get_user_detail reads them.
     */
    public DetailEntity getDetail() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TblUserDetail, new String[]{
                        KEY_USER_ID,
                        KEY_ASKED_QUES,
                        KEY_LEFT_QUES,
                        KEY_USER_NAME,
                        KEY_LAST_NAME,
                        KEY_MOBILE_NO,
                        KEY_ADDRESS,
                        KEY_EMAIL,
                        KEY_CREATED_AT,
                        KEY_UPDATED_AT,

                },
                null, null, null, null, null, null);

        if (cursor != null)
            cursor.moveToLast();

        DetailEntity entity = new DetailEntity();
        // Index 3 is the name column because it is the fourth entry in the projection. Inserting
        // an entry before it shifts it and every later index.
        entity.setUserId(cursor.getString(0));
        entity.setAsked_question(cursor.getString(1));
        entity.setLeft_question(cursor.getString(2));
        entity.setName(cursor.getString(3));
        entity.setLast_name(cursor.getString(4));
        entity.setMobile_no(cursor.getString(5));
        entity.setAddress(cursor.getString(6));
        entity.setEmail(cursor.getString(7));
        entity.setCreated_at(cursor.getString(8));
        entity.setUpdate_at(cursor.getString(9));

        return entity;

    }

    /**
     * Returns the user row with the highest id, or null when the table is empty. Columns are
     * looked up by name, and unlike getDetail this also fills the curriculum id, class id and
     * profile image.
     */
    public DetailEntity get_user_detail() {
        DetailEntity detailEntity = null;
        String selectQuery = "SELECT * FROM " + TblUserDetail +" ORDER BY "+KEY_ID+" DESC LIMIT 1";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            detailEntity = new DetailEntity();
            detailEntity.setUserId(c.getString(c.getColumnIndex(KEY_USER_ID)));
            detailEntity.setAsked_question(c.getString(c.getColumnIndex(KEY_ASKED_QUES)));
            detailEntity.setLeft_question(c.getString(c.getColumnIndex(KEY_LEFT_QUES)));
            detailEntity.setName(c.getString(c.getColumnIndex(KEY_USER_NAME)));
            detailEntity.setLast_name(c.getString(c.getColumnIndex(KEY_LAST_NAME)));
            detailEntity.setMobile_no(c.getString(c.getColumnIndex(KEY_MOBILE_NO)));
            detailEntity.setAddress(c.getString(c.getColumnIndex(KEY_ADDRESS)));
            detailEntity.setEmail(c.getString(c.getColumnIndex(KEY_EMAIL)));
            detailEntity.setCreated_at(c.getString(c.getColumnIndex(KEY_CREATED_AT)));
            detailEntity.setUpdate_at(c.getString(c.getColumnIndex(KEY_UPDATED_AT)));
            detailEntity.setUser_curriculum_id(c.getString(c.getColumnIndex(KEY_CURRICULUM_ID)));
            detailEntity.setUser_classes_id(c.getString(c.getColumnIndex(KEY_CLASS_ID)));
            detailEntity.setProfile_image(c.getString(c.getColumnIndex(KEY_PROFILE_IMAGE)));
        }
        c.close();
        return detailEntity;
    }

    /**
     * Takes sub_status from the token row with the highest id. It returns an empty string when
     * there is no token row, and a stored null comes back as null.
     */
    public String getSubStatus() {

        String status = "";

        String selectQuery = "SELECT * FROM " + TblUserToken +" ORDER BY "+KEY_ID+" DESC LIMIT 1";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            status = c.getString(c.getColumnIndex(KEY_SUB_STATUS));
            Log.e("status", c.getString(c.getColumnIndex(KEY_SUB_STATUS)));

        }
        c.close();
        return status;
    }


    /**
     * Reads the cities table, not tb_city_list. Rows whose name is empty or NULL fail name!='' and
     * are skipped. GROUP BY name keeps one row per distinct name, and SQLite picks which row's
     * city_id and state_id survive. The comparison is case-sensitive, so names that differ only in
     * case stay separate.
     */
    public ArrayList<CityEntity> getAllCityList() {
        ArrayList<CityEntity> cityLists = new ArrayList<>();

        String selectQuery = "SELECT  * FROM cities where name!='' GROUP BY name";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                CityEntity cityEntity = new CityEntity();
                cityEntity.setId(c.getString(c.getColumnIndex(KEY_CITY_ID)));
                cityEntity.setName(c.getString(c.getColumnIndex(KEY_CITY_NAME)));
                cityEntity.setState_id(c.getString(c.getColumnIndex(KEY_CITY_STATE_ID)));
                cityLists.add(cityEntity);
            } while (c.moveToNext());
        }
        return cityLists;
    }

    /**
     * Appending % turns the input into a LIKE prefix: for example, ab matches Abc and abd, because
     * SQLite's LIKE ignores ASCII case by default. A % or _ inside the input also acts as a
     * wildcard. Grouping by name works as in the method above.
     */
    public ArrayList<CityEntity> getAllCityList(String city) {
        ArrayList<CityEntity> cityLists = new ArrayList<>();

        String selectQuery = "SELECT  * FROM cities where name like ? GROUP BY name";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{city + "%"});

        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                CityEntity cityEntity = new CityEntity();
                cityEntity.setId(c.getString(c.getColumnIndex(KEY_CITY_ID)));
                cityEntity.setName(c.getString(c.getColumnIndex(KEY_CITY_NAME)));
                cityEntity.setState_id(c.getString(c.getColumnIndex(KEY_CITY_STATE_ID)));
                cityLists.add(cityEntity);
            } while (c.moveToNext());
        }
        return cityLists;
    }



    /**
     * Matches the name exactly but without regard to case, by upper-casing both sides, and returns
     * -1 when no row matches. When several rows match, the loop overwrites id each time, so the
     * last row in cursor order wins. city_id is stored as text and parsed to an int here.
     */
    public int getCityId(String cityName){
        int id=-1;

        String selectQuery = "SELECT  * FROM cities where  UPPER(name) = ? ";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{cityName.toUpperCase()});

        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                id= Integer.parseInt(c.getString(c.getColumnIndex(KEY_CITY_ID)));

            } while (c.moveToNext());
        }
        return id;
    }


    /**
     * Returns every curriculum row in the table's scan order. created_by is stored but not copied
     * into the entities.
     */
    public ArrayList<CurriculumEntity> getAllCurriculum() {
        ArrayList<CurriculumEntity> curriculumLists = new ArrayList<>();

        String selectQuery = "SELECT  * FROM " + TblCurriculumList;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                CurriculumEntity curriculumEntity = new CurriculumEntity();
                curriculumEntity.setId(c.getString(c.getColumnIndex(KEY_CURRICULUM_ID)));
                curriculumEntity.setName(c.getString(c.getColumnIndex(KEY_CURRICULUM_NAME)));
                curriculumEntity.setTerm_exist(c.getString(c.getColumnIndex(KEY_TERM_EXIST)));
                curriculumLists.add(curriculumEntity);
            } while (c.moveToNext());
        }
        return curriculumLists;
    }


    /**
     * The result is a list, but curriculum_id is unique, so it holds one entity or none.
     */
    public ArrayList<CurriculumEntity> getCurriculum(String ID) {
        ArrayList<CurriculumEntity> curriculumLists = new ArrayList<>();

        String selectQuery = "SELECT  * FROM " + TblCurriculumList + " WHERE " + KEY_CURRICULUM_ID + "=?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{ID});

        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                CurriculumEntity curriculumEntity = new CurriculumEntity();
                curriculumEntity.setId(c.getString(c.getColumnIndex(KEY_CURRICULUM_ID)));
                curriculumEntity.setName(c.getString(c.getColumnIndex(KEY_CURRICULUM_NAME)));
                curriculumEntity.setTerm_exist(c.getString(c.getColumnIndex(KEY_TERM_EXIST)));
                curriculumLists.add(curriculumEntity);
            } while (c.moveToNext());
        }
        return curriculumLists;
    }

    /**
     * Returns all classes in the table's scan order. The created_at and updated_at columns are not
     * copied.
     */
    public ArrayList<ClassEntity> getAllClass() {
        ArrayList<ClassEntity> classLists = new ArrayList<>();

        String selectQuery = "SELECT  * FROM " + TblClassList;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                ClassEntity classEntity = new ClassEntity();
                classEntity.setClass_id(c.getString(c.getColumnIndex(KEY_CLASS_ID)));
                classEntity.setName(c.getString(c.getColumnIndex(KEY_CLASS_NAME)));
                classEntity.setCurriculum_class_id(c.getString(c.getColumnIndex(KEY_CURRICULUM_CLASS_ID)));
                classEntity.setCurriculum_id(c.getString(c.getColumnIndex(KEY_CURRICULUM_ID)));

                classLists.add(classEntity);
            } while (c.moveToNext());
        }
        return classLists;
    }

    /**
     * Returns the class whose class_id equals ID plus every class stored with curriculum_id 0,
     * whatever ID is. Example: with rows (class 5, curriculum 2) and (class 7, curriculum 0),
     * getClass("5") yields both and getClass("9") yields only class 7. The TEXT column compares
     * the literal 0 as the text '0'.
     */
    public ArrayList<ClassEntity> getClass(String ID) {
        ArrayList<ClassEntity> classLists = new ArrayList<>();

        String selectQuery = "SELECT  * FROM " + TblClassList + " WHERE " + KEY_CLASS_ID + "=? OR " + KEY_CURRICULUM_ID + "=" + 0;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{ID});

        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                ClassEntity classEntity = new ClassEntity();
                classEntity.setClass_id(c.getString(c.getColumnIndex(KEY_CLASS_ID)));
                classEntity.setName(c.getString(c.getColumnIndex(KEY_CLASS_NAME)));
                classEntity.setCurriculum_class_id(c.getString(c.getColumnIndex(KEY_CURRICULUM_CLASS_ID)));
                classEntity.setCurriculum_id(c.getString(c.getColumnIndex(KEY_CURRICULUM_ID)));

                classLists.add(classEntity);
            } while (c.moveToNext());
        }
        return classLists;
    }


    /**
     * Returns each subject's key and name; an empty table gives an empty list.
     */
    public ArrayList<SubjectEntity> getAllSubject() {
        ArrayList<SubjectEntity> subjectLists = new ArrayList<>();

        String selectQuery = "SELECT  * FROM " + TblSubjectList;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                SubjectEntity subjectEntity = new SubjectEntity();
                subjectEntity.setCurriculumSubjectId(c.getString(c.getColumnIndex(KEY_CURRICULUM_CLASS_SUBJECT_ID)));
                subjectEntity.setSubjectName(c.getString(c.getColumnIndex(KEY_SUBJECT_NAME)));

                subjectLists.add(subjectEntity);
            } while (c.moveToNext());
        }
        return subjectLists;

    }

    /**
     * Copies only the book id and name. The chapter id and name stored with each book are not read
     * here.
     */
    public ArrayList<BookEntity> getAllBook() {

        ArrayList<BookEntity> bookLists = new ArrayList<>();

        String selectQuery = "SELECT  * FROM " + TblBookList;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                BookEntity bookEntity = new BookEntity();
                bookEntity.setBookId(c.getString(c.getColumnIndex(KEY_BOOK_ID)));
                bookEntity.setBookName(c.getString(c.getColumnIndex(KEY_BOOK_NAME)));

                bookLists.add(bookEntity);
            } while (c.moveToNext());
        }
        return bookLists;

    }

    /**
     * The term name is read from the chapter_id column through KEY_TERM_NAME. created_at is not
     * copied, while updated_at is.
     */
    public ArrayList<TermsEntity> getAllTerm() {

        ArrayList<TermsEntity> termLists = new ArrayList<>();

        String selectQuery = "SELECT  * FROM " + TblTermList;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                TermsEntity termEntity = new TermsEntity();
                termEntity.setTerm_id(c.getString(c.getColumnIndex(KEY_TERM_ID)));
                termEntity.setName(c.getString(c.getColumnIndex(KEY_TERM_NAME)));
                termEntity.setCurriculum_id(c.getString(c.getColumnIndex(KEY_CURRICULUM_ID)));
                termEntity.setUpdated_at(c.getString(c.getColumnIndex(KEY_UPDATED_AT)));

                termLists.add(termEntity);
            } while (c.moveToNext());
        }
        return termLists;
    }

    /**
     * Copies the chapter id, name, term id and book id. signature, created_by and the dates stay
     * in the table.
     */
    public ArrayList<ChapterEntity> getAllChapter() {

        ArrayList<ChapterEntity> chapterLists = new ArrayList<>();

        String selectQuery = "SELECT  * FROM " + TblChapterList;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                ChapterEntity chapterEntity = new ChapterEntity();
                chapterEntity.setChapterId(c.getString(c.getColumnIndex(KEY_CHAPTER_ID)));
                chapterEntity.setChapterName(c.getString(c.getColumnIndex(KEY_CHAPTER_NAME)));
                chapterEntity.setTerm_id(c.getString(c.getColumnIndex(KEY_TERM_ID)));
                chapterEntity.setBook_id(c.getString(c.getColumnIndex(KEY_BOOK_ID)));

                chapterLists.add(chapterEntity);
            } while (c.moveToNext());
        }
        return chapterLists;

    }

    /**
     * Returns every exercise id and name in the table's scan order.
     */
    public ArrayList<ExcerciseEntity> getAllExcercise() {

        ArrayList<ExcerciseEntity> excerciseLists = new ArrayList<>();

        String selectQuery = "SELECT  * FROM " + TblExerciseList;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                ExcerciseEntity excerciseEntity = new ExcerciseEntity();
                excerciseEntity.setExerciseId(c.getString(c.getColumnIndex(KEY_EXCERCISE_ID)));
                excerciseEntity.setExerciseName(c.getString(c.getColumnIndex(KEY_EXCERCISE_NAME)));

                excerciseLists.add(excerciseEntity);
            } while (c.moveToNext());
        }
        return excerciseLists;
    }

    /**
     * Clears every tb_user_detail row but, unlike deleteTeacherProfile, keeps the token rows.
     * Afterwards get_user_detail returns null.
     */
    public void deleteUserProfile() {

        SQLiteDatabase db = this.getWritableDatabase();
        String sql_delete = "delete from " + TblUserDetail;
        db.execSQL(sql_delete);


    }


}
