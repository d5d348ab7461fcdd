/*
 * Turns the photo at the PARAM_FILE_PATH extra into a square avatar. It decodes with subsampling,
 * crops a centred square scaled down to at most 300 px, and lets the user rotate in 90° steps.
 * mBitmap always holds the current square, and each rotation replaces it with a new copy.
 * Confirming writes it as JPEG to avatar_crop.jpg in the app files dir and returns that path with
 * RESULT_OK. If no image can be read, the screen toasts and closes.
 */
package com.dalritix.app.activity.tabMine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.View;
import android.widget.ImageView;

import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.utils.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 头像裁剪：把 file_path 的照片裁成居中的正方形（可旋转），缩到 AVATAR_SIZE 存成 JPEG，
 * 以 RESULT_OK 返回新文件的 file_path
 */
public class ImageCropActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Target edge in pixels, used both for the decode sample size and for the crop scale.
     */
    private static final int AVATAR_SIZE = 300;

    private Bitmap mBitmap;
    private ImageView mImage;

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_image_crop;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTopBarTitle("裁剪头像");
        mImage = (ImageView) findViewById(R.id.crop_image);
        // decode returns null for a missing path or a file it cannot decode.
        mBitmap = decode(getIntent().getStringExtra(Constants.PARAM_FILE_PATH));
        if (mBitmap == null) {
            toast("无法读取照片");
            finish();
            return;
        }
        // The first crop uses 0 degrees, so only squaring and downscaling happen.
        mBitmap = crop(mBitmap, 0);
        mImage.setImageBitmap(mBitmap);
        findViewById(R.id.crop_rotate).setOnClickListener(this);
        findViewById(R.id.crop_confirm).setOnClickListener(this);
    }

    /**
     * 按 2 的幂缩小读入，边长不小于 AVATAR_SIZE
     */
    private Bitmap decode(String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the dimensions into options and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // The sample size doubles while the shorter side would still be at least 300. For a
        // 4000x3000 photo: 3000/2, 3000/4 and 3000/8 (375) all pass, and 3000/16 (187) fails, so
        // it decodes at 8 as 500x375.
        while (Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= AVATAR_SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 居中的正方形，旋转 degrees 度后缩到不大于 AVATAR_SIZE
     */
    private Bitmap crop(Bitmap source, int degrees) {
        // Continuing the example, 500x375 gives side 375, scale 0.8, x offset 62 and y offset 0,
        // so the output is 300x300. Sources smaller than 300 keep scale 1.
        int side = Math.min(source.getWidth(), source.getHeight());
        Matrix matrix = new Matrix();
        float scale = Math.min(1f, (float) AVATAR_SIZE / side);
        matrix.postScale(scale, scale);
        // Rotation is applied after scaling, with filtering on.
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side, matrix, true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.crop_rotate) {
            // This rotates the current square, whose side is already at most 300, so its size
            // stays the same and only the orientation changes.
            mBitmap = crop(mBitmap, 90);
            mImage.setImageBitmap(mBitmap);
        } else if (v.getId() == R.id.crop_confirm) {
            // The name is fixed, so each confirm overwrites the previous file.
            File file = new File(getFilesDir(), "avatar_crop.jpg");
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                // JPEG at quality 90.
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                toast("保存失败");
                return;
            } finally {
                try {
                    // Errors on close are ignored and the path is still returned.
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException ignored) {
                }
            }
            Intent data = new Intent();
            data.putExtra(Constants.PARAM_FILE_PATH, file.getAbsolutePath());
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
