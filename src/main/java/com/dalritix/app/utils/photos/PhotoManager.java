package com.dalritix.app.utils.photos;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 所有手机的相册
 * 
 */
public class PhotoManager {
	/**
	 * Groups the device's external MediaStore images into albums by bucket and prepends one album
	 * holding every image. A single query is read row by row. Each row either opens a new album
	 * keyed by its bucket ID or adds to an existing one, and the same PhotoItem is added to both
	 * its bucket album and the all-images list. No state is kept between calls apart from the
	 * context.
	 */
	private final Context mContext;

	public PhotoManager(Context context) {
		mContext = context;
	}

	public List<PhotoAibum> getPhotoAlbum() {
		List<PhotoAibum> aibumList = new ArrayList<PhotoAibum>();
		// Sorting by DATE_TAKEN descending means the first row seen for a bucket is its newest
		// image, which becomes that album's cover, and the very first row becomes the all-images
		// cover.
		Cursor cursor = MediaStore.Images.Media.query(
				mContext.getContentResolver(),
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null,
				MediaStore.Images.ImageColumns.DATE_TAKEN + " desc");

		PhotoAibum mCurrentCov = null;
		Map<String, PhotoAibum> countMap = new HashMap<String, PhotoAibum>();
		ArrayList<PhotoItem> allPhotos = new ArrayList<PhotoItem>();
		PhotoItem info;
		String firstItemInfo = null;
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String dir_id = cursor.getString(cursor
						.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID));
				if (!countMap.containsKey(dir_id)) {
					// 这个文件夹没放过
					mCurrentCov = new PhotoAibum();
					mCurrentCov.name = cursor
							.getString(cursor
									.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
					mCurrentCov.imageFilePath = cursor.getString(cursor
							.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
					mCurrentCov.count = 1;
					if (TextUtils.isEmpty(firstItemInfo)) {
						firstItemInfo = mCurrentCov.imageFilePath;
					}
					countMap.put(dir_id, mCurrentCov);
				} else {
					// 文件夹已存在,更新信息
					mCurrentCov = countMap.get(dir_id);
					// Repeat rows of a known bucket only raise the count; the cover stays the
					// first, newest, path.
					mCurrentCov.count++;
				}

				// 相片表、
				info = new PhotoItem(
						false,
						cursor.getString(cursor
								.getColumnIndex(MediaStore.Images.ImageColumns.DATA)));
				// The same PhotoItem object goes into both lists, so setting select through one
				// album is visible in the all-images album too.
				mCurrentCov.bitList.add(info);
				// 所有相片
				allPhotos.add(info);
			}
			cursor.close();
		}
		// The all-images album is always index 0 and has count -1. With a null cursor or no rows
		// it has an empty list and a null cover.
		aibumList.add(new PhotoAibum("所有图片", -1, firstItemInfo, allPhotos));
		// HashMap iteration order is unspecified, so the bucket albums after index 0 follow no
		// guaranteed order.
		Iterator<String> it = countMap.keySet().iterator();
		while (it.hasNext()) {
			aibumList.add(countMap.get(it.next()));
		}
		return aibumList;
	}

	private static final String[] STORE_IMAGES = { MediaStore.Images.Media.DISPLAY_NAME,
		MediaStore.Images.Media.LATITUDE, MediaStore.Images.Media.LONGITUDE, MediaStore.Images.Media._ID,
		MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME };
	
}
