/*
 * Shows the second level of supplies classifications under an id supplied by the caller and tells
 * the host which entry was picked. updateView sends that id through the same getSuppliesClassify
 * call that ClassifyFragment uses, and replaces the adapter when the status is 1. A tap highlights
 * the row and sends the position and name to the host through ClassifySecondListener. The back
 * button is shown and sends -1 with an empty name. onAttach requires the host activity to
 * implement the listener.
 */
package com.dalritix.app.Fragment.carsupplies;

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
import com.dalritix.app.adapter.tabShop.SuppliesClassifyAdapter;
import com.dalritix.app.entry.SuppliesClassInfos;
import com.dalritix.app.protocol.MoccaApiImpl;

public class ClassifySecondFragment extends Fragment{

	AccessoriesActivity aActivity;
	ListView listview;
	/**
	 * Stays null until updateView gets a status-1 reply, so row taps rely on that call.
	 */
	SuppliesClassifyAdapter suppliesClassifyAdapter = null;
	String dname = "";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle state) {
    	
    	View vLayoutSort = inflater.inflate(R.layout.layout_sort, container,false);
		// The bottom bar is made visible so the back button can be used.
		vLayoutSort.findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
		vLayoutSort.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				  // Position -1 with an empty name means the user went back without choosing.
				  mCallback.onClassifySecondSelected(-1,"");
			}
		});
		listview = (ListView)vLayoutSort.findViewById(R.id.sortlistview); 
		listview.setOnItemClickListener(new OnItemClickListenerImpl());
		return vLayoutSort;
    }
    
    private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long id) {
			// Row items come from the adapter that updateView built from the last successful
			// reply.
			SuppliesClassInfos.SuppliesClassInfo suppliesClassInfo =(SuppliesClassInfos.SuppliesClassInfo)suppliesClassifyAdapter.getItem(position);
			dname =  suppliesClassInfo.name;
			// Storing the position before invalidating makes the redraw show the tapped row as
			// selected.
			suppliesClassifyAdapter.setSelectedPosition(position);  
			suppliesClassifyAdapter.notifyDataSetInvalidated();
		
			if(position==0){
			    // Row 0 is reported with its name like every other row; only the position and name
			    // go out, not the classification id.
			    mCallback.onClassifySecondSelected(position,dname);
			}else{
			    mCallback.onClassifySecondSelected(position,dname);
			}
		}
    }
    
    /**
 	* 定义监听者
 	* 在这里同时定义这个接口
 	* 相当于契约
 	* 隐藏内部细节
 	*/
	public interface ClassifySecondListener{
		public void onClassifySecondSelected(int position,String cname);
	}
	ClassifySecondListener mCallback;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try{
			// Fails on attach when the host does not implement ClassifySecondListener.
			mCallback = (ClassifySecondListener) activity;
		}catch(ClassCastException e){
			throw new ClassCastException(activity.toString());
		}
	}

	/**
	 * partId is passed unchanged as the parameter of the classification request.
	 */
	public void updateView(String partId) {
		MoccaApiImpl mMoccaApi = new MoccaApiImpl(); 
		mMoccaApi.getSuppliesClassify(partId,new Response.Listener<SuppliesClassInfos>(){
			
			@Override
			public void onResponse(SuppliesClassInfos response) {
				// Only status 1 swaps in a new adapter; other replies keep the current list.
				if (1 == response.status) { 
					suppliesClassifyAdapter = new SuppliesClassifyAdapter(getActivity(),response.result);  
					listview.setAdapter(suppliesClassifyAdapter);  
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
