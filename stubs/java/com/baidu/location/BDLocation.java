// Stand-in for the Baidu location SDK's BDLocation: one position fix. The position comes from
// system properties (dalritix.location.lat, .lng, .radius, .province, .city, .district,
// .street, .addr), each with a fixed default in Beijing.
package com.baidu.location;

public class BDLocation {
    private final double mLatitude, mLongitude;
    private final float mRadius;
    private final String mProvince, mCity, mDistrict, mAddrStr;

    BDLocation(boolean withAddress) {
        mLatitude = Double.parseDouble(setting("lat", "39.915119"));
        mLongitude = Double.parseDouble(setting("lng", "116.403963"));
        mRadius = Float.parseFloat(setting("radius", "40"));
        mProvince = withAddress ? setting("province", "北京市") : null;
        mCity = withAddress ? setting("city", "北京市") : null;
        mDistrict = withAddress ? setting("district", "东城区") : null;
        String street = withAddress ? setting("street", "东长安街") : null;
        mAddrStr = withAddress ? setting("addr", mProvince.equals(mCity) ? mCity + mDistrict + street : mProvince + mCity + mDistrict + street) : null;
    }

    private static String setting(String key, String def) {
        return System.getProperty("dalritix.location." + key, def);
    }

    public double getLatitude() { return mLatitude; }
    public double getLongitude() { return mLongitude; }
    public float getRadius() { return mRadius; }
    public String getProvince() { return mProvince; }
    public String getCity() { return mCity; }
    public String getDistrict() { return mDistrict; }
    public String getAddrStr() { return mAddrStr; }
}
