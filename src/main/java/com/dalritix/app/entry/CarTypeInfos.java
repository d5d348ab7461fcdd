/*
 * Brand list response whose CarTypeInfo items are reused for series and models. name is shown in
 * rows, and letter drives ChoiceCarTypeAdapter's grouping, which falls back to name when letter is
 * empty.
 */
package com.dalritix.app.entry;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 汽车品牌（也用于车系、车型列表）
 */
public class CarTypeInfos extends BaseEntry {
    public ArrayList<CarTypeInfo> result;

    public static class CarTypeInfo implements Serializable {
        public int id;
        public String name;
        //拼音首字母，用于按字母排序
        public String letter;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
