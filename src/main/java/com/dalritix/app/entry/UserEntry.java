/*
 * Login response that carries a nested UserInfo in result, plus an enum of user-type codes to
 * compare against UserInfo.m_id. UserInfo is a Serializable bag of public fields covering
 * identity, token, profile, invitation reward, score, coupon count and bank and password flags;
 * only a few fields have accessors, and the rest are read and written directly.
 */
package com.dalritix.app.entry;

import java.io.Serializable;

/**
 * 登录返回的用户信息
 */
public class UserEntry extends BaseEntry {
    public UserInfo result;

    /**
     * 用户类型，与 UserInfo.m_id 比较
     */
    public enum USERTYPE {
        /**
         * Only one code is defined, so an m_id with any other value matches no constant; compare
         * the raw int against NORMAL.type.
         */
        NORMAL(1);

        public final int type;

        USERTYPE(int type) {
            this.type = type;
        }
    }

    /**
     * Static nested, so it can be created and serialized without an enclosing UserEntry.
     */
    public static class UserInfo implements Serializable {
        public String id;
        public String uid;
        //用户类型，见 USERTYPE
        public int m_id;
        public String token;
        public String safeCode;
        public String phone;
        public String realname;
        public String pic;
        //0：男，1：女
        public int sex;
        public String addr;
        //邀请码
        public String codeUser;
        //奖励金额
        public String invitationMoney;
        //龟币
        public int gkscore;
        public int couponCount;
        //1：已设置，2：未设置
        public int bankType;
        public int pwdType;
        public String bankName;
        public String bankCode;
        public String bankUrl;

        public String getUid() {
            return uid;
        }

        public String getToken() {
            return token;
        }

        public void setSafeCode(String safeCode) {
            this.safeCode = safeCode;
        }

        public void setInvitationMoney(String invitationMoney) {
            this.invitationMoney = invitationMoney;
        }

        public int getCouponCount() {
            return couponCount;
        }

        public void setCouponCount(int couponCount) {
            this.couponCount = couponCount;
        }

        public void setGkscore(int gkscore) {
            this.gkscore = gkscore;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }
    }
}
