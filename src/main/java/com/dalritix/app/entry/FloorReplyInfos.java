/*
 * Nested reply list response holding FloorReplyInfo items.
 */
package com.dalritix.app.entry;

import java.util.ArrayList;

/**
 * 楼中楼回复列表
 */
public class FloorReplyInfos extends BaseEntry {
    public ArrayList<FloorReplyInfo> result;
}
