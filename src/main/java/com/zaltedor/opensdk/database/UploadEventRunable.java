/*
 * Uploads queued events from the local event table to the server at intervals. Each run starts a
 * background thread. When the network is up, that thread first purges old event groups if the last
 * recorded upload is older than the retention window. It then sends rows in batches of ten and
 * deletes each batch once the server answers with a non-negative resultCode. The delay before the
 * next run comes from a server-given interval saved in preferences, or else from the SDK default.
 */
package com.zaltedor.opensdk.database;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.zaltedor.opensdk.Constants;
import com.zaltedor.opensdk.YXSDK;
import com.zaltedor.opensdk.utils.DeviceUtil;
import com.zaltedor.opensdk.utils.LogUtil;
import com.zaltedor.opensdk.utils.TimeUtils;
import com.zaltedor.opensdk.utils.files.SPUtil;
import com.zaltedor.opensdk.utils.net.HttpPostUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reschedules itself on the handler each run; the network work happens on a fresh thread, and a
 * run waits for any earlier one to finish, so no two upload the same rows.
 */
public class UploadEventRunable implements Runnable {
    /**
     * Set by selectEventByCount and read by uploadEvent to know how many rows were sent. The
     * class-level lock keeps two threads from replacing it during an upload.
     */
    private JSONArray result;
    /**
     * Batch size: at most this many rows are read, sent and then deleted per request.
     */
    private int count = 10;
    Handler handler = null;
    Context mContext = null;

    public UploadEventRunable(Handler handler, Context c) {
        this.handler = handler;
        this.mContext = c;
    }

    @Override
    public void run() {
        Thread t = new Thread() {
            @Override
            public void run() {
                synchronized (UploadEventRunable.class) {
                    if (DeviceUtil.isNetWorkAvailable(mContext)) {
                        long updateTime = SPUtil.getLong(mContext, "uploadTime", 0L);
                        // With dates at 7 the window is 604,800,000 ms. A missing uploadTime
                        // defaults to 0, so the check is then made against the epoch.
                        if ((TimeUtils.getZeroTime() - updateTime) > YXEventDaoDbImpl.dates * 24 * 60 * 60 * 1000) {
                            delOldEvent();
                        }
                        uploadEvent();
                    }
                }
            }
        };
        t.start();
        // The interval is in minutes, e.g. 5 gives a delay of 5 * 60 * 1000 = 300,000 ms. A
        // missing or non-positive stored value falls back to the SDK's interval.
        int time = SPUtil.getInt(mContext, "event_interval", -1);
        if (time <= 0) {
            time = YXSDK.getInstance().getEventUploadInterval();
        }
        //上传事件时不需要每次都能进行  分时间上传
        handler.postDelayed(this, time * 60 * 1000);
    }

    /**
     * Counts the old rows first and only runs the delete when at least one exists. This local
     * count hides the batch-size field.
     */
    private void delOldEvent() {
        int count = YXEventDaoDbImpl.getInstance(mContext).findEventCountByTime();
        if (count < 1) {
            Log.i("test", "\u672a\u67e5\u8be2\u5230N\u5929\u524d\u7684\u76f8\u5173\u6570\u636e");
            return;
        } else {
            Log.i("test", "\u67e5\u8be2\u5230\u5929\u524d\u6570\u636e\u957f\u5ea6 \uff1a" + count + "\u5e76\u8fdb\u884c\u5220\u9664");
            YXEventDaoDbImpl.getInstance(mContext).delOldEvent();
        }
    }

    /**
     * 上传事件
     */
    private void uploadEvent() {
        String data = selectEventByCount();
        if (data == null) {
            return;
        }
        // The length is taken before the request, so the delete below removes as many oldest rows
        // as were sent.
        int length = result.length();
        String baseUrl = Constants.getEvent_Url();
        if (TextUtils.isEmpty(baseUrl))
            return;
        String url = baseUrl + "/api/log/affair";
        LogUtil.iT("", "begin upload event data data=");
        JSONObject jsonObject = HttpPostUtil.doHttpPostReturnJsonObjects(mContext, url, data);
        if (jsonObject == null)
            return;
        int resultCode = jsonObject.optInt("resultCode");
        // Any non-negative resultCode counts as success. A missing resultCode reads as 0 through
        // optInt and also counts.
        if (resultCode >= 0) {
            try {
                JSONObject myResult = jsonObject.getJSONObject("result");
                // optInt gives 0 when time is absent. Storing 0 makes run fall back to the SDK
                // interval next time.
                int time = myResult.optInt("time");
                SPUtil.setInt(mContext, "event_interval", time);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Saves the moment of success; the next run compares it with the window to decide
            // whether to purge.
            SPUtil.setLong(mContext, "uploadTime", System.currentTimeMillis());

            YXEventDaoDbImpl.getInstance(mContext).delEventByCount(length);
            // A full batch means more rows may remain, so the method calls itself; a short batch
            // ends the loop. For example, 23 rows go out as 10, 10, then 3.
            if (length == count) {
                //如果上传的数据条数==查询的数据条数  继续查询删除 数据
                Log.i("test", "\u7ee7\u7eed\u67e5\u627e\u5220\u9664\u6570\u636e");
                uploadEvent();
            }

        }
    }

    /**
     * 查找数据
     *
     * @return
     */
    private String selectEventByCount() {
        // Returns null both for an empty table and when no database could be opened. uploadEvent
        // does nothing in either case.
        result = YXEventDaoDbImpl.getInstance(mContext).findEventsByCount(count);
        if (result == null || result.length() == 0) {
            Log.i("test", "\u672a\u67e5\u8be2\u5230\u76f8\u5173\u6570\u636e");
            return null;
        }
        Log.i("test", "\u67e5\u8be2\u5230\u7684\u6570\u636e\u6761\u6570\u4e3a==" + result.length());
        return result.toString();
    }
}
