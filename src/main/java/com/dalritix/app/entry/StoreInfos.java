/*
 * Carries a list of Item records. Each holds prices, pics, a description and an attached
 * MUser.mUserInfo.
 */
package com.dalritix.app.entry;

import java.io.Serializable;
import java.util.ArrayList;

public class StoreInfos extends BaseEntry {

    public ArrayList<Item> result;

    public class Item implements Serializable {
        public String id;
        public String serviceName;
        public String price;
        public String oldPrice;
        public ArrayList<Pic> pics;
        public String description;
        public String userId;
        public MUser.mUserInfo userData;
        public String orderAll;
        //1是正品保证，2是绿色环保，3是快速维修
        public int priceType;
    }
}
