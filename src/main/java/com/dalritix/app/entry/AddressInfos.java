/*
 * Address list response. Each AddressInfo is Serializable, so a chosen address can travel in an
 * Intent.
 */
package com.dalritix.app.entry;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 收货地址
 */
public class AddressInfos extends BaseEntry {
    public ArrayList<AddressInfo> result;

    /**
     * first is compared as text, where "1" marks the default address. All other fields are strings
     * too.
     */
    public static class AddressInfo implements Serializable {
        public String id;
        public String name;
        public String phone;
        //所在地区
        public String city;
        //详细地址
        public String info;
        //"1"：默认地址
        public String first;
    }
}
