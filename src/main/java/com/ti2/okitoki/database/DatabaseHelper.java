/*
 * Creates and upgrades the app's local SQLite database through SQLiteOpenHelper and relays its
 * lifecycle to table objects registered with connect. The status field records whether the last
 * open went through onCreate, onUpgrade or a plain open, and connect replays that state to each
 * newly registered TABLE_CHATTING by calling its matching callback. Registered tables are kept in
 * a map keyed by simple class name, which clearAll walks to delete their data and release empties.
 * onUpgrade chains per-version migration steps, each run in its own transaction.
 */
package com.ti2.okitoki.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ti2.mvp.proto.common.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Lifecycle states held in status; connect maps each to one TABLE_CHATTING callback, and any
     * other value calls none.
     */
    public static final int SQLITE_STATUS_CREATE = 0x01;
    public static final int SQLITE_STATUS_UPGRADE = 0x02;
    public static final int SQLITE_STATUS_NONE = 0x03;
    public static final int SQLITE_STATUS_OPEN = 0x04;
    public static final String DB_NAME = "realtalk.db"; // Database Name
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the stored version; the last step in
     * onUpgrade is upgrade5To6, matching version 6.
     */
    public static final int DB_VERSION = 6; // Database Version
    public static final String TAG = DatabaseHelper.class.getSimpleName();

    /**
     * Registered tables keyed by getClass().getSimpleName(), so two distinct classes sharing a
     * simple name in different packages count as one and the second is ignored by connect.
     */
    private Map<String, TABLE_CHATTING> map = new HashMap<String, TABLE_CHATTING>();

    public Context mContext;

    /**
     * Starts at NONE; onCreate and onUpgrade overwrite it, while onOpen only moves NONE to OPEN,
     * so after a fresh install or an upgrade the CREATE or UPGRADE state survives the open that
     * follows.
     */
    private int status = SQLITE_STATUS_NONE;

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION); // SQLiteOpenHelper's constructor
        mContext = context;
    }

    /**
     * Every statement uses CREATE TABLE IF NOT EXISTS, so running this on a database that already
     * has some of the tables leaves them and their rows untouched.
     */
    private void createTables(SQLiteDatabase db) {
        String CREATE_MYCONTACT_TABLE = "CREATE TABLE IF NOT EXISTS tbl_mycontact (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "oem_contact_id INTEGER NOT NULL,"
                + "e164 TEXT NOT NULL,"
                + "phone_number TEXT,"
                + "display_name TEXT,"
                + "iuid INTEGER,"
                + "nickname TEXT,"
                + "status_message TEXT,"
                + "presence INTEGER,"
                + "profile_image_no INTEGER,"
                + "profile_color_no INTEGER,"
                + "profile_tag TEXT,"
                + "version INTEGER,"
                + "favorites INTEGER DEFAULT 0,"
                + "recommend INTEGER DEFAULT 0,"
                + "main_picture_picno INTEGER,"
                + "picno INTEGER,"
                + "ppicid TEXT,"
                + "thumbNail TEXT,"
                + "image TEXT,"
                + "friend_type INTEGER"
                + ");";

        String CREATE_ROOM_TABLE = "CREATE TABLE IF NOT EXISTS tbl_channel (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "sid INTEGER NOT NULL, "
                + "channel_no TEXT, "
                + "channel_name TEXT, "
                + "create_time TEXT, "
                + "change_time TEXT, "
                + "start_time TEXT, "
                + "stop_time TEXT, "
                + "nr_member INTEGER, "
                + "channel_state INTEGER, "
                + "member_limit INTEGER, "
                + "channel_type INTEGER, "
                + "channel_expose INTEGER, "
                + "channel_password TEXT, "
                + "channel_pw_set INTEGER, "
                + "channel_notice TEXT, "
                + "owner_iuid INTEGER, "
                + "owner_mdn TEXT, "
                + "owner_name TEXT, "
                + "channel_invited INTEGER, "
                + "invited_time TEXT, "
                + "connect_member INTEGER, "
                + "last_floor_time TEXT, "
                + "banned INTEGER, "
                + "sub_type INTEGER"
                + ", is_show INTEGER DEFAULT 0"
                + ",carmera_diection INTEGER"
                + ",audio_path TEXT"
                + ", room_type INTEGER"
                + ", image_url TEXT"
                + ", thumbnail_url TEXT"
                + " );";

        String CREATE_DEPARTMENT_TABLE = "CREATE TABLE IF NOT EXISTS tbl_company (_id INTEGER PRIMARY KEY AUTOINCREMENT,cpCode TEXT,cpName TEXT,cpStatus INTEGER,cpActive INTEGER,maxEmpCnt INTEGER,maxChannelCnt INTEGER,licenseStart INTEGER,licenseEnd INTEGER,dpTag TEXT,updateDate INTEGER,createDate INTEGER,image TEXT,thumbnail TEXT,cpRegNumber TEXT,cpTel TEXT);";

        String CREATE_DEPARTMENT_CHILDS_TABLE = "CREATE TABLE IF NOT EXISTS tbl_department (_id INTEGER PRIMARY KEY AUTOINCREMENT,cpCode TEXT,dpCode INTEGER,parentCode INTEGER,dpName TEXT,dpTel TEXT,leaderId TEXT,dpOrder INTEGER,dpLevel INTEGER,dpStatus INTEGER);";

        // This schema already includes emp_grade, emp_part, emp_lang and subs_type, which
        // upgrade2To3 and upgrade3To4 add to older databases, so a fresh install needs no upgrade
        // step for this table.
        String CREATE_DEPARTMENT_MEMBER_TABLE = "CREATE TABLE IF NOT EXISTS tbl_depart_member (_id INTEGER PRIMARY KEY AUTOINCREMENT,cpCode TEXT,dpCode INTEGER,empId TEXT,empMdn TEXT,empEmail TEXT,empName TEXT,Iuid INTEGER,cauthKey TEXT,positionCode INTEGER,positionName TEXT,image TEXT,thumbnail TEXT,depart_name TEXT,imageType INTEGER,favorites INTEGER,is_login INTEGER,presence INTEGER,profile_image_no INTEGER,call_number TEXT,emp_grade INTEGER,emp_part TEXT,emp_lang TEXT,subs_type INTEGER);";

        String CREATE_CHAT_HISTORY_TABLE = "CREATE TABLE IF NOT EXISTS tbl_channel_history (_id INTEGER PRIMARY KEY AUTOINCREMENT,sid INTEGER,contents TEXT,iuid INTEGER,nickname TEXT,mdn TEXT,timestamp INTEGER);";

        String CREATE_MY_ROOM_HISTORY_TABLE = "CREATE TABLE IF NOT EXISTS tbl_my_history (_id INTEGER PRIMARY KEY AUTOINCREMENT,sid INTEGER,rid INTEGER,group_id INTEGER,history_Name TEXT,room_type INTEGER,outgoing INTEGER,target_iuid INTEGER,target_mdn TEXT,target_name TEXT,start_time INTEGER,stop_time INTEGER,user_list TEXT,is_record INTEGER,result INTEGER,starter_iuid INTEGER);";

        // The composite UNIQUE key with ON CONFLICT REPLACE makes an insert of an existing (_id,
        // iuid) pair replace the old row instead of failing, so a member appears at most once per
        // history entry.
        String CREATE_MY_ROOM_HISTORY_MEMBER_TABLE = "CREATE TABLE IF NOT EXISTS tbl_my_history_member (_id INTEGER NOT NULL,iuid INTEGER NOT NULL,nickname TEXT,mdn TEXT,UNIQUE (_id, iuid) ON CONFLICT REPLACE);";

        db.execSQL(CREATE_MYCONTACT_TABLE);
        db.execSQL(CREATE_ROOM_TABLE);
        db.execSQL(CREATE_DEPARTMENT_TABLE);
        db.execSQL(CREATE_DEPARTMENT_CHILDS_TABLE);
        db.execSQL(CREATE_DEPARTMENT_MEMBER_TABLE);
        db.execSQL(CREATE_CHAT_HISTORY_TABLE);
        db.execSQL(CREATE_MY_ROOM_HISTORY_TABLE);
        db.execSQL(CREATE_MY_ROOM_HISTORY_MEMBER_TABLE);
    }

    private void dropTables(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS tbl_mycontact");
        db.execSQL("DROP TABLE IF EXISTS tbl_channel");
        db.execSQL("DROP TABLE IF EXISTS tbl_company");
        db.execSQL("DROP TABLE IF EXISTS tbl_department");
        db.execSQL("DROP TABLE IF EXISTS tbl_depart_member");
        db.execSQL("DROP TABLE IF EXISTS tbl_channel_history");
        db.execSQL("DROP TABLE IF EXISTS tbl_my_history");
        db.execSQL("DROP TABLE IF EXISTS tbl_my_history_member");
    }

    private void onEvent(boolean create) {
        Iterator<String> it = map.keySet().iterator();
        while (it.hasNext()) {
            try {
                String key = it.next();

                if (key != null) {
                    TABLE_CHATTING target = map.get(key);
                    if (target != null) {
                        if (create) {
                            target.onCreate();
                        } else {
                            target.onUpgrade();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Calls delete on every registered table; each call is wrapped in its own try, so one failing
     * table does not stop the rest from being processed.
     */
    public void clearAll() {
        Iterator<String> it = map.keySet().iterator();
        while (it.hasNext()) {
            try {
                String key = it.next();

                if (key != null) {
                    TABLE_CHATTING target = map.get(key);
                    if (target != null) {
                        target.delete();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null target or one whose simple class name is already registered is ignored, so each table
     * class gets at most one callback here.
     */
    public void connect(TABLE_CHATTING target) {
        if (target != null) {
            String key = target.getClass().getSimpleName();
            if (map.get(key) != null) {
                return;
            }

            map.put(key, target);

            Log.d(TAG, "connect : " + key + "(" + status + ")");

            // Late registrations still learn how the database was opened: e.g. a table connected
            // after an upgrade from version 4 gets onUpgrade, while one connected before any open
            // (status NONE) gets onConnect.
            switch (status) {
                case SQLITE_STATUS_CREATE:
                    target.onCreate();
                    break;
                case SQLITE_STATUS_UPGRADE:
                    target.onUpgrade();
                    break;
                case SQLITE_STATUS_OPEN:
                    target.onOpen();
                    break;
                case SQLITE_STATUS_NONE:
                    target.onConnect();
                    break;
            default:
                break;
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(TAG, "onCreate()");

        status = SQLITE_STATUS_CREATE;

        createTables(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // SQLiteOpenHelper calls onOpen after onCreate or onUpgrade during the same open, which is
        // why the status check below must not overwrite those states.
        super.onOpen(db);

        Log.d(TAG, "onOpen");

        if (status == SQLITE_STATUS_NONE) {
            status = SQLITE_STATUS_OPEN;
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, "onUpgrade() - oldVersion: " + oldVersion + ", newVersion: " + newVersion);

        status = SQLITE_STATUS_UPGRADE;

        // Each case falls through to apply all later upgrade steps; unknown versions skip the upgrade
        switch (oldVersion) {
            case 1:
                upgrade1To2(db);
            case 2:
                upgrade2To3(db);
            case 3:
                upgrade3To4(db);
            case 4:
                upgrade4To5(db);
            case 5:
                break;
            default:
                return;
        }

        upgrade5To6(db);
    }

    /**
     * Removes all registered tables and sets the map to null; the null check means a second call
     * does nothing.
     */
    public void release() {
        if (map != null) {
            map.clear();
            map = null;
        }
    }

    /**
     * Each upgrade step runs its ALTER statements in one transaction: an exception skips
     * setTransactionSuccessful, so endTransaction in finally rolls back every statement of that
     * step, and the exception is only printed, letting onUpgrade continue with the next step.
     */
    public void upgrade1To2(SQLiteDatabase db) {
        Log.d(TAG, "upgrade1To2()");
        try {
            db.beginTransaction();
            db.execSQL("ALTER TABLE TBL_CHAT_DATA ADD COLUMN stt_org_msg TEXT ");
            db.execSQL("ALTER TABLE TBL_CHAT_DATA ADD COLUMN stt_trans_msg TEXT ");
            db.execSQL("ALTER TABLE TBL_CHAT_DATA ADD COLUMN stt_retrans_msg TEXT ");
            db.execSQL("ALTER TABLE TBL_CHAT_DATA ADD COLUMN talk_download_url_trans TEXT ");
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Column additions go to two tables in one transaction, so a failure on either table, such as
     * a column that already exists, undoes the additions to both.
     */
    public void upgrade2To3(SQLiteDatabase db) {
        Log.d(TAG, "upgrade2To3()");
        try {
            db.beginTransaction();
            db.execSQL("ALTER TABLE tbl_depart_member ADD COLUMN emp_grade INTEGER ");
            db.execSQL("ALTER TABLE tbl_depart_member ADD COLUMN emp_part TEXT ");
            db.execSQL("ALTER TABLE tbl_depart_member ADD COLUMN emp_lang TEXT ");

            db.execSQL("ALTER TABLE TBL_CHAT_DATA ADD COLUMN stt_result_text TEXT");
            db.execSQL("ALTER TABLE TBL_CHAT_DATA ADD COLUMN stt_result_code TEXT");
            db.execSQL("ALTER TABLE TBL_CHAT_DATA ADD COLUMN stt_index TEXT");
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * As in upgrade2To3, a failure in any of the five ALTERs rolls back all of them, including the
     * subs_type column on tbl_depart_member.
     */
    public void upgrade3To4(SQLiteDatabase db) {
        Log.d(TAG, "upgrade3To4()");
        try {
            db.beginTransaction();
            db.execSQL("ALTER TABLE TBL_CHAT_DATA ADD COLUMN text_trans_msg TEXT ");
            db.execSQL("ALTER TABLE TBL_CHAT_DATA ADD COLUMN user_country_code TEXT ");
            db.execSQL("ALTER TABLE TBL_CHAT_DATA ADD COLUMN sttp_result_code INTEGER ");
            db.execSQL("ALTER TABLE TBL_CHAT_DATA ADD COLUMN sttp_duration INTEGER ");
            db.execSQL("ALTER TABLE tbl_depart_member ADD COLUMN subs_type INTEGER ");
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }
    
    /**
     * Single-column step; a failure leaves TBL_CHAT_DATA without text_retrans_msg and the error is
     * only printed.
     */
    public void upgrade4To5(SQLiteDatabase db) {
        Log.d(TAG, "upgrade4To5()");
        try {
            db.beginTransaction();

            db.execSQL("ALTER TABLE TBL_CHAT_DATA ADD COLUMN text_retrans_msg TEXT ");
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Runs last in onUpgrade for every oldVersion from 1 to 5, adding channel_type to TBL_ROOM;
     * errors are printed rather than rethrown.
     */
    public void upgrade5To6(SQLiteDatabase db) {
        Log.d(TAG, "upgrade5To6()");
        try {
            db.beginTransaction();

            db.execSQL("ALTER TABLE TBL_ROOM ADD COLUMN channel_type INTEGER ");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }
}
