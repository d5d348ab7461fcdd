/*
 * Declares one private preferences file named dalritix and, as static fields, typed entries within
 * it, each given a key and a default value; callers read and write settings through these shared
 * entries, and getPreferencesFile exposes the file itself.
 */
package com.dalritix.app.utils;

import android.content.Context;

import com.android.ex.tools.PreferenceFile;

public class MoccaPreferences {

    private static final PreferenceFile sPrefs = new PreferenceFile("dalritix", Context.MODE_PRIVATE);
    //用户名
    public static final PreferenceFile.SharedPreference<String> USERNAME = sPrefs.value("username", "");
    //登录密码
    public static final PreferenceFile.SharedPreference<String> PASSWORD = sPrefs.value("password", "");
    //令牌
    public static final PreferenceFile.SharedPreference<String> TOKEN = sPrefs.value("token", "");
    //判断是否安装
    public static final PreferenceFile.SharedPreference<Integer> USE_VERSION = sPrefs.value("use_version", 0);
    //选择城市
    public static final PreferenceFile.SharedPreference<String> CURRENT_CHOOSE_CITY = sPrefs.value("current_choose_city", "");
    //纬度
    public static final PreferenceFile.SharedPreference<String> LAT = sPrefs.value("lat", "");

    /**
     * Longitude, paired with LAT; both are kept as strings and start empty.
     */
    public static final PreferenceFile.SharedPreference<String> LNG = sPrefs.value("lng", "");
    //改变后的城市
    public static final PreferenceFile.SharedPreference<String> CURRENT_CHANGE_CITY = sPrefs.value("current_change_city", "");

    public static final PreferenceFile.SharedPreference<String> WECHAT_PAY_MODULE = sPrefs.value("wechat_pay_module", "");

    /**
     * Integer flag that starts at 1 rather than 0 like USE_VERSION.
     */
    public static final PreferenceFile.SharedPreference<Integer> SHOW_INVITE_GUIDE = sPrefs.value("show_invite_guide", 1);

    public static PreferenceFile getPreferencesFile() {
        return sPrefs;
    }

}
