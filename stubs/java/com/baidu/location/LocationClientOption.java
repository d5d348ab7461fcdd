// Stand-in for the Baidu location SDK's LocationClientOption: what a LocationClient reports (the
// set position as it is given, with or without the address).
package com.baidu.location;

public class LocationClientOption {
    boolean needAddress;

    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    /** "all" makes the fixes carry the address (province, city, district, street). */
    public void setAddrType(String addrType) {
        needAddress = "all".equals(addrType);
    }
}
