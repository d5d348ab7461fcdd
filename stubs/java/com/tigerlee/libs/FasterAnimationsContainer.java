// Small replacement for the FasterAnimationsContainer library: plays drawable frames on an
// ImageView in a loop, each shown for its duration, until stop().
package com.tigerlee.libs;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

public class FasterAnimationsContainer {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ImageView mImageView;
    private int[] mFrames = new int[0];
    private int mDuration, mIndex;
    private boolean mRunning;
    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            if (!mRunning || mFrames.length == 0) return;
            // Each frame is decoded by setImageResource on the main thread, where the library
            // decodes frames in the background into a reused bitmap.
            mImageView.setImageResource(mFrames[mIndex]);
            mIndex = (mIndex + 1) % mFrames.length;
            mHandler.postDelayed(this, mDuration);
        }
    };

    public FasterAnimationsContainer(ImageView imageView) {
        mImageView = imageView;
    }

    public void addAllFrames(int[] resIds, int duration) {
        mFrames = resIds.clone();
        mDuration = duration;
    }

    public void start() {
        if (mRunning) return;
        mRunning = true;
        mIndex = 0;
        mNext.run();
    }

    public void stop() {
        mRunning = false;
        mHandler.removeCallbacks(mNext);
    }
}
