/*
 * One insurer's quote data for a vehicle. Own damage, theft, self-ignition and wading cover come
 * as single float premiums with their waiver premiums. Third party, driver, passenger, scratch and
 * glass cover are tiered, and each tier list pairs a coverage key with its premium.
 * InsuranceQuoteInfo has fields for one chosen key and value from each list.
 */
package com.dalritix.app.entry;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 保险公司和它给出的报价
 */
public class InsuranceCompanyInfo implements Serializable {
    public String id;
    public String name;
    public String logo;
    //产品编码
    public String code;
    //优惠提示
    public String info;
    //1：可单独投保交强险
    public int jqType;
    //1：非家庭自用车（报价页据此拒绝自燃险）
    public int carType;
    //商业险折扣率
    public String carXS;
    //交强险保费
    public float jqx;
    //车船税，"0" 表示没有
    public String carCCS;
    //车损、盗抢、自燃、涉水的保费和不计免赔
    public float carCs;
    public float carDq;
    public float carZr;
    public float carSs;
    public float carCsbj;
    public float carDqbj;
    public float carSsbj;
    //三者、人员、划痕的不计免赔费率
    public float ds_bj;
    public float ry_bj;
    public float hh_bj;
    //各档保额的报价：三者、司机、乘客、划痕、玻璃
    public ArrayList<Third> dsArr;
    /**
     * Each entry is one coverage option. For example, a Third entry with key "100万" and val 300
     * means that limit costs 300. Picking it means storing both of those values.
     */
    public ArrayList<Driver> sjArr;
    public ArrayList<Passenger> ckArr;
    public ArrayList<Nick> hhArr;
    public ArrayList<Glass> blArr;
    //被保车辆信息
    public CarInfo carInfo;

    //key 是保额（如 "50万"），val 是保费
    public static class Third implements Serializable {
        /**
         * The five tier classes have the same key and val shape but remain separate types, so a
         * Driver entry cannot be passed where a Third is expected.
         */
        public String key;
        public float val;
    }

    public static class Driver implements Serializable {
        public String key;
        public float val;
    }

    public static class Passenger implements Serializable {
        public String key;
        public float val;
    }

    public static class Nick implements Serializable {
        public String key;
        public float val;
    }

    //key 是"国产"或"进口"
    public static class Glass implements Serializable {
        public String key;
        public float val;
    }

    /**
     * Vehicle details sent with the quote. All of them are strings, including the seat count and
     * the compulsory insurance end date.
     */
    public static class CarInfo implements Serializable {
        //车主
        public String carUser;
        public String carNo;
        //厂牌型号
        public String carType;
        //交强险到期日期
        public String carJqxEnd;
        //核定载客量
        public String carSeatCount;
        //车辆种类
        public String carKindCode;
    }
}
