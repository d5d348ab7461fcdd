/*
 * Single image holder with one pic string, used in insurance carousels.
 */
package com.dalritix.app.entry;

import java.io.Serializable;

/**
 * 车险轮播图片
 */
public class Imgs implements Serializable {
    public String pic;
}
