/*
 * Expert list response. Each ExpertInfo carries only the expert's real name.
 */
package com.dalritix.app.entry;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 专家列表
 */
public class ExpertsEntry extends BaseEntry {
    public ArrayList<ExpertInfo> result;

    public static class ExpertInfo implements Serializable {
        public String realname;
    }
}
