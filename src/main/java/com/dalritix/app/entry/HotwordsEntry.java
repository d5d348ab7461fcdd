package com.dalritix.app.entry;

/**
 * 本地热词列表的一行
 */
public class HotwordsEntry {
    //TextView 的内容
    public String mTextView;
}
