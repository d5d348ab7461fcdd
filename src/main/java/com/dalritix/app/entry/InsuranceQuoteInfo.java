/*
 * Records one insurer's quote after the user picks coverage. Fixed premiums and waiver rates are
 * copied in through setters. For each tiered cover (driver, passenger, third party, scratch,
 * glass), the chosen key and its premium, taken from InsuranceCompanyInfo's tier lists, are stored
 * as a pair. Only the keys have getters, so the premiums are read through the public fields.
 */
package com.dalritix.app.entry;

import java.io.Serializable;

/**
 * 一家保险公司按所选保额算出的报价
 */
public class InsuranceQuoteInfo implements Serializable {
    public String id;
    public String name;
    public String logo;
    //车损、盗抢、自燃、涉水的保费和不计免赔
    public float carCs;
    public float carDq;
    public float carZr;
    public float carSs;
    public float carCsbj;
    public float carDqbj;
    public float carSsbj;
    //不计免赔费率
    public float ds_bj;
    public float ry_bj;
    public float hh_bj;
    /**
     * carCCS stays a string, as in InsuranceCompanyInfo, where "0" means no vehicle and vessel
     * tax.
     */
    public String carCCS;
    //所选保额和对应保费
    public String driver_key;
    /**
     * Each key and val pair should be set together so the label matches the premium. For example,
     * choosing third party "100万" at 300 means calling setThird_key("100万") and setThird_val(300).
     */
    public float driver_val;
    public String passenger_key;
    public float passenger_val;
    public String third_key;
    public float third_val;
    public String nick_key;
    public float nick_val;
    public String glass_key;
    public float glass_val;

    /**
     * Setters only assign fields. Nothing is checked or derived here, so totals are left to the
     * caller.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setCarCs(float carCs) {
        this.carCs = carCs;
    }

    public void setCarDq(float carDq) {
        this.carDq = carDq;
    }

    public void setCarZr(float carZr) {
        this.carZr = carZr;
    }

    public void setCarSs(float carSs) {
        this.carSs = carSs;
    }

    public void setCarCsbj(float carCsbj) {
        this.carCsbj = carCsbj;
    }

    public void setCarDqbj(float carDqbj) {
        this.carDqbj = carDqbj;
    }

    public void setCarSsbj(float carSsbj) {
        this.carSsbj = carSsbj;
    }

    public void setDs_bj(float ds_bj) {
        this.ds_bj = ds_bj;
    }

    public void setRy_bj(float ry_bj) {
        this.ry_bj = ry_bj;
    }

    public void setHh_bj(float hh_bj) {
        this.hh_bj = hh_bj;
    }

    public void setCarCCS(String carCCS) {
        this.carCCS = carCCS;
    }

    /**
     * Only the keys have getters, so code that shows the chosen cover reads labels here and
     * premiums from the public val fields.
     */
    public String getDriver_key() {
        return driver_key;
    }

    public void setDriver_key(String driver_key) {
        this.driver_key = driver_key;
    }

    public void setDriver_val(float driver_val) {
        this.driver_val = driver_val;
    }

    public String getPassenger_key() {
        return passenger_key;
    }

    public void setPassenger_key(String passenger_key) {
        this.passenger_key = passenger_key;
    }

    public void setPassenger_val(float passenger_val) {
        this.passenger_val = passenger_val;
    }

    public String getThird_key() {
        return third_key;
    }

    public void setThird_key(String third_key) {
        this.third_key = third_key;
    }

    public void setThird_val(float third_val) {
        this.third_val = third_val;
    }

    public String getNick_key() {
        return nick_key;
    }

    public void setNick_key(String nick_key) {
        this.nick_key = nick_key;
    }

    public void setNick_val(float nick_val) {
        this.nick_val = nick_val;
    }

    public String getGlass_key() {
        return glass_key;
    }

    public void setGlass_key(String glass_key) {
        this.glass_key = glass_key;
    }

    public void setGlass_val(float glass_val) {
        this.glass_val = glass_val;
    }
}
