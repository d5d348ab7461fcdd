/*
 * Wraps one RepairServiceInfo in result. It is a detail record with a banner list of Pic, plus
 * profile, rating, location and price fields.
 */
package com.dalritix.app.entry;

import java.io.Serializable;
import java.util.ArrayList;

public class RepairServiceInfos extends BaseEntry {

    public RepairServiceInfo result;

    public class RepairServiceInfo implements Serializable {
        /**
         * Not initialized, so this stays null until assigned.
         */
        public ArrayList<Pic> banner;
        public String id;
        public String m_id;
        public String tuiid;
        public String pic;
        public String name;
        public String orderAll;
        public String originalprice;
        public String realname;
        public String sex;
        public int star;
        public String addr;
        public String jobage;
        public String lat;
        public String lng;
        /**
         * auth is a String here, unlike the int auth in RepairInfos, so compare it against string
         * values such as "1" rather than the number 1.
         */
        public String auth;//0：未认证，1：个人，2：公司
        public String email;
        public String phone;
        public String avgPrice;
        public String sumOrder;
        public String introduction;
        public String orgInfo;
        public String num;
        public String price;

    }
}
