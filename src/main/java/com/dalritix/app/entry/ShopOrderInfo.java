/*
 * Adds one orderId string to BaseEntry and has no result field.
 */
package com.dalritix.app.entry;

public class ShopOrderInfo extends BaseEntry {

    public String orderId;

}
