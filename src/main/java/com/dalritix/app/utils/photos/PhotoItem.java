package com.dalritix.app.utils.photos;

import java.io.Serializable;

/**
 * 每一项图片item
 * 
 */
public class PhotoItem implements Serializable {

	/**
	 * A fixed serial id keeps stored items readable after compatible class changes.
	 */
	private static final long serialVersionUID = 8682674788506891598L;
	public boolean select;
	public String imageFilePath;

	public PhotoItem(boolean select, String imageFilePath) {
		this.select = select;
		this.imageFilePath = imageFilePath;
	}
}
