/*
 * Holds one town's code and province plus an area list of OpenCityInfos.AreaInfo. Getters and
 * setters cover only the two strings.
 */
package com.dalritix.app.entry;

import java.io.Serializable;
import java.util.ArrayList;

public class TownInfo implements Serializable {
    /**
     * Starts empty and has no accessor, so callers use the field directly.
     */
    public ArrayList<OpenCityInfos.AreaInfo> area = new ArrayList<>();
    //地区码
    public String townCode;
    public String province;

    public String getTownCode() {
        return townCode;
    }

    public void setTownCode(String townCode) {
        this.townCode = townCode;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }
}
