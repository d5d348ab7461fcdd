/*
 * Carries a list of OrderInfo records. Each is a flat order with times as longs, coordinates and
 * amounts as strings, and int flags. Each also holds a carprice list, a pic list and two User
 * objects. User and CarPrice are non-static inner classes, so each instance needs an enclosing
 * OrderInfo.
 */
package com.dalritix.app.entry;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderInfos extends BaseEntry {

    public ArrayList<OrderInfo> result;

    /**
     * This class is static, so it can be created without an OrderInfos instance. Its simple name
     * clashes with the top-level OrderInfo, so imports must pick the right one.
     */
    public static class OrderInfo implements Serializable {
        public String id;
        public long accepttime;
        public String serviceprice;
        public String total;
        public String u_del;
        public String w_id;
        public String num;
        public int u_comment;
        public int serviceId;
        public String lat;
        public long datetime;
        public long apointtime;
        public String content;
        public int orderType;
        public int status;
        //爱车id
        public String cardetail;
        //价格列表
        public ArrayList<CarPrice> carprice;
        public String u_id;
        public String u_end;
        public String lng;
        public String addr;
        public String w_end;
        public String city_id;
        public int priceStatus;
        public ArrayList<Pic> pic;
        public String comment;
        public String talk;
        public int w_comment;
        public String w_del;
        /**
         * wuser and user share the User shape, and both stay null until assigned.
         */
        public User wuser;
        public User user;
        public String pausetime;
        public int extend;

        //服务者信息
        public class User implements Serializable {
            public String phone;
            public String realname;
            public String pic;
            public String endcontent;
        }

        //价格列表
        public class CarPrice implements Serializable {
            public String carall;
            public float price;
            public String id;
            public String c_id;
            public float fuwuprice;
        }

    }
}
