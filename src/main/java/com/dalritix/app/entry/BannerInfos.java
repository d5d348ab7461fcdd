/*
 * Home banner response whose result is a list of Pic items.
 */
package com.dalritix.app.entry;

import java.util.ArrayList;

/**
 * 首页轮播图
 */
public class BannerInfos extends BaseEntry {
    public ArrayList<Pic> result;
}
