/*
 * Shows a list of car series in the shared sort layout and reports the user's choice to the host
 * activity. The host must implement CarSeriesListener, because onAttach casts the activity and
 * keeps it as mCallback, which every click handler calls through. The list stays empty until
 * updateView is called with an id. That call asks MoccaApiImpl for car info and installs a new
 * CarSeriesAdapter when the reply's status is 1. A row tap passes position, name and id, and the
 * back button passes -1 with empty strings.
 */
package com.dalritix.app.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.activity.shop.AccessoriesActivity;
import com.dalritix.app.adapter.tabShop.CarSeriesAdapter;
import com.dalritix.app.entry.CarTypeInfos;
import com.dalritix.app.protocol.MoccaApiImpl;

public class CarSeriesFragment extends Fragment{

	AccessoriesActivity aActivity;
	ListView listview;
	/**
	 * Created only in updateView's success callback, so row clicks depend on updateView having
	 * succeeded first.
	 */
	CarSeriesAdapter carseriesAdapter;
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
			 Bundle state) {
		
		View vLayoutSort = inflater.inflate(R.layout.layout_sort, container,false);
		// The bottom bar that holds the back button is made visible in this fragment.
		vLayoutSort.findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
		vLayoutSort.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				  // Position -1 with an empty name and id tells the host the user backed out
				  // without picking a series.
				  mCallback.onCarSeriesSelected(-1,"","");
			}
		});
		listview = (ListView)vLayoutSort.findViewById(R.id.sortlistview); 
		listview.setOnItemClickListener(new OnItemClickListenerImpl());
		return  vLayoutSort;
	}
	

	private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					final int position, long id) 
			{
				// If getItem yields null the tap is ignored and the host is not called.
				CarTypeInfos.CarTypeInfo cartypeInfo = carseriesAdapter.getItem(position);
				if(cartypeInfo!=null){
					    // The listener takes ids as text, so a numeric id of 12 is sent as "12".
					    String carseriesId=String.valueOf(cartypeInfo.getId());
					    String aa=cartypeInfo.getName();
					    // Row 0 reports its position but an empty name and id, so the host can
					    // tell it apart from a real series.
					    if(position==0){
					    	mCallback.onCarSeriesSelected(position,"","");
					    }else{
					    	mCallback.onCarSeriesSelected(position,aa,carseriesId);
					    }
				}
			}
	}
	
	/**
 	* 定义监听者
 	* 在这里同时定义这个接口
 	* 相当于契约
 	* 隐藏内部细节
 	*/
	public interface CarSeriesListener{
		public void onCarSeriesSelected(int position,String cname,String cid);
	}
	CarSeriesListener mCallback;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try{
			// Fails on attach when the host does not implement the listener; the rethrown
			// exception carries the activity's toString.
			mCallback = (CarSeriesListener) activity;
		}catch(ClassCastException e){
			throw new ClassCastException(activity.toString());
		}
	}
	
	public void updateView(String id) {
		
		MoccaApiImpl mMoccaApi = new MoccaApiImpl(); 
		mMoccaApi.getCarInfo(id, new Response.Listener<CarTypeInfos>(){
			
			@Override
			public void onResponse(CarTypeInfos response) {
				// Only status 1 replaces the adapter; any other status leaves the list as it was.
				if (1 == response.status) {
					// Each successful reply builds a fresh adapter from response.result, passing
					// the count 10 and the three row layouts as given.
					carseriesAdapter = new CarSeriesAdapter(getActivity(),response.result,10,R.layout.list_item_system_notice,R.layout.item_loading,R.layout.item_retry);  
					listview.setAdapter(carseriesAdapter);  
				}
			}
			
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println();
			}
			
		});
	}
}
