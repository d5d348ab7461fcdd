/*
 * Shows a list of Pic images full screen in a ViewPager. The list comes from the intent extra
 * "photo_list", and the pager opens at "photo_position" (0 if that extra is absent). Each page
 * inflates an image layout, loads the Pic's pic value through Universal Image Loader, and closes
 * the activity when tapped. The base activity's swipe handling is switched off for this screen.
 */
package com.dalritix.app.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritix.app.R;
import com.dalritix.app.entry.Pic;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PictureActivity extends BaseActivity implements View.OnClickListener {

    private List<Pic> photoAibums;
    private TextView selector;
    private TextView bottom_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This is an unchecked cast of the serialized list. If the extra is missing, the field
        // stays null, and getCount throws as soon as the pager asks for its size.
        photoAibums = (List<Pic>) getIntent().getSerializableExtra("photo_list");

        initView();
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new PhotoAdapter());
        // This runs after setAdapter so the pager already knows the page count. ViewPager clamps a
        // position that is out of range.
        viewPager.setCurrentItem(getIntent().getIntExtra("photo_position", 0));


        setSwipeEnable(false);
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_picture_list;
    }

    private void initView() {
    }

    private void resetCounts() {
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }


    class PhotoAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return photoAibums.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the page view itself, because instantiateItem returns the view it
            // added.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = View.inflate(getContext(), R.layout.viewpager_item_image, null);
            // The pic field is passed straight to the loader as the image URI.
            ImageLoader.getInstance().displayImage(photoAibums.get(position).pic, (ImageView) view.findViewById(R.id.icon));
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
        public boolean isViewFromObject(View view, Object Object) {
            // Each page key is its own view, so identity comparison is enough.
            return view == Object;
        }

    }
}
