/*
 * Adds id and result strings to BaseEntry. It is not the same type as the nested
 * OrderInfos.OrderInfo.
 */
package com.dalritix.app.entry;

/**
 * 下单返回
 */
public class OrderInfo extends BaseEntry {

    public String id;
    public String result;

}
