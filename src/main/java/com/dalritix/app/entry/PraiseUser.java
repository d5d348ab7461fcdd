/*
 * Serializable record of one user who liked a post: the like's own id, the post id, the user id,
 * the time and the display name and picture. Fields are public and mostly written through setters;
 * userId is the only field with a getter.
 */
package com.dalritix.app.entry;

import java.io.Serializable;

/**
 * 帖子的点赞用户
 */
public class PraiseUser implements Serializable {
    public String id;
    //帖子 id
    public String bbsId;
    public String userId;
    //点赞时间，单位秒
    public long datetime;
    public String name;
    public String userPic;

    public void setId(String id) {
        this.id = id;
    }

    public void setBbsId(String bbsId) {
        this.bbsId = bbsId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * The value is in seconds, so multiply by 1000 before passing it to millisecond-based APIs
     * such as java.util.Date.
     */
    public void setDatetime(long datetime) {
        this.datetime = datetime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }
}
