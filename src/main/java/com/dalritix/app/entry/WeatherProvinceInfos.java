/*
 * Describes a province with pinyin and shouzimu plus a town list, where each town holds its own
 * area list. These nested TownInfo and AreaInfo classes are separate types from the top-level
 * TownInfo and OpenCityInfos.AreaInfo.
 */
package com.dalritix.app.entry;

import java.io.Serializable;
import java.util.ArrayList;

public class WeatherProvinceInfos implements Serializable {

    public String province;
    public String pinyin;
    public String shouzimu;
    /**
     * Inside this class, TownInfo resolves to the nested WeatherProvinceInfos.TownInfo, not the
     * top-level class.
     */
    public ArrayList<TownInfo> town = new ArrayList<>();

    public static class TownInfo implements Serializable {
        public String townCode;
        public String pinyin;
        public String province;
        public String code;
        public String province_pinyin;
        public int hot;
        public String shouzimu;
        /**
         * Starts empty, as the town list does, so both levels can be iterated without null checks.
         */
        public ArrayList<AreaInfo> area = new ArrayList<>();

    }

    public static class AreaInfo implements Serializable {
        public String town;
        public String province;
        public String pinyin;
        public String areaCode;
        public String town_pinyin;
        public String code;
        public String province_pinyin;
        public String shouzimu;
        public int hot;

    }

}
