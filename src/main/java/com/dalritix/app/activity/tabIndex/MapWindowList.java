/*
 * Lists nearby repairers, using the location passed in by the map page, and reloads the list from
 * the API whenever a sort tab is tapped. loadDatas first requests sort type "1". Tab children 0, 2
 * and 4 send types "1", "2" and a price type; the other children only change selection. isClick
 * holds the price direction and chooses both the price icon and the type sent. Each successful
 * response builds a new adapter for the list.
 */
package com.dalritix.app.activity.tabIndex;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.activity.BaseActivity;
import com.dalritix.app.adapter.tabIndex.MapWindowListAdapter;
import com.dalritix.app.entry.LocationEntry;
import com.dalritix.app.entry.RepairInfos;
import com.dalritix.app.entry.RepairInfos.RepairInfo;
import com.dalritix.app.utils.MoccaPreferences;

import java.util.ArrayList;

public class MapWindowList extends BaseActivity {

	private ListView map_list;
	private MapWindowListAdapter mAdapter = null;
	private ArrayList<RepairInfo> mRepairInfos;
	private LocationEntry locationInfo;
	private LinearLayout tabContainer;
	RadioGroup sort_rg;
	RadioButton sort_distance,sort_star,sort_price;
	ImageView right_icon;
	/**
	 * Price order toggle: true after an odd number of consecutive taps on the price tab; tapping
	 * any other tab resets it.
	 */
	boolean isClick = false;
	@Override
	protected int getContentViewRes() {
		return R.layout.activity_map_list;
	}

	@Override
	protected void initViews() {
		super.initViews();
		setTopBarTitle(R.string.nearby_repairman);
		setRight(R.string.map, R.drawable.btn_right_map);
		map_list = (ListView) findViewById(R.id.map_list); 
		
		tabContainer = (LinearLayout) findViewById(R.id.common_tabs);
		right_icon=(ImageView) findViewById(R.id.right_icon);
		// The first tab starts selected, which matches the sort type "1" that loadDatas requests.
		tabContainer.getChildAt(0).setSelected(true);
		for (int i = 0; i < tabContainer.getChildCount(); i++) {
			final int temp = i;

			//切换颜色
			tabContainer.getChildAt(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					reset(temp);
					// Example: the first price tap sets isClick true, shows the rise icon and
					// sends "3"; a second tap sets it false, shows the drop icon and sends "4".
					if(temp == 4){
						if(isClick == false){
							isClick = true;
							right_icon.setBackgroundResource(R.drawable.sort_price_rise);
						} else if(isClick){
							isClick = false;
							right_icon.setBackgroundResource(R.drawable.sort_price_drop);
						}
					} else {
						isClick = false;
						right_icon.setBackgroundResource(R.drawable.sort_price_normal);
					}
					switch(temp){
						case 0://距离
							getRepairman(String.valueOf(locationInfo.getLongitude()),String.valueOf(locationInfo.getLatitude()),"1");
							break;
						case 2://星级
							getRepairman(String.valueOf(locationInfo.getLongitude()),String.valueOf(locationInfo.getLatitude()),"2");
							break;
						case 4://价格
							if(isClick == false){
								getRepairman(String.valueOf(locationInfo.getLongitude()),String.valueOf(locationInfo.getLatitude()),"4");
							} else if(isClick){
								getRepairman(String.valueOf(locationInfo.getLongitude()),String.valueOf(locationInfo.getLatitude()),"3");
							}
							
							break;
					}
				}
			});
		}
	}
	
	@Override
	protected void initConfig() {
		super.initConfig();
		mRepairInfos = (ArrayList<RepairInfo>) getIntent().getSerializableExtra("repair_info");
		// loadDatas and every tab click dereference locationInfo, so this extra must be present.
		locationInfo = (LocationEntry) getIntent().getSerializableExtra("location_info");
	}
	
	private void reset(int position){
		for(int i=0;i<tabContainer.getChildCount();i++){
			if(i == position){
				tabContainer.getChildAt(i).setSelected(true);
			}else{
				tabContainer.getChildAt(i).setSelected(false);
			}
		}
	}
	
	@Override
	protected void loadDatas() {
		super.loadDatas();
		
		getRepairman(String.valueOf(locationInfo.getLongitude()),String.valueOf(locationInfo.getLatitude()),"1");
	}
	
	protected void getRepairman(String lon,String lat,String type){
		getMoccaApi().getRepairman(MoccaPreferences.CURRENT_CHANGE_CITY.get() + "市", lon, lat, type, new Response.Listener<RepairInfos>(){

			@Override
			public void onResponse(RepairInfos response) {
				// Only status 1 replaces the adapter; other statuses and errors leave the current
				// list showing.
				if(response.status==1){
					mAdapter = new MapWindowListAdapter(getContext());
					mAdapter.setDataSource(response.result);
					mAdapter.notifyDataSetChanged();
					
					map_list.setAdapter(mAdapter);
				}
				
			}
		}, new Response.ErrorListener(){

			@Override
			public void onErrorResponse(VolleyError error) {
				
			}
			
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_control_right_list:
			// The map page started this activity, so finishing it goes back to the map.
			finish();
			break;
		}
	}
}
