/*
 * Carries a list of UsedCarName records whose only field is a city string.
 */
package com.dalritix.app.entry;

import java.io.Serializable;
import java.util.List;

public class UsedCarNameEntry extends BaseEntry {
    public List<UsedCarName> result;

    public class UsedCarName implements Serializable {
        public String city;
    }
}
