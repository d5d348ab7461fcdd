/*
 * Maintenance items for the chosen car model, held as ServiceDetailInfos.Children entries.
 */
package com.dalritix.app.entry;

import java.util.ArrayList;

/**
 * 所选车型的保养项目
 */
public class CarDataInfos extends BaseEntry {
    public ArrayList<ServiceDetailInfos.Children> result;
}
