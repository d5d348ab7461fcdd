/*
 * Default car's maintenance response. It holds the items in result, the home-service fee in base,
 * a model description, and carIds with the car style id.
 */
package com.dalritix.app.entry;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户默认爱车的保养项目
 */
public class CheckCarInfos extends BaseEntry {
    //保养项目
    public ArrayList<ServiceDetailInfos.Children> result;
    //上门服务费
    public ServiceDetailInfos.Children base;
    //车型描述
    public String carInfo;
    public CarIds carIds;

    public static class CarIds implements Serializable {
        public String carstyle_id;
    }
}
