/*
 * Wraps one PersonDataInfo with two int counters, which default to zero, and two strings.
 */
package com.dalritix.app.entry;

import java.io.Serializable;

public class PersonDataInfos extends BaseEntry {
    public PersonDataInfo result;

    public class PersonDataInfo implements Serializable {
        //全民车宝优惠券
        public int couponCount;
        //我的会员
        public int gkscore;
        //邀请码
        public String invitationMoney;
        public String id;
    }
}
