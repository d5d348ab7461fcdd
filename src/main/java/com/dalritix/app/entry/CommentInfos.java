/*
 * Review list response, with the total count given separately in code. Each review has an author,
 * a time in seconds, text, and a float star rating that can hold half stars.
 */
package com.dalritix.app.entry;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 评价列表
 */
public class CommentInfos extends BaseEntry {
    public ArrayList<CommentInfo> result;
    //评价总数
    public String code;

    public static class CommentInfo implements Serializable {
        //评价人
        public String name;
        //评价时间，单位秒
        public long datetime;
        public String content;
        //星级
        public float star;
    }
}
