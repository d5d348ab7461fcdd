/*
 * Coupon data with public fields and setters. type picks the business the coupon applies to, and
 * model picks its kind. max is the spending threshold that goes with model 2, and price is the
 * face value. Amounts are strings, while times are longs in seconds.
 */
package com.dalritix.app.entry;

import java.io.Serializable;

/**
 * 优惠券
 */
public class CouponInfo implements Serializable {
    public int id;
    public String title;
    //适用业务：1 保养，2 维修，3 车险，4 商城 ...
    public int type;
    //1：抵用券，2：满减券
    public int model;
    //满减门槛
    public String max;
    //面值
    public String price;
    //有效期，单位秒
    public long startTime;
    public long endTime;
    //使用范围
    public String useInfo;

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public void setMax(String max) {
        this.max = max;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * startTime and endTime are in seconds. For example, compare them with
     * System.currentTimeMillis() / 1000, not with raw milliseconds.
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setUseInfo(String useInfo) {
        this.useInfo = useInfo;
    }
}
