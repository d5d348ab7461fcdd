/*
 * Serializable holder for a located address text with its latitude and longitude, read and written
 * through plain getters and setters.
 */
package com.dalritix.app.entry;

import java.io.Serializable;

/**
 * 定位结果：地址和经纬度
 */
public class LocationEntry implements Serializable {
    private String addrStr;
    /**
     * Doubles default to 0.0 when never set, so an unset position reads as 0,0, never as null.
     */
    private double latitude;
    private double longitude;

    public String getAddrStr() {
        return addrStr;
    }

    public void setAddrStr(String addrStr) {
        this.addrStr = addrStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
