/*
 * Wraps one ServiceDetaiInfo, which holds a base Children entry, a children list, pics and an
 * attached MUser.mUserInfo. Each Children holds its own list of Item options.
 */
package com.dalritix.app.entry;

import java.io.Serializable;
import java.util.ArrayList;

public class ServiceDetailInfos extends BaseEntry {
    public ServiceDetaiInfo result;

    public class ServiceDetaiInfo implements Serializable {
        public Children base;
        public ArrayList<Pic> pics;
        public String descImg;
        public ArrayList<Children> children;
        public String id;
        public String description;
        public MUser.mUserInfo user;
        public String serviceName;
        public String price;
        public String oldPrice;
        public String level;
        public String orderAll;


    }

    /**
     * This class is static, so it can be created on its own. Each new instance starts with
     * isCanUse true and selectPosition 0.
     */
    public static class Children implements Serializable {
        public ArrayList<Item> item;
        public String parentId;
        public String childrenName;
        public String id;
        public float price;
        public String serviceId;
        //是否可用
        public boolean isCanUse = true;
        //选择了第几个
        public int selectPosition;


    }

    /**
     * Repeats price, parentId, childrenName, id and serviceId from Children, but has no nested
     * list or selection state.
     */
    public static class Item implements Serializable {
        public float price;
        public String parentId;
        public String childrenName;
        public String id;
        public String serviceId;


    }
}
