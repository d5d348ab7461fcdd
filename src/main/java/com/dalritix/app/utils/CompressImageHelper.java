package com.dalritix.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Makes pictures small enough to upload. compressImage returns (true, path of a new JPEG copy)
 * when it made one, which the caller deletes after use, or (false, the original path) when the
 * file is already small, is not a picture or could not be compressed.
 */
public class CompressImageHelper {

    /** longest side of a compressed picture, in pixels */
    private static final int MAX_SIDE = 1280;
    /** files up to this size whose sides fit MAX_SIDE are sent as they are */
    private static final long MAX_BYTES = 300 * 1024;
    /**
     * JPEG quality on the 0–100 scale of Bitmap.compress.
     */
    private static final int QUALITY = 80;

    /** The copy goes to the app's cache folder (CommonParameter.sCACHE_FILE_PATH). */
    public static KeyValuePair<Boolean, String> compressImage(String filePath) {
        return compress(filePath, new File(CommonParameter.sCACHE_FILE_PATH));
    }

    /** The copy goes to the context's cache folder. */
    public static KeyValuePair<Boolean, String> compressImage(Context context, String filePath) {
        return compress(filePath, context.getCacheDir());
    }

    public static boolean deleteFile(String filePath) {
        return filePath != null && new File(filePath).delete();
    }

    private static KeyValuePair<Boolean, String> compress(String filePath, File dir) {
        KeyValuePair<Boolean, String> original = new KeyValuePair<Boolean, String>(false, filePath);
        if (filePath == null || !new File(filePath).isFile()) {
            return original;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // Reads only the bounds, not the pixels. side stays 0 or below when the file is not a
        // decodable picture.
        int side = Math.max(options.outWidth, options.outHeight);
        // Read before the size test, so a small but rotated photo still gets an upright copy.
        int degrees = readRotation(filePath);
        if (side <= 0 || (side <= MAX_SIDE && degrees == 0
                && new File(filePath).length() <= MAX_BYTES)) {
            return original;
        }
        // Decode at a power-of-two reduction that still keeps at least MAX_SIDE, then scale exactly.
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Example: side 5000 gives inSampleSize 2, because 2500 ≥ 1280 but 1250 is not. The scale
        // below is then 1280/2500 = 0.512.
        while (side / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        File out = new File(dir, "compress_" + System.currentTimeMillis() + ".jpg");
        OutputStream os = null;
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
            if (bitmap == null) {
                return original;
            }
            // Taken from the decoded bitmap, since the decoder may not reduce by exactly
            // inSampleSize.
            float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
            if (scale < 1f || degrees != 0) {
                // The copy loses the EXIF orientation, so the pixels are turned upright here.
                Matrix matrix = new Matrix();
                matrix.postScale(scale, scale);
                matrix.postRotate(degrees);
                Bitmap turned = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), matrix, true);
                // createBitmap can return the same bitmap, and recycling it then would destroy the
                // one still in use.
                if (turned != bitmap) {
                    bitmap.recycle();
                    bitmap = turned;
                }
            }
            // The folder and file are created only here, so nothing is written when decoding
            // failed.
            dir.mkdirs();
            os = new FileOutputStream(out);
            boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, os);
            bitmap.recycle();
            if (written) {
                return new KeyValuePair<Boolean, String>(true, out.getAbsolutePath());
            }
        } catch (Throwable e) { // IOException or OutOfMemoryError: the original is sent instead
            e.printStackTrace();
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
            } catch (Exception ignored) {
            }
        }
        // Removes any partly written file on every path that did not return the copy.
        out.delete();
        return original;
    }

    private static int readRotation(String filePath) {
        try {
            switch (new ExifInterface(filePath).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }
}
