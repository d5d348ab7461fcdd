/*
 * Groups image paths into an album with a name, a count and a cover path. It also holds a list of
 * PhotoItem entries, each with a select flag.
 */
package com.dalritix.app.entry;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 图集
 */
public class PhotoAibum implements Serializable {

    public String name;
    /**
     * count is set by the caller and is never derived from bitList.size().
     */
    public int count;
    public String imageFilePath;
    /**
     * Starts as an empty list. The four-argument constructor stores the caller's list reference in
     * its place, and that list may be null.
     */
    public ArrayList<PhotoItem> bitList = new ArrayList<>();


    public PhotoAibum() {
    }

    /**
     * This constructor leaves bitList as the empty default list.
     */
    public PhotoAibum(String name, int count, String imageFilePath) {
        this.name = name;
        this.count = count;
        this.imageFilePath = imageFilePath;
    }


    public PhotoAibum(String name, int count, String imageFilePath, ArrayList<PhotoItem> bitList) {
        this.name = name;
        this.count = count;
        this.imageFilePath = imageFilePath;
        this.bitList = bitList;
    }


    public static class PhotoItem implements Serializable {
        public boolean select;
        public String imageFilePath;

        public PhotoItem(boolean select, String imageFilePath) {
            this.select = select;
            this.imageFilePath = imageFilePath;
        }
    }
}
