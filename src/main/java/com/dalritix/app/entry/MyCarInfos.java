/*
 * Holds a list of MyCarInfo records. Each record links to a RuleProvinceInfos city and a WZInfos
 * object.
 */
package com.dalritix.app.entry;

import java.io.Serializable;
import java.util.List;

/**
 * 我的爱车
 *
 *
 */
public class MyCarInfos extends BaseEntry {
    public List<MyCarInfo> result;

    /**
     * This is a non-static inner class, so each instance needs an enclosing MyCarInfos and is
     * created as outer.new MyCarInfo().
     */
    public class MyCarInfo implements Serializable {
        public String id;
        public String u_id;
        public String carbrand_id;
        public String carseries_id;
        public String carstyle_id;
        public String carhead;
        public String engine;
        public String carnum;
        public String carbrand;
        public String carseries;
        public String carstyle;
        public String cartime;
        //默认城市
        public RuleProvinceInfos.RuleCityInfo cityInfo;
        //上次选择的城市
        public String lastCity;
        /**
         * No WZInfos is created here, so this stays null until assigned.
         */
        public WZInfos wzInfos;
        public String vin;

    }
}
