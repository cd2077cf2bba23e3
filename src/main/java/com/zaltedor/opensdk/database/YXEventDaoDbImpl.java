/*
 * Stores queued events in the SQLite table DBHelper creates, and reads them back as JSON arrays
 * built from each row's event_data. One shared instance is handed out, and every method is
 * synchronized on it. Each method opens the helper's writable handle, runs one statement and
 * closes the handle. When the helper returns null, reads return null or 0 and writes are skipped
 * with a log line. Rows are taken oldest first by ascending id, and old-row purges compare
 * occur_time against TimeUtils.getZeroTime() minus the retention window.
 */
package com.zaltedor.opensdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zaltedor.opensdk.bean.YXEventBean;
import com.zaltedor.opensdk.utils.LogUtil;
import com.zaltedor.opensdk.utils.TimeUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YXEventDaoDbImpl implements YXEventBeanDao {
    /**
     * Retention window in days, also read by UploadEventRunable. 7 gives 7 * 24 * 60 * 60 * 1000 =
     * 604,800,000 ms. The product is computed in int, so it stays correct only up to 24 days.
     */
    public static int dates = 7;
    private static YXEventBeanDao sInstance;
    private static final String TAG = YXEventDaoDbImpl.class.getSimpleName();
    private DBHelper mDbHelper;
    /**
     * Some methods assign this field and others use a local of the same name. Both hold the
     * helper's cached handle.
     */
    private SQLiteDatabase mSqliteDatabase;

    private YXEventDaoDbImpl(Context context) {
        // Only the context of the first getInstance call is used.
        mDbHelper = DBHelper.getInstance(context);
    }

    public synchronized static YXEventBeanDao getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new YXEventDaoDbImpl(context);
        }
        return sInstance;
    }

    /**
     * select all events  ;
     *
     * @return :JSONArray
     */
    @Override
    public synchronized JSONArray findAllEvents() {
        mSqliteDatabase = mDbHelper.getWritableDatabase();
        if (mSqliteDatabase != null && mSqliteDatabase.isOpen()) {
            String sql = "select * from " + DBHelper.EVENT_TABLE_NAME;
            Cursor mCursor = mSqliteDatabase.rawQuery
                    (sql, null);
            JSONArray jsonArray = new JSONArray();
            // Rows whose event_data is not valid JSON are skipped after a printed stack trace. The
            // array can then be shorter than the number of rows read.
            while (mCursor.moveToNext()) {
                String json = mCursor.getString(mCursor.getColumnIndex("event_data"));
                try {
                    jsonArray.put(new JSONObject(json));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            mCursor.close();
            // Closing here also closes the helper's cached handle, so the next call reopens it.
            mSqliteDatabase.close();
            return jsonArray;
        } else {
            LogUtil.iT(TAG, "findAllEvents \u65b9\u6cd5 mSqliteDatabase \u4e3a\u7a7a");
            return null;
        }

    }

    @Override
    public synchronized JSONArray findEventsByCount(int count) {
        SQLiteDatabase mSqliteDatabase = mDbHelper.getWritableDatabase();
        if (mSqliteDatabase != null && mSqliteDatabase.isOpen()) {
            // count is put straight into the SQL text; 10 gives "order by id limit 10", the ten
            // lowest ids.
            String sql = "select  * from " + DBHelper.EVENT_TABLE_NAME + " order by id limit  " + count;
            LogUtil.iT("findEventsByCount>>sql==", sql);
            Cursor mCursor = mSqliteDatabase.rawQuery
                    (sql, null);
            JSONArray jsonArray = new JSONArray();
            while (mCursor.moveToNext()) {
                String json = mCursor.getString(mCursor.getColumnIndex("event_data"));
                try {
                    JSONObject object = new JSONObject(json);
                    jsonArray.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            mCursor.close();
            mSqliteDatabase.close();
            return jsonArray;
        } else {
            LogUtil.iT(TAG, "findEventsByCount \u65b9\u6cd5 mSqliteDatabase \u4e3a\u7a7a");
            return null;
        }
    }

    @Override
    public synchronized int findEventCountByTime() {
        mSqliteDatabase = mDbHelper.getWritableDatabase();
        if (mSqliteDatabase != null && mSqliteDatabase.isOpen()) {
            // For example, with dates at 7 this counts rows whose occur_time is below
            // getZeroTime() minus 604,800,000. occur_time must use the same unit for the
            // comparison to hold.
            long timeWeekAgo = TimeUtils.getZeroTime() - dates * 24 * 60 * 60 * 1000;
            String sql = "select count(id) from " + DBHelper.EVENT_TABLE_NAME + " where occur_time <" + timeWeekAgo;
            Cursor mCursor = mSqliteDatabase.rawQuery
                    (sql, null);
            int count = 0;
            // count(id) returns one row. If none comes back, count stays 0.
            if (mCursor.moveToFirst()) {
                count = mCursor.getInt(0);
            }
            mCursor.close();
            mSqliteDatabase.close();
            return count;
        } else {
            LogUtil.iT(TAG, "finEventCountByTime \u65b9\u6cd5 mSqliteDatabase \u4e3a\u7a7a");
            return 0;
        }
    }

    @Override
    public synchronized void delAllCkEvent() {
        SQLiteDatabase mSqliteDatabase = mDbHelper.getWritableDatabase();
        if (mSqliteDatabase != null && mSqliteDatabase.isOpen()) {
            // Fills the table name into the delete-all pattern, giving "delete from ckevent".
            String sql = String.format(DBHelper.CLEAR_Y_TABLE_DATA_SQL, DBHelper.EVENT_TABLE_NAME);
            mSqliteDatabase.execSQL(sql);
            mSqliteDatabase.close();
        } else {
            LogUtil.iT(TAG, "delAllCkEvent \u65b9\u6cd5 mSqliteDatabase \u4e3a\u7a7a");
        }
    }

    @Override
    public synchronized void delEventByCount(int count) {
        SQLiteDatabase mSqliteDatabase = mDbHelper.getWritableDatabase();
        if (mSqliteDatabase != null && mSqliteDatabase.isOpen()) {
            // Removes the same lowest-id rows that findEventsByCount returns for the same count,
            // as long as no lower id was added in between. For example, count 10 removes the ten
            // lowest ids.
            String sql = "delete  from " + DBHelper.EVENT_TABLE_NAME + " where id  in(select  id from " + DBHelper.EVENT_TABLE_NAME + " order by id limit " + count + ")";
            mSqliteDatabase.execSQL(sql);
            mSqliteDatabase.close();
        } else {
            LogUtil.iT(TAG, "delEventByCount \u65b9\u6cd5 mSqliteDatabase \u4e3a\u7a7a");
        }
    }

    @Override
    public synchronized int delOldEvent() {
        SQLiteDatabase mSqliteDatabase = mDbHelper.getWritableDatabase();
        if (mSqliteDatabase != null && mSqliteDatabase.isOpen()) {
            // Same cutoff as findEventCountByTime, so the count and the delete agree.
            long timeWeekAgo = TimeUtils.getZeroTime() - dates * 24 * 60 * 60 * 1000;
            String selectSql = "select sid from " + DBHelper.EVENT_TABLE_NAME + " where occur_time <" + timeWeekAgo;
            // Deletes by sid, not by time. Every row sharing a sid with any row older than the
            // cutoff goes, newer rows of that group included. For example, a sid with one row past
            // the cutoff and one from today loses both.
            String sql = "delete  from " + DBHelper.EVENT_TABLE_NAME + " where sid  in(" + selectSql + ")";
            LogUtil.iT("delEventBySid  >>  sql===", sql);
            mSqliteDatabase.execSQL(sql);
            mSqliteDatabase.close();
            // Returns 1 whenever the statement ran, however many rows it removed. It returns 0
            // only when no database was available.
            return 1;
        } else {
            LogUtil.iT(TAG, "delOldEvent \u65b9\u6cd5 mSqliteDatabase \u4e3a\u7a7a");
            return 0;
        }
    }

    @Override
    public synchronized void addCkEvent(YXEventBean ckEventBean) {

        //得到可写的数据库, mSqliteDatabase.isOpen() 是因为 可能实例 被清掉了
        mSqliteDatabase = mDbHelper.getWritableDatabase();
        if (mSqliteDatabase != null && mSqliteDatabase.isOpen()) {
            ContentValues values = new ContentValues();
            // id is left out so that SQLite assigns it; that gives the insertion order the
            // oldest-first queries rely on.
            values.put("sid", ckEventBean.sid);
            values.put("sid_index", ckEventBean.sid_index);
            values.put("occur_time", ckEventBean.occur_time);
            values.put("event_data", ckEventBean.event_data);
            LogUtil.iT("\u63d2\u5165\u7684event_data", ckEventBean.event_data);
            mSqliteDatabase.insert(DBHelper.EVENT_TABLE_NAME, null, values);
            mSqliteDatabase.close();

        } else {
            LogUtil.iT(TAG, "addCkEvent \u65b9\u6cd5 mSqliteDatabase \u4e3a\u7a7a");
        }

    }


    private final static String TABLE_IS_EXITS_SQL = "select count(*) as c from Sqlite_master  where type ='table' and name =?";

    /**
     * Looks the name up in the sqlite_master catalog as a bound argument. Any exception is
     * swallowed and reported as false. The passed database is left open.
     */
    public static boolean tableIsExists(SQLiteDatabase db, String tableName) {
        if (tableName == null) {
            return false;
        }
        String sql = TABLE_IS_EXITS_SQL;
        LogUtil.iT("tableIsExists>>sql", sql);
        boolean flag = false;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{tableName});
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    flag = true;
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return flag;
    }
}
