/*
 * Shows a list of part categories in the shared sort layout and tells the host activity which one
 * was picked. onAttach requires the activity to implement PartListener. updateView fetches the
 * list for a part id through getChoicePartList and replaces the adapter when the status is 1. A
 * tap marks the row as selected in the adapter, redraws the list and forwards the position and
 * category name. The back button sends -1 and an empty name.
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
import com.dalritix.app.adapter.tabShop.AccessoryTypeAdapter;
import com.dalritix.app.entry.ChoicePartInfos;
import com.dalritix.app.protocol.MoccaApiImpl;

public class PartFragment extends Fragment{

	AccessoriesActivity aActivity;
	ListView listview;
	/**
	 * Stays null until updateView gets its first status-1 reply, so row taps need that call to
	 * have completed.
	 */
	AccessoryTypeAdapter accessoryTypeAdapter = null;
	/**
	 * Holds the name of the row tapped last; it stays "" until a row is clicked.
	 */
	String dname = "";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle state) {
    	
    	View vLayoutSort = inflater.inflate(R.layout.layout_sort, container,false);
		vLayoutSort.findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
		vLayoutSort.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				  // Position -1 marks a back action rather than a row choice.
				  mCallback.onPartSelected(-1,"");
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
			ChoicePartInfos.ChoicePartInfo choicepartInfo =(ChoicePartInfos.ChoicePartInfo)accessoryTypeAdapter.getItem(position);
			// The pjfl field gives the name that is reported for every row except row 0.
			dname =  choicepartInfo.pjfl;
			
			// The selected position is stored before invalidating, so the redraw shows the new row
			// as selected.
			accessoryTypeAdapter.setSelectedPosition(position);  
			accessoryTypeAdapter.notifyDataSetInvalidated();
		
			// Row 0 is reported with an empty name even though dname was just read from it.
			if(position==0){
			    mCallback.onPartSelected(position,"");
			}else{
			    mCallback.onPartSelected(position,dname);
			}
		}
    }
    
    /**
 	* 定义监听者
 	* 在这里同时定义这个接口
 	* 相当于契约
 	* 隐藏内部细节
 	*/
	public interface PartListener{
		public void onPartSelected(int position,String cname);
	}
	PartListener mCallback;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try{
			// Fails on attach when the host does not implement PartListener, rethrowing with the
			// activity's toString.
			mCallback = (PartListener) activity;
		}catch(ClassCastException e){
			throw new ClassCastException(activity.toString());
		}
	}

	public void updateView(String partId) {
		MoccaApiImpl mMoccaApi = new MoccaApiImpl(); 
		mMoccaApi.getChoicePartList(partId, new Response.Listener<ChoicePartInfos>(){
			
			@Override
			public void onResponse(ChoicePartInfos response) {
				// Only status 1 installs a new adapter; other statuses keep the current list.
				if (1 == response.status) {
					accessoryTypeAdapter = new AccessoryTypeAdapter(getActivity(),response.result);  
					listview.setAdapter(accessoryTypeAdapter);  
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
