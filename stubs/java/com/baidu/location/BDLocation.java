// Stand-in for the Baidu location SDK's BDLocation: one position fix. The position comes from
// system properties (dalritix.location.lat, .lng, .radius, .province, .city, .citycode,
// .district, .street, .addr), each with a fixed default in Beijing.
package com.baidu.location;

public class BDLocation {
    /** Location type of a fix from the network (the SDK's TypeNetWorkLocation). */
    public static final int TypeNetWorkLocation = 161;

    private final double mLatitude, mLongitude;
    private final float mRadius;
    private final String mProvince, mCity, mCityCode, mDistrict, mStreet, mAddrStr;

    BDLocation(boolean withAddress) {
        mLatitude = Double.parseDouble(setting("lat", "39.915119"));
        mLongitude = Double.parseDouble(setting("lng", "116.403963"));
        mRadius = Float.parseFloat(setting("radius", "40"));
        mProvince = withAddress ? setting("province", "北京市") : null;
        mCity = withAddress ? setting("city", "北京市") : null;
        mCityCode = withAddress ? setting("citycode", "131") : null;
        mDistrict = withAddress ? setting("district", "东城区") : null;
        mStreet = withAddress ? setting("street", "东长安街") : null;
        mAddrStr = withAddress ? setting("addr", mProvince.equals(mCity) ? mCity + mDistrict + mStreet : mProvince + mCity + mDistrict + mStreet) : null;
    }

    private static String setting(String key, String def) {
        return System.getProperty("dalritix.location." + key, def);
    }

    public double getLatitude() { return mLatitude; }
    public double getLongitude() { return mLongitude; }
    public float getRadius() { return mRadius; }
    public int getLocType() { return TypeNetWorkLocation; }
    public String getProvince() { return mProvince; }
    public String getCity() { return mCity; }
    public String getCityCode() { return mCityCode; }
    public String getDistrict() { return mDistrict; }
    public String getStreet() { return mStreet; }
    public String getAddrStr() { return mAddrStr; }
}
