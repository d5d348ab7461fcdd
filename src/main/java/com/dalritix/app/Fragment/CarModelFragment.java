/*
 * Lists car models for a chosen series and reports the tapped model, or a back action, to the host
 * activity. Nothing loads on creation: the list stays empty until updateView is called with a
 * series id. The reply to that call, if its status is 1, replaces the adapter. The bottom bar's
 * back button calls the listener with position -1 and an empty name. A row tap calls back with its
 * index and the model name, except row 0, which sends an empty name.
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
import com.dalritix.app.adapter.tabShop.CarModelAdapter;
import com.dalritix.app.entry.CarTypeInfos;
import com.dalritix.app.protocol.MoccaApiImpl;

public class CarModelFragment extends Fragment {

	AccessoriesActivity aActivity;
	CarModelListener mCallback;
	ListView mListView;
	CarModelAdapter carmodelAdapter = null;
	
    
    String dname ="";
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.layout_sort,container,false);   
        
        View menuTitle = view.findViewById(R.id.bottom_layout);
        // The shared layout_sort layout contains this bar. This fragment makes it visible so that
        // its back button shows.
        menuTitle.setVisibility(View.VISIBLE);
        
        View btnback = view.findViewById(R.id.btn_back);
		
	      	btnback.setOnClickListener(new View.OnClickListener(){
				
				@Override
				public void onClick(View v) {
					// -1 is never a row index, so the listener can tell a back action apart from a
					// row tap.
					mCallback.onCarModelSelected(-1, "");
				}
	    	});
	      	
        mListView = (ListView) view.findViewById(R.id.sortlistview);
       
       
        mListView.setOnItemClickListener(new OnItemClickListenerImpl());

        return view;
    }
 
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
          mCallback = (CarModelListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString());
        }
    }
    
    
    /*
     * 界面更新
     */
    public void updateView(String carseriesId){
    	// mListView must already be set, so call this only after onCreateView. Each successful
    	// reply builds a new adapter, which replaces the rows of any earlier series.
    	MoccaApiImpl mMoccaApi = new MoccaApiImpl();
    	//得到服务器端数据
    	mMoccaApi.getCarInfo(carseriesId,new Response.Listener<CarTypeInfos>() {
    		  	public void onResponse(CarTypeInfos response) {			
    		   	if (response.status==1)
    		   	 {
    		   		carmodelAdapter = new CarModelAdapter(getActivity(),response.result,10,R.layout.list_item_system_notice,R.layout.item_loading,R.layout.item_retry);
    		   		 mListView.setAdapter(carmodelAdapter);
    		   	 }
    		    } 
       	  	}, new Response.ErrorListener() {
       	  		public void onErrorResponse(VolleyError volleyError) {
       	  		  System.out.println();
       	  		}
    		});
    }
    
    private class OnItemClickListenerImpl implements ListView.OnItemClickListener {
    	@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
    		
    		// No cast is needed here because this adapter's getItem returns CarTypeInfo. Rows
    		// exist only after updateView has succeeded, so carmodelAdapter is non-null.
    		CarTypeInfos.CarTypeInfo carTypeInfo = carmodelAdapter.getItem(position);
		  	
          dname = carTypeInfo.getName();
			//通知listView刷新
          carmodelAdapter.notifyDataSetInvalidated();

          if (position ==0){
         	  //任意车型
         	  mCallback.onCarModelSelected(position,"");
         	
           }
         else {
         	  //指定车型
       	  mCallback.onCarModelSelected(position, dname);
         }
	
		}
    }
    
/**
 * position is the row index, or -1 for back. jname is empty for back and for row 0.
 */
public interface CarModelListener {
    	
    	/*
    	 * Callback for when an item has been selected.
    	 */
		public void onCarModelSelected(int position,String jname);
	 }

}
