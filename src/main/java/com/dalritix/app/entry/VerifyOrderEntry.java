/*
 * Wraps one VerifyOrder with priceStatus and sum, both kept as strings, so compare them as text.
 */
package com.dalritix.app.entry;

import java.io.Serializable;

/**
 * 支付完成后
 */
public class VerifyOrderEntry extends BaseEntry {

    public VerifyOrder result;

    public static class VerifyOrder implements Serializable {
        //1是询过，2是没有询过
        public String priceStatus;
        public String sum;
    }
}
