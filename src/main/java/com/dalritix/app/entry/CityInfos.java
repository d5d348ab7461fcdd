/*
 * Served-city list response. Each city carries its name and the initial it is grouped under.
 */
package com.dalritix.app.entry;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 开通服务的城市
 */
public class CityInfos extends BaseEntry {
    public ArrayList<CityInfo> result;

    public static class CityInfo implements Serializable {
        public String cityName;
        //拼音首字母（大写），"@"排最前，"#"排最后
        public String cityUpper;
    }
}
