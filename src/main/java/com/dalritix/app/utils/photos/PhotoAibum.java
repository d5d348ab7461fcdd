package com.dalritix.app.utils.photos;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A serializable photo album holding a display name, an image count, a cover image path and its
 * photo items. The three-argument constructor keeps the fresh empty list. The four-argument one
 * stores the given list reference itself.
 */
public class PhotoAibum implements Serializable {
	private static final long serialVersionUID = 1L;
	public String name;
	public int count;
	public String imageFilePath;
	public ArrayList<PhotoItem> bitList = new ArrayList<PhotoItem>();

	public PhotoAibum() {

	}

	public PhotoAibum(String name, int count, String imageFilePath) {
		this.name = name;
		this.count = count;
		this.imageFilePath = imageFilePath;
	}

	public PhotoAibum(String name, int count, String imageFilePath,
			ArrayList<PhotoItem> bitList) {
		this.name = name;
		this.count = count;
		this.imageFilePath = imageFilePath;
		this.bitList = bitList;
	}
}
