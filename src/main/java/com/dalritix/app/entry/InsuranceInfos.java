/*
 * Insurance product list response. Each product has display text, a logo, a bgcolor index from 1
 * to 4 for its card, an intro image, and its own carousel images as Imgs.
 */
package com.dalritix.app.entry;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 车险产品列表
 */
public class InsuranceInfos extends BaseEntry {
    public ArrayList<InsuranceInfo> result;

    public static class InsuranceInfo implements Serializable {
        public String id;
        public String name;
        public String title;
        public String logo;
        //背景色 1～4
        public int bgcolor;
        public String description;
        //图文介绍图片
        public String textImg;
        public ArrayList<Imgs> imgs;
    }
}
