/*
 * Opens the SQLite file that holds queued SDK events and creates its one event table on first
 * creation. One shared instance is handed out. It caches the writable handle and returns it again
 * while that handle is open. The event DAO closes the handle after each operation, so the next
 * request reopens it. A writable handle is only given when the device reports more than
 * 200,000,000 bytes of available memory; otherwise callers get null and must check for it.
 */
package com.zaltedor.opensdk.database;

import android.app.ActivityManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zaltedor.opensdk.utils.LogUtil;

public class DBHelper extends SQLiteOpenHelper {
    private static final String TAG = DBHelper.class.getSimpleName();
    /**
     * With this prefix the file is named "ck_sdk.db" and the table "ckevent".
     */
    private static String Pre = "c";

    private static String DB_NAME = Pre + "k_sdk.db";
    public static String EVENT_TABLE_NAME = Pre + "kevent";

    /**
     * Columns mirror YXEventBean. id is the integer primary key, so SQLite assigns it on insert;
     * the DAO orders by it to take the oldest rows first.
     */
    public final static String CREATE_Y_EVENT_TABLE_SQL = "create table " + EVENT_TABLE_NAME
            + "(id integer primary key ,sid varchar,sid_index integer,occur_time long,event_data varchar)";
    /**
     * A format pattern; the table name is filled in with String.format.
     */
    public final static String CLEAR_Y_TABLE_DATA_SQL = "delete from %s";

    private Context context;
    private SQLiteDatabase mSqLiteDatabase;

    private static DBHelper instance;

    private DBHelper(Context context) {
        // Schema version 4. onUpgrade only logs, so an existing table is kept unchanged when the
        // version rises.
        super(context, DB_NAME, null, 4);
        this.context = context;
    }


    /**
     * Only the first context passed is kept. Later calls get the same instance whatever context
     * they pass.
     */
    public synchronized static DBHelper getInstance(Context context) {
        if (instance != null) {
            return instance;
        }
        instance = new DBHelper(context);
        return instance;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        LogUtil.iT("DBHelper.onCreate", "\u7b2c\u4e00\u521b\u5efa\u6570\u636e\u5e93\u88ab\u6267\u884c,\u53ea\u88ab\u6267\u884c\u4e00\u6b21");
        db.execSQL(CREATE_Y_EVENT_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LogUtil.iT("DBHelper.onUpgrade", "\u6570\u636e\u5e93\u88ab\u66f4\u65b0\u4e86");
        LogUtil.iT("oldVersion", oldVersion);
        LogUtil.iT("newVersion", newVersion);
    }

    /**
     * 以读的方式打开数据库
     */
    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        if (mSqLiteDatabase != null && mSqLiteDatabase.isOpen()) {
            return mSqLiteDatabase;
        }
        return super.getReadableDatabase();
    }

    /**
     * 以写的方式打开数据库，可用内存不足时返回null
     */
    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        if (mSqLiteDatabase != null && mSqLiteDatabase.isOpen()) {
            return mSqLiteDatabase;
        }
        if(context != null) {
            long avail = getAvailMemory(context);
            // 200*1000*1000 is 200,000,000 bytes. The check is strict, so exactly that amount also
            // yields null.
            if (avail > 200*1000*1000) {
                mSqLiteDatabase = super.getWritableDatabase();
                return mSqLiteDatabase;
            }
        }
        return null;
    }


    /**
     * 获取手机可用内存
     * @param context
     * @return
     */
    public static long getAvailMemory(Context context) {// 获取android当前可用内存大小

        // availMem is reported in bytes by ActivityManager.MemoryInfo.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        LogUtil.i(TAG, "\u624b\u673a\u5f53\u524d\u53ef\u7528\u5185\u5b58\uff1a" + mi.availMem);
        return mi.availMem;
    }
}
