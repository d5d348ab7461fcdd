package com.dalritix.app.entry;

/**
 * Plain holder for one menu row; it is not Serializable.
 */
public class MenuItemData {

    //ImageView left的资源 ID
    public int mImageViewLeftID;
    //String TextView的内容
    public String mTextView;
}
