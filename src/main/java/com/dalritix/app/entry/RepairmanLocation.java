/*
 * Wraps one LocationInfo holding lat and lng as strings.
 */
package com.dalritix.app.entry;

import java.io.Serializable;

public class RepairmanLocation extends BaseEntry {

    public LocationInfo result;

    public class LocationInfo implements Serializable{
        public String lat;
        public String lng;
    }
}
