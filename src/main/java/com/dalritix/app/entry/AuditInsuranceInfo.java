/*
 * Insurance audit response that carries only carId alongside the BaseEntry fields.
 */
package com.dalritix.app.entry;

/**
 * 提交车险审核返回的车辆 id
 */
public class AuditInsuranceInfo extends BaseEntry {
    public String carId;
}
