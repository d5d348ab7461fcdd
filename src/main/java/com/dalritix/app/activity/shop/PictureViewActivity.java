/*
 * Full-screen image pager. It reads an array of image addresses from the intent and opens at the
 * given position. The top label shows the current page as "n/total". Each page loads its image
 * through the ImageLoader singleton and closes the screen when tapped.
 */
package com.dalritix.app.activity.shop;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.utils.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 大图浏览：photo_list 是图片地址，从 photo_position 那张开始左右翻页，点图片关闭
 */
public class PictureViewActivity extends BaseActivity {

    private String[] mUris;
    private TextView mIndex;

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_picture_view;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mUris = getIntent().getStringArrayExtra(Constants.PARAM_PHOTO_LIST);
        // A missing extra becomes an empty array, so getCount and showIndex never touch null.
        if (mUris == null) {
            mUris = new String[0];
        }
        mIndex = (TextView) findViewById(R.id.page_index);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new PhotoAdapter());
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        int position = getIntent().getIntExtra(Constants.PARAM_PHOTO_POSITION, 0);
        // onPageSelected is not called for the starting item, so the label is set by hand right
        // after.
        viewPager.setCurrentItem(position);
        showIndex(position);
    }

    private void showIndex(int position) {
        // Positions are zero-based but shown one-based. Position 2 of 5 images shows "3/5".
        mIndex.setText(String.format("%d/%d", position + 1, mUris.length));
    }

    class PhotoAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mUris.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view is inflated without a parent because it is added to the container below. It
            // is also returned as the key that isViewFromObject matches by identity.
            View view = View.inflate(getContext(), R.layout.viewpager_item_image, null);
            ImageLoader.getInstance().displayImage(mUris[position], (ImageView) view.findViewById(R.id.icon));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
