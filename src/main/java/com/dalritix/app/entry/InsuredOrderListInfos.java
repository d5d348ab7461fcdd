/*
 * Carries a list of order summaries in result. Each InsuredOrderListInfo has its own Items list of
 * name/val string pairs, a lighter shape than the single-order InsuredOrderInfo.
 */
package com.dalritix.app.entry;

import java.io.Serializable;
import java.util.ArrayList;

public class InsuredOrderListInfos extends BaseEntry {

    public ArrayList<InsuredOrderListInfo> result;

    public static class InsuredOrderListInfo implements Serializable {
        public String id;
        public String price;
        public int status;
        public String safeName;
        public String safeId;
        public long datetime;
        public String logo;
        public String code;
        public String userName;
        public String expressId;
        /**
         * No default list is created, so this stays null until assigned.
         */
        public ArrayList<Items> items;

        public static class Items implements Serializable {
            public String val;
            public String name;
        }
    }
}
