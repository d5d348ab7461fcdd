/*
 * Carries a list of NewCarInfo records whose only field is a string type.
 */
package com.dalritix.app.entry;

import java.io.Serializable;
import java.util.List;

/**
 * 新车估价
 *
 *
 */
public class NewCarInfos extends BaseEntry {
    public List<NewCarInfo> result;

    public class NewCarInfo implements Serializable {
        public String type;
    }
}
