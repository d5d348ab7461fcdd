/*
 * One nested reply inside a forum reply, with getters for name, contents and datetime. datetime is
 * in seconds, so convert it before formatting it as a date.
 */
package com.dalritix.app.entry;

import java.io.Serializable;

/**
 * 楼中楼回复
 */
public class FloorReplyInfo implements Serializable {
    public int id;
    //回复人
    public String uid;
    public String name;
    public String contents;
    //回复时间，单位秒
    public long datetime;

    public String getName() {
        return name;
    }

    public String getContents() {
        return contents;
    }

    public long getDatetime() {
        return datetime;
    }
}
