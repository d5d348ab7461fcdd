/*
 * Describes one province and its citys list of RuleCityInfo records. MyCarInfos refers to
 * RuleCityInfo for a car's default city.
 */
package com.dalritix.app.entry;

import java.io.Serializable;
import java.util.ArrayList;

public class RuleProvinceInfos implements Serializable {

    public ArrayList<RuleCityInfo> citys;
    public String province;
    public String pinyin;
    public String shouzimu;
    public String province_code;


    public static class RuleCityInfo implements Serializable {
        public String city_name;
        public String city_code;
        public String province;
        public String abbr_pinyin;
        public String pinyin;
        public String shouzimu;
        public String abbr;
        /**
         * hot, engine and classa are ints that default to zero. registno, engineno and classno are
         * strings.
         */
        public int hot;
        public String registno;
        public String engineno;
        public String classno;
        public int engine;
        public int classa;
        public String regist;

    }
}
