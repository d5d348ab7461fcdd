/*
 * Collected-repairmen response. Each CollectInfo links its own record id to the repairman's w_id
 * and nests that repairman's photo, real name and job age in w_user.
 */
package com.dalritix.app.entry;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 我收藏的维修工
 */
public class CollectInfos extends BaseEntry {
    public ArrayList<CollectInfo> result;

    public static class CollectInfo implements Serializable {
        public String id;
        //被收藏的维修工 id
        public String w_id;
        public WUser w_user;
    }

    //维修工信息
    public static class WUser implements Serializable {
        public String pic;
        public String realname;
        public String jobage;
    }
}
