/*
 * Hardware category list. Each entry holds only its name, in childrenType, a field name
 * AccessoriesInfo also uses.
 */
package com.dalritix.app.entry;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 五金分类
 */
public class HardwareClassEntry extends BaseEntry {
    public ArrayList<HardwareClass> result;

    public static class HardwareClass implements Serializable {
        //分类名称
        public String childrenType;
    }
}
