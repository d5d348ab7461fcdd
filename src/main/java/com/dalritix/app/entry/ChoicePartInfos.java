/*
 * Accessory category list. Each entry pairs a string id with its category name in pjfl.
 */
package com.dalritix.app.entry;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 配件分类
 */
public class ChoicePartInfos extends BaseEntry {
    public ArrayList<ChoicePartInfo> result;

    public static class ChoicePartInfo implements Serializable {
        public String id;
        //配件分类名称
        public String pjfl;
    }
}
