/*
 * Shows the top level of supplies classifications and reports the user's pick to the host
 * activity. Unlike the other list fragments it loads its data itself: onCreateView calls loadData,
 * which requests classifications for the fixed id "0" and installs a SuppliesClassifyAdapter when
 * the status is 1. A tap highlights the row and passes position, name and id to the host through
 * ClassifyListener, which onAttach requires the activity to implement. This layout gets no back
 * button.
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
import com.dalritix.app.activity.shop.carsupplies.CarSuppliesActivity;
import com.dalritix.app.adapter.tabShop.SuppliesClassifyAdapter;
import com.dalritix.app.entry.SuppliesClassInfos;
import com.dalritix.app.protocol.MoccaApiImpl;

public class ClassifyFragment extends Fragment{

	CarSuppliesActivity aActivity;
	ListView listview;
	SuppliesClassifyAdapter suppliesClassifyAdapter = null;
	String dname = "";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle state) {
    	
    	// The request goes out before the layout is inflated; listview is used only inside the
    	// response callback, not during this call.
    	loadData();
    	
    	View vLayoutSort = inflater.inflate(R.layout.layout_sort, container,false);
    	listview = (ListView)vLayoutSort.findViewById(R.id.sortlistview); 
		listview.setOnItemClickListener(new OnItemClickListenerImpl());
		return vLayoutSort;
    }
    
    public void loadData(){
    
    	MoccaApiImpl mMoccaApi = new MoccaApiImpl(); 
    	
    	  // ClassifySecondFragment sends a caller-supplied id through this same call, while here
    	  // the id is fixed at "0".
    	  mMoccaApi.getSuppliesClassify("0",new Response.Listener<SuppliesClassInfos>(){
	            	
	            	@Override
	            	public void onResponse(SuppliesClassInfos response) {
	            		// With any status other than 1 the list is left without an adapter, so no
	            		// rows can be tapped.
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
    
    private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener{

    	@Override
    	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
    			long id) {
			SuppliesClassInfos.SuppliesClassInfo suppliesClassInfo =(SuppliesClassInfos.SuppliesClassInfo)suppliesClassifyAdapter.getItem(position);
			dname =  suppliesClassInfo.name;
			// Recording the position and then invalidating redraws the list with the tapped row
			// selected.
			suppliesClassifyAdapter.setSelectedPosition(position);  
			suppliesClassifyAdapter.notifyDataSetInvalidated();
			if(position==0){
			    // Name and id both come from the tapped row's item and are reported for every row,
			    // row 0 included.
			    mCallback.onClassifySelected(position,dname,suppliesClassInfo.id);
			}else{
			    mCallback.onClassifySelected(position,dname,suppliesClassInfo.id);
			}
		}
   }
    
    /**
 	* 定义监听者
 	* 在这里同时定义这个接口
 	* 相当于契约
 	* 隐藏内部细节
 	*/
	public interface ClassifyListener{
		public void onClassifySelected(int position,String cname,String id);
	}
	ClassifyListener mCallback;
	
    @Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try{
			// Fails on attach when the host does not implement ClassifyListener.
			mCallback = (ClassifyListener) activity;
		}catch(ClassCastException e){
			throw new ClassCastException(activity.toString());
		}
	}

}
