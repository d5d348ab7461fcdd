/*
 * Serializable holder for one shop product, with public fields filled when product lists are
 * parsed and a few setters and getters over them. id together with type identifies a product. The
 * choosed flag holds cart selection rather than product data, and OrderConfirmAdapter reads
 * picInfo through getPicInfo for its thumbnails.
 */
package com.dalritix.app.entry;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商城商品（配件、新车、二手车、用品、五金），也是购物车和下单列表里的一项
 */
public class AccessoriesInfo implements Serializable {
    public int id;
    public String name;
    //商品类型，与 id 一起确定一件商品
    public String type;
    public String childrenType;
    /**
     * price and bmprice are strings, so any sum or comparison needs parsing first.
     */
    public String price;
    public String bmprice;
    public ArrayList<Pic> pic;
    //购物车和订单里的缩略图
    public String picInfo;
    public String num;
    public String itemSub;
    //二手车：年份、里程（万公里）
    public String year;
    public String lc;
    /**
     * commentSum is a string, while the good, average and bad counts are ints.
     */
    public String commentSum;
    public int goodSum;
    public int averageSum;
    public int badSum;
    //购物车里是否选中
    public boolean choosed;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPicInfo() {
        return picInfo;
    }

    public void setPicInfo(String picInfo) {
        this.picInfo = picInfo;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setItemSub(String itemSub) {
        this.itemSub = itemSub;
    }

    /**
     * isChoosed and setChoosed give bean-style access to the cart selection flag.
     */
    public boolean isChoosed() {
        return choosed;
    }

    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }
}
