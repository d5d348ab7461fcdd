package com.dalritix.app.entry;

/**
 * 首页按钮：图标资源 ID 和文字
 */
public class IndexEntry {
    //ImageView 的资源 ID
    public int mImageViewID;
    //TextView 的内容
    public String mTextView;
}
