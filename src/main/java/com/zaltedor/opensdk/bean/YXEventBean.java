package com.zaltedor.opensdk.bean;

/**
 * SDK事件
 */
public class YXEventBean {
    /**
     * Mirrors one row of the event table; id is assigned by the database, not by addCkEvent.
     */
    public String id;
    public String sid;// 同一事件
    public int sid_index;//在同一事件中的索引
    public long occur_time;//发生时间戳
    public String event_data;//数据
}
