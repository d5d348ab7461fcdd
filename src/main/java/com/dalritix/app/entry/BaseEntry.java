package com.dalritix.app.entry;

/**
 * 接口返回的公共部分：状态码和提示信息，其余字段由子类的 result 带回
 */
public class BaseEntry {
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
