// Stand-in for the Baidu location SDK's LocationClientOption: what a LocationClient reports.
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    String coorType = "gcj02";
    boolean needAddress;
    int scanSpan;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** "gcj02", "bd09" or "bd09ll"; the stand-in reports the set position as it is given. */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** "all" makes the fixes carry the address (province, city, district, street). */
    public void setAddrType(String addrType) {
        needAddress = "all".equals(addrType);
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    /** Milliseconds between fixes while started; below 1000 only one fix per start/request. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
