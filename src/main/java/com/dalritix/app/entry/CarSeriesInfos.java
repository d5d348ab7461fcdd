/*
 * Car series response. Each CarSeriesInfo has an id and a name, and getName supplies the row text
 * in the tabMine CarSeriesAdapter.
 */
package com.dalritix.app.entry;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 车系
 */
public class CarSeriesInfos extends BaseEntry {
    public ArrayList<CarSeriesInfo> result;

    public static class CarSeriesInfo implements Serializable {
        public int id;
        public String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
