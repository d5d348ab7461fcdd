/*
 * Nearby stations response holding GasStationInfo items.
 */
package com.dalritix.app.entry;

import java.util.ArrayList;

/**
 * 附近的加油站 / 洗车站
 */
public class GasStationInfos extends BaseEntry {
    public ArrayList<GasStationInfo> result;
}
