/*
 * Holds a list of mUserInfo records in result, each a flat set of public fields for one person's
 * profile, location and counters.
 */
package com.dalritix.app.entry;

import java.io.Serializable;
import java.util.ArrayList;

public class MUser extends BaseEntry {

    public ArrayList<mUserInfo> result;

    public static class mUserInfo implements Serializable {
        public String id;
        public String name;
        public String pic;
        /**
         * Coordinates are kept as strings, so any numeric use needs parsing.
         */
        public String lat;
        public String lng;
        public String level;
        public String levelscore;
        public String introduction;
        public String jobage;
        /**
         * The three sums are ints and default to zero, while the other counts and ratios are
         * strings that stay null when absent.
         */
        public int goodSum;
        public int badSum;
        public int averageSum;
        public String avgPrice;
        public String commentSum;
        public String commentRatio;
        public String serviceRatio;
        public String distance;
        public String orgInfo;
        public String orderSum;
        public String jobNum;
        public String phone;
        public String sumOrder;
    }

}
