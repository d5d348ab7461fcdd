/*
 * Response listing appointment times that are already booked.
 */
package com.dalritix.app.entry;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 已被预约的时间
 */
public class ApointTimeInfos extends BaseEntry {
    public ArrayList<ApointTimeInfo> result;

    /**
     * apointtime is in seconds, so multiply by 1000 before using it as Java milliseconds.
     */
    public static class ApointTimeInfo implements Serializable {
        //预约时间，单位秒
        public long apointtime;
    }
}
