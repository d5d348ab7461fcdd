/*
 * One area-code entry that maps a six-digit code to its area name.
 */
package com.dalritix.app.entry;

import java.io.Serializable;

/**
 * 身份证地区码（assets/IDcard.txt）
 */
public class IDCardAreaInfos implements Serializable {
    //地区码，身份证号前 6 位
    public String code;
    public String name;
}
