/*
 * Reply list for one post. Each reply embeds only some of its nested replies in childrenArr, so
 * the displayed total should come from childrenCount, not from childrenArr's size.
 */
package com.dalritix.app.entry;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 帖子的回复列表
 */
public class ForumReplyInfos extends BaseEntry {
    public ArrayList<ForumReplyInfo> result;

    public static class ForumReplyInfo implements Serializable {
        public int id;
        //回复人
        public String uid;
        public String name;
        public String userPic;
        public String contents;
        //回复时间，单位秒
        public long datetime;
        //楼中楼回复（列表里只带前几条）
        public ArrayList<FloorReplyInfo> childrenArr;
        //楼中楼回复总数
        public int childrenCount;
    }
}
