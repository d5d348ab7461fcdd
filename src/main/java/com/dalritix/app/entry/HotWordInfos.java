/*
 * Search hot word response. Each entry holds only the word in name.
 */
package com.dalritix.app.entry;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 搜索热词
 */
public class HotWordInfos extends BaseEntry {
    public ArrayList<HotWordInfo> result;

    public static class HotWordInfo implements Serializable {
        public String name;
    }
}
