/*
 * Shows one of two fixed string lists from resources, chosen by a type code, and reports the
 * chosen entry to the host activity. onloadDatas has to run before any row is tapped. It records
 * the type and installs a CommonAdapter for type 0 or type 2. The click handler reads the same
 * string array again by position, highlights the row and passes position, text and type to the
 * host through ValueListener, which onAttach requires.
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

import com.dalritix.app.R;
import com.dalritix.app.activity.shop.carsupplies.CarSuppliesActivity;
import com.dalritix.app.adapter.tabShop.CommonAdapter;

public class ValueFragment extends Fragment{

	CarSuppliesActivity aActivity;
	ListView listview;
	CommonAdapter commonAdapter = null;
	String dname = "";
	/**
	 * Set by onloadDatas. Only the values 0 and 2 load a list, and the click handler uses this
	 * value to pick which array to index.
	 */
	private int selectedType;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle state) {
    	
    	
    	View vLayoutSort = inflater.inflate(R.layout.layout_sort, container,false);
		listview = (ListView)vLayoutSort.findViewById(R.id.sortlistview); 
		listview.setOnItemClickListener(new OnItemClickListenerImpl());
		return vLayoutSort;
    }
    
    /**
     * A type other than 0 or 2 is still stored in selectedType but leaves the previous adapter in
     * place.
     */
    public void onloadDatas(int type){
    	
    	selectedType = type;
    	
    	if(selectedType == 0){
    		 // Type 0 lists the shop_sort_condition array and type 2 the hardware_price array.
    		 commonAdapter = new CommonAdapter(getActivity(),this.getResources().getStringArray(R.array.shop_sort_condition));  
			 listview.setAdapter(commonAdapter);
    	}else if(selectedType == 2){
    		 commonAdapter = new CommonAdapter(getActivity(),this.getResources().getStringArray(R.array.hardware_price));  
			 listview.setAdapter(commonAdapter);
    	}
    }
    
    private class OnItemClickListenerImpl implements AdapterView.OnItemClickListener{

		
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long id) {
			
			if(selectedType == 0){
				// The position indexes the same array the adapter was built from, so tapping row 3
				// yields string 3 of shop_sort_condition.
				dname =  getResources().getStringArray(R.array.shop_sort_condition)[position];
				commonAdapter.setSelectedPosition(position);  
				commonAdapter.notifyDataSetInvalidated();
				
			}else if(selectedType == 2){
				dname =  getResources().getStringArray(R.array.hardware_price)[position];
				commonAdapter.setSelectedPosition(position);  
				commonAdapter.notifyDataSetInvalidated();
			}
			
			// The type is passed back with the text so the host can tell which list the choice
			// came from.
			if(position==0){
			    mCallback.onValueSelected(position,dname,selectedType);
			}else{
			    mCallback.onValueSelected(position,dname,selectedType);
			}
		}
   }
    
    /**
 	* 定义监听者
 	* 在这里同时定义这个接口
 	* 相当于契约
 	* 隐藏内部细节
 	*/
	public interface ValueListener{
		public void onValueSelected(int position,String cname,int type);
	}
	ValueListener mCallback;
	
    @Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try{
			// Fails on attach when the host does not implement ValueListener.
			mCallback = (ValueListener) activity;
		}catch(ClassCastException e){
			throw new ClassCastException(activity.toString());
		}
	}
}
