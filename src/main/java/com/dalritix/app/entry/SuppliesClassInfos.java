package com.dalritix.app.entry;

import java.io.Serializable;
import java.util.List;

public class SuppliesClassInfos extends BaseEntry {
    public List<SuppliesClassInfo> result;

    /**
     * pid refers to a parent class id.
     */
    public class SuppliesClassInfo implements Serializable {
        public String id;
        public String name;
        public String pid;
    }
}
