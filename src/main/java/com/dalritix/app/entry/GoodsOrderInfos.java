/*
 * Shop order list response. Each order carries its status, payment, products and shipping details.
 * Each productInfo links back to a product through itemId plus type, the way AccessoriesInfo uses
 * id plus type.
 */
package com.dalritix.app.entry;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商城订单
 */
public class GoodsOrderInfos extends BaseEntry {
    public ArrayList<GoodsOrderInfo> result;

    /**
     * The order's status is an int but its rate is a string, so the order's review state is tested
     * as "0" or "1" text. productInfo.rate, by contrast, is an int.
     */
    public static class GoodsOrderInfo implements Serializable {
        public String id;
        //实付金额
        public String price;
        //1：待付款，2：待发货，3：待收货，4：已完成
        public int status;
        //"0"：未评价，"1"：已评价
        public String rate;
        //订单里的商品
        public ArrayList<productInfo> itemInfo;
        //快递公司 id、名称和运单号
        public String expressId;
        public String expressName;
        public String expressCode;
        //物流跟踪
        public ArrayList<OrderTrackingInfo> expInfo;

        //订单里的一件商品
        public static class productInfo implements Serializable {
            //订单商品 id
            public String id;
            //商品 id 和商品类型
            public String itemId;
            public String type;
            public String name;
            public String picInfo;
            public String price;
            public String num;
            //0：未评价
            public int rate;
        }
    }
}
