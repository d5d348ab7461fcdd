/*
 * Grab list response holding GrabInfo items.
 */
package com.dalritix.app.entry;

import java.util.ArrayList;

/**
 * 抢单列表
 */
public class GrabInfos extends BaseEntry {
    public ArrayList<GrabInfo> result;
}
