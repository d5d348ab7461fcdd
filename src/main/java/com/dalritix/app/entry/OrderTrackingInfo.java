/*
 * Serializable record of one logistics step, pairing a description text with a time text, both
 * kept as raw strings behind plain getters and setters.
 */
package com.dalritix.app.entry;

import java.io.Serializable;

/**
 * 物流跟踪的一条记录
 */
public class OrderTrackingInfo implements Serializable {
    //描述，"∷"后面是运单号
    public String val;
    /**
     * Kept exactly as received; nothing here parses or checks the format.
     */
    public String time;

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
