/*
 * One repair request waiting to be grabbed: requester, text and voice descriptions, photos, city,
 * a time in seconds, and a grabbed flag.
 */
package com.dalritix.app.entry;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 等待维修工抢的单
 */
public class GrabInfo implements Serializable {
    public String id;
    //下单用户
    public String username;
    public String userpic;
    //需求描述
    public String content;
    //语音描述地址
    public String talk;
    public ArrayList<Pic> pic;
    public String city_id;
    //下单时间，单位秒
    public long datetime;
    //是否已被抢
    public boolean isGrabed;
}
