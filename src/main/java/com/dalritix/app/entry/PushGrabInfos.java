/*
 * Wraps a single GrabInfo object in result and has no other fields.
 */
package com.dalritix.app.entry;

/**
 * 等待订单
 */
public class PushGrabInfos extends BaseEntry {

    public GrabInfo result;

}
