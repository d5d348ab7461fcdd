/*
 * Builds the service panel for a gas station by loading a layout into a container of the given
 * activity and wiring its entries. getInstance stores the activity in a static field before the
 * private constructor passes it to the superclass, so instances can only be made through it.
 * setGasInfo then loads the page, titles the fast-service entry by type and attaches click
 * handlers. The fast-service entry opens GasStationServiceActivity with the station info and type,
 * and the other three entries show the same toast.
 */
package com.dalritix.app.activity.tabIndex.gasstation;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.entry.GasStationInfo;
import com.dalritix.app.utils.Window;

/**
 * 加油站服务项
 */
public class GasStationServiceLayout extends RelativeLayout {
	/**
	 * Each getInstance call replaces this with a fresh instance, so it only ever holds the latest
	 * one.
	 */
	private static GasStationServiceLayout mGasStationServiceLayout = null;
	View page;
	/**
	 * Shared by every instance; it must be assigned before the constructor runs because
	 * super(mActivity) reads it.
	 */
	static BaseActivity mActivity = null;
	public static GasStationServiceLayout getInstance(BaseActivity activity){
		mActivity = activity;
		mGasStationServiceLayout = new GasStationServiceLayout();
		return mGasStationServiceLayout;
	}

	private GasStationServiceLayout() {
		super(mActivity);
	}
	
	public void setGasInfo(GasStationInfo mGasStationInfo, int type) {
		setViews(mGasStationInfo, type);
	}

	private void setViews(final GasStationInfo mGasStationInfo, final int type) {
		// Reloads the page into the view_gas_tab container on every setGasInfo call, so the
		// listeners below are attached again each time.
		page = Window.loadPage(mActivity, R.id.view_gas_tab,
				R.layout.gasstationservice_layout);
		TextView title = (TextView) page.findViewById(R.id.fast_refueling_text);
		// Only types 1, 2 and 3 set a title; any other value keeps whatever text the layout
		// defines.
		if (type == 1) {
			title.setText("快速加油");
		} else if (type == 2) {
			title.setText("快速加气");
		} else if (type == 3) {
			title.setText("快速充电");
		}
		page.findViewById(R.id.fast_refueling_layout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent details = new Intent(mActivity, GasStationServiceActivity.class);
				details.putExtra("entity", mGasStationInfo);
				// The type is forwarded so the detail page gets the same service kind that chose
				// the title here.
				details.putExtra("type", type);
				mActivity.startActivity(details);
			}
		});   	
		
		// Repair, maintenance and beauty entries all show the identical long toast and open
		// nothing.
		page.findViewById(R.id.repair_layout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(mActivity, "敬请期待。。。", Toast.LENGTH_LONG).show();
			}
		});
		
		page.findViewById(R.id.maintenance_layout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(mActivity, "敬请期待。。。", Toast.LENGTH_LONG).show();
			}
		});
		
		page.findViewById(R.id.beauty_layout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(mActivity, "敬请期待。。。", Toast.LENGTH_LONG).show();
			}
		});
	}
}
