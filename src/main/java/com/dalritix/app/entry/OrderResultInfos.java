/*
 * Wraps one OrderReulstInfo that holds an order id and a string total.
 */
package com.dalritix.app.entry;

public class OrderResultInfos extends BaseEntry {

    public OrderReulstInfo result;

    public class OrderReulstInfo {
        public String id;
        public String total;
    }
}
