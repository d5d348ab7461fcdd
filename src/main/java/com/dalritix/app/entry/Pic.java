/*
 * Plain image record with two strings and three ints; the ints default to zero.
 */
package com.dalritix.app.entry;

import java.io.Serializable;

/**
 * 图片信息
 */
public class Pic implements Serializable {
    public String pic;
    public String url;
    public int type;
    public int width;
    public int height;
}
