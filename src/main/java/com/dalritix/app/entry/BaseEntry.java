/*
 * Common response fields shared by every response class here. Subclasses add a typed result field,
 * and getStatus and getMsg simply return the public fields.
 */
package com.dalritix.app.entry;

import java.io.Serializable;

/**
 * 接口返回的公共部分：状态码和提示信息，其余字段由子类的 result 带回。
 * Serializable：子类的非静态内部类（如 MyCarInfo、RepairInfo）放进 Intent 时会连同外部对象一起序列化。
 */
public class BaseEntry implements Serializable {
    //1：成功
    public int status;
    public String msg;
    //车险核保轮询时带回：交强险到期时间、商业险和交强险的投保单号
    public String jqxEndTime;
    public String syCode;
    public String jqCode;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
