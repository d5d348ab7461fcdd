/*
 * Claims service agent list response holding CustomerServiceInfo items.
 */
package com.dalritix.app.entry;

import java.util.ArrayList;

/**
 * 理赔客服列表
 */
public class CustomerServiceInfos extends BaseEntry {
    public ArrayList<CustomerServiceInfo> result;
}
