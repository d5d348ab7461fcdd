/*
 * Carries a list of RepairInfo records. Each is a flat record of profile, location, rating and
 * contact fields.
 */
package com.dalritix.app.entry;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 附近服务商
 */
public class RepairInfos extends BaseEntry {
    public ArrayList<RepairInfo> result;

    public class RepairInfo implements Serializable {
        public String id;
        public String m_id;
        public String tuiid;
        public String pic;
        public String realname;
        public String originalprice;
        public String name;
        public String num;
        public String orderAll;
        public String sex;
        /**
         * star is an int and defaults to zero when unset.
         */
        public int star;
        public String addr;
        public String jobage;
        /**
         * lat, lng and distance are strings, so parse them before any numeric use.
         */
        public String lat;
        public String lng;
        /**
         * auth is an int here but a String in RepairServiceInfos, so the same codes are compared
         * differently in the two classes.
         */
        public int auth;//0：未认证，1：个人，2：公司
        public String email;
        public String phone;
        public String pwd;
        public String qq;
        public String datetime;
        public String avgPrice;
        public String sumOrder;
        public String introduction;
        public String distance;
        public String orgInfo;

    }
}
