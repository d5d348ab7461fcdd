/*
 * Describes one province and its list of TownInfo entries. AreaInfo holds an area code, town and
 * province, and TownInfo.area stores it.
 */
package com.dalritix.app.entry;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 开通城市列表
 */
public class OpenCityInfos implements Serializable {

    public String province;
    /**
     * Starts as an empty list, so callers can add towns without a null check.
     */
    public ArrayList<TownInfo> town = new ArrayList<>();

    public static class AreaInfo implements Serializable {
        public String areaCode;
        public String town;
        public String province;
    }
}
