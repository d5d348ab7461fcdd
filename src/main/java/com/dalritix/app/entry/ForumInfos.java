/*
 * Forum post list response. Each post holds author details, the official and hot flags, its text,
 * and full images and sized thumbnails as separate Pic lists. It also has the liking users and a
 * title for the likes page.
 */
package com.dalritix.app.entry;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 论坛帖子列表
 */
public class ForumInfos extends BaseEntry {
    public ArrayList<ForumInfo> result;

    public static class ForumInfo implements Serializable {
        public int id;
        //发帖人
        public String uid;
        public String name;
        public String userPic;
        //1：官方帖
        public int type;
        //1：热帖
        public int ishot;
        public String title;
        public String contents;
        //发帖时间，单位秒
        public long datetime;
        /**
         * replyCount and goodCount are strings, so parse them before doing any arithmetic.
         */
        public String replyCount;
        public String goodCount;
        //原图
        public ArrayList<Pic> pic;
        //缩略图，带宽高
        public ArrayList<Pic> pic_thum;
        //点赞用户
        public ArrayList<PraiseUser> goodList;
        //点赞页标题
        public String goodTitle;
    }
}
