/*
 * Carries a list of OilOrderInfo records, one per order, with item, station and price fields.
 */
package com.dalritix.app.entry;

import java.io.Serializable;
import java.util.ArrayList;

public class OilOrderInfos extends BaseEntry {

    public ArrayList<OilOrderInfo> result;

    public static class OilOrderInfo implements Serializable {
        public String id;
        public String addr;
        public String num;
        /**
         * Prices, reductions and totals are strings, so arithmetic needs parsing. Only paytime and
         * itemType are numeric.
         */
        public String itemPrice;
        public String reducePrice;
        public String itemName;
        public String itemOldPrice;
        public long paytime;
        public String stationId;
        public String price;
        public int itemType;
        public String total;
        public String stationName;
        public String code;
        public String u_id;
    }

}
