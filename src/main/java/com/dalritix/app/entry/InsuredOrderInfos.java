/*
 * Holds one insured order as a single result object. InsuredOrderInfo keeps identifiers, prices as
 * strings, an int status, a long datetime and two item lists. There are no methods, so callers
 * read and fill the fields directly.
 */
package com.dalritix.app.entry;

import java.io.Serializable;
import java.util.ArrayList;

public class InsuredOrderInfos extends BaseEntry {

    /**
     * This is a single object, not a list as in InsuredOrderListInfos, and it stays null until
     * assigned.
     */
    public InsuredOrderInfo result;

    public static class InsuredOrderInfo implements Serializable {
        public String id;
        public String safeId;
        public String bjPrice;
        public int status;
        public String expAddress;
        public String orderCode;
        public String jqCode;
        public String expressOrg;
        public String code;
        public String price;
        public long datetime;
        public String carNo;
        public String carType;
        public String userName;
        public String safeName;
        public String expressId;
        public String expressNo;
        /**
         * Neither list is initialized, so both stay null until assigned; check for null before
         * iterating.
         */
        public ArrayList<Items> items;
        public ArrayList<BJItems> bjItems;

        public static class Items implements Serializable {
            public int type;
            public String name;
            public String price;
            public String tbprice;
        }

        public static class BJItems implements Serializable {
            public String name;

        }

    }
}
