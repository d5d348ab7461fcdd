/*
 * Shows a static introduction page with a title and a one-image carousel built from a bundled
 * drawable. start opens it from another activity, and initViews measures the screen and starts the
 * gallery.
 */
package com.dalritix.app.activity.tabIndex;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;

import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.plugin.controls.gallery.AdGallery;

/**
 * 服务介绍
 */
public class ServiceIntroductionActivity extends BaseActivity {
	
	public static void start(Activity startActivity) {
		startActivity.startActivity(new Intent(startActivity, ServiceIntroductionActivity.class));
	}
	
	private AdGallery mGallery;
	int screenWidth;
	int screenHeight;

	@Override
	protected int getContentViewRes() {
		return R.layout.activity_service_introduction;
	}

	@Override
	protected void initViews() {
		super.initViews();
		setTopBarTitle(R.string.shop_index_vehicle_inspection);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		// Height is 0.3125 of the width (16:5), and the cast truncates, e.g. 1080 px wide gives
		// 337.5, stored as 337.
		screenHeight = (int) (screenWidth * 0.3125);

		mGallery = (AdGallery) findViewById(R.id.adgallery);

		int[] imageId = new int[] {
			R.drawable.detection_description_img,
		};

		// Passes only the drawable array, with no URLs, no dot layout and 0 for both dot
		// drawables.
		mGallery.start(getContext(), screenWidth, screenHeight,
				null, imageId, 3000, null, 0, 0,
				myApplication);
	}
}
