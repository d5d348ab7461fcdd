/*
 * Coupon list response holding CouponInfo items in result.
 */
package com.dalritix.app.entry;

import java.util.ArrayList;

/**
 * 优惠券列表
 */
public class CouponInfos extends BaseEntry {
    public ArrayList<CouponInfo> result;
}
