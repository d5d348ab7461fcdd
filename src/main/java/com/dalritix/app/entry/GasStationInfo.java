/*
 * One gas or car wash station with its location, contact details and priced items. Splitting tel
 * on ";" gives each number separately. lat and lng are doubles for map use, while distance, star
 * level and item prices stay strings.
 */
package com.dalritix.app.entry;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 加油站 / 洗车站
 */
public class GasStationInfo implements Serializable {
    public int id;
    //站点名称
    public String realname;
    public String pic;
    public String addr;
    //电话，多个用";"隔开
    public String tel;
    //优惠介绍
    public String introduction;
    //星级
    public String starLevel;
    //距离（千米）
    public String distance;
    public double lat;
    public double lng;
    //油品 / 服务项目
    public ArrayList<Items> items;

    public static class Items implements Serializable {
        public String name;
        //原价
        public String oldPrice;
        //优惠价
        public String price;
    }
}
