/*
 * Product list response: BaseEntry status, the products in result and the total match count.
 */
package com.dalritix.app.entry;

import java.util.ArrayList;

/**
 * 商城商品列表
 */
public class AccessoriesInfos extends BaseEntry {
    public ArrayList<AccessoriesInfo> result;
    //符合条件的商品总数
    public String countNum;
}
