/*
 * Holds status, total_money and count strings plus a historys list of WZInfo records. MyCarInfos
 * keeps one of these per car.
 */
package com.dalritix.app.entry;

import java.io.Serializable;
import java.util.ArrayList;

public class WZInfos implements Serializable {

    public String status;
    public String total_money;
    public String count;

    /**
     * Starts empty, so iterating needs no null check.
     */
    public ArrayList<WZInfo> historys = new ArrayList<>();

    public static class WZInfo implements Serializable {
        public String city_name;
        public String city_id;
        public String province_id;
        public String code;
        public String occur_area;
        public String status;
        public String info;
        /**
         * fen and money are ints that default to zero, while total_money above is a string.
         */
        public int fen;
        public int money;
        public String occur_date;
        public String officer;
        public String id;
        public String car_id;
    }
}
