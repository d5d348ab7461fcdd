/*
 * One claims service agent: name, avatar image and job title, all as strings.
 */
package com.dalritix.app.entry;

import java.io.Serializable;

/**
 * 理赔客服
 */
public class CustomerServiceInfo implements Serializable {
    public String username;
    //头像
    public String userpic;
    //职位
    public String userposition;
}
