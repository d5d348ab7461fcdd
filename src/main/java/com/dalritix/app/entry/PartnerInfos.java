/*
 * Carries a list of PartnerInfo records with id, name, address, pic and phone strings.
 */
package com.dalritix.app.entry;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 获取合作商家
 *
 *
 */
public class PartnerInfos extends BaseEntry {

    public ArrayList<PartnerInfo> result;

    /**
     * This is a non-static inner class, so each instance needs an enclosing PartnerInfos.
     */
    public class PartnerInfo implements Serializable {
        public String id;
        public String name;
        public String address;
        public String pic;
        public String phone;
    }

}
