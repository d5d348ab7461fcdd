/*
 * Carries a list of ProductInfo records, each with an int id, a name and a letter string.
 */
package com.dalritix.app.entry;

import java.io.Serializable;
import java.util.List;

public class ProductInfos extends BaseEntry {
    public List<ProductInfo> result;

    public class ProductInfo implements Serializable {
        public int id;
        public String name;
        public String letter;
    }
}
