/*
 * Reads all images from external MediaStore and groups them into albums by bucket id, counting
 * photos per bucket and taking the first row's path as the album cover. The result starts with an
 * all-photos album built from every row, followed by one album per bucket.
 */
package com.dalritix.app.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dalritix.app.utils.photos.PhotoAibum;
import com.dalritix.app.utils.photos.PhotoItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PhotoManager {

    private static final String[] STORE_IMAGES = { MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.LATITUDE, MediaStore.Images.Media.LONGITUDE,
            MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME };

    private final Context mContext;

    public PhotoManager(Context context) {
        mContext = context;
    }

    public List<PhotoAibum> getPhotoAlbum() {
        List<PhotoAibum> aibumList = new ArrayList<PhotoAibum>();
        // A null projection returns every column, which makes DATA available for the paths; rows
        // come sorted by date taken.
        Cursor cursor = MediaStore.Images.Media.query(mContext.getContentResolver(),
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null,
                MediaStore.Images.Media.DATE_TAKEN);

        Map<String, PhotoAibum> countMap = new HashMap<String, PhotoAibum>();

        String firstItemInfo = null;
        ArrayList<PhotoItem> allPhotos = new ArrayList<PhotoItem>();
        // With a null cursor the list holds only the all-photos album, with a null cover and no
        // items.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String dir_id = cursor.getString(cursor
                        .getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                PhotoAibum pa;
                if (!countMap.containsKey(dir_id)) {
                    pa = new PhotoAibum();
                    pa.name = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    pa.imageFilePath = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Images.Media.DATA));
                    pa.count = 1;
                    // Only rows that open a new bucket can set it; the first non-empty such path
                    // becomes the all-photos cover.
                    if (TextUtils.isEmpty(firstItemInfo)) {
                        firstItemInfo = pa.imageFilePath;
                    }
                    countMap.put(dir_id, pa);
                } else {
                    pa = countMap.get(dir_id);
                    pa.count++;
                }

                ArrayList<PhotoItem> bitList = pa.bitList;
                PhotoItem info = new PhotoItem(false,cursor.getString(cursor
                        .getColumnIndex(MediaStore.Images.Media.DATA)));
                bitList
                        .add(info);

                // The same PhotoItem object goes into both the bucket list and allPhotos, so a
                // change to it shows in both albums.
                allPhotos.add(info);
            }
            cursor.close();
        }

        aibumList.add(new PhotoAibum("所有图片", -1, firstItemInfo, allPhotos));

        // HashMap iteration order is unspecified, so bucket albums after index 0 come in no fixed
        // order.
        Iterator<String> it = countMap.keySet().iterator();
        while (it.hasNext()) {
            aibumList.add(countMap.get(it.next()));
        }
        return aibumList;
    }
}
