/*
 * Declares storage operations for queued events: insert, read all or the oldest N as JSON, count
 * and purge old rows, delete rows.
 */
package com.zaltedor.opensdk.database;

import com.zaltedor.opensdk.bean.YXEventBean;

import org.json.JSONArray;

public interface YXEventBeanDao {
    JSONArray findAllEvents();

    JSONArray findEventsByCount(int count);

    void addCkEvent(YXEventBean yxEventBean);

    void delAllCkEvent();

    void delEventByCount(int count);

    int findEventCountByTime();

    int delOldEvent();

}
