/*
 * Insurance home banner response whose result is a list of Imgs.
 */
package com.dalritix.app.entry;

import java.util.ArrayList;

/**
 * 车险首页轮播图
 */
public class InsuranceBannerInfos extends BaseEntry {
    public ArrayList<Imgs> result;
}
