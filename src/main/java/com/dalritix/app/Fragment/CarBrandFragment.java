/*
 * Loads car brands from the server into a list and reports the tapped brand to the host activity.
 * onAttach binds the host as CarBrandListener. onCreateView starts the request and inflates the
 * list. A reply with status 1 stores the brand list and attaches a CarBrandAdapter over it.
 * Tapping a row marks it selected, redraws the list and calls back with the row index, the brand
 * name and, for any row but 0, the brand id as text.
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
import com.dalritix.app.adapter.tabShop.CarBrandAdapter;
import com.dalritix.app.entry.CarTypeInfos;
import com.dalritix.app.protocol.MoccaApiImpl;

import java.util.List;

public class CarBrandFragment extends Fragment {

	ListView listview;
	AccessoriesActivity aActivity;
	CarBrandListener mCallback;
	private CarBrandAdapter carbrandAdapter;
	/**
	 * Name of the last tapped brand.
	 */
	String dname ="";
	/**
	 * Brand list from the last reply with status 1; null until then.
	 */
	private List<CarTypeInfos.CarTypeInfo> mCarTypeInfoAry = null;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The request starts before listview is assigned. The reply handler uses listview, so the
        // reply must arrive after this method returns.
        loadData();
        
        View view = inflater.inflate(R.layout.layout_sort,container,false);
        
         listview = (ListView) view.findViewById(R.id.sortlistview);
        
         listview.setOnItemClickListener(new OnItemClickListenerImpl());
        
        return view;
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
          mCallback = (CarBrandListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString());
        }
    }
    
    private class OnItemClickListenerImpl implements ListView.OnItemClickListener {
    	@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {

    		// Rows exist only after the reply has set carbrandAdapter, so it is non-null here.
    		CarTypeInfos.CarTypeInfo carTypeInfo = (CarTypeInfos.CarTypeInfo)carbrandAdapter.getItem(position);
		  	  dname = carTypeInfo.getName();
			//修改选中标志
			//将当前选中改为true
    		carbrandAdapter.setSelectedPosition(position);
			//通知listView刷新
    		carbrandAdapter.notifyDataSetInvalidated();

			//品牌提交
        	if (position !=0){
          	  //指定品牌
          	  mCallback.onCarBrandSelected(position,dname,String.valueOf(carTypeInfo.getId()));
          	
            }
          else {
        	  //任意品牌
        	  mCallback.onCarBrandSelected(position, dname,"");
          }
	
		}
    }
	
    public void updateView(int index){
    }
    
    /**
     * Calls getCarInfo with id "0" for the brand level. A reply with another status, or an error
     * reply, keeps whatever adapter the list had, and mCarTypeInfoAry stays as it was.
     */
    public void loadData() {
    	  
    	MoccaApiImpl mMoccaApi = new MoccaApiImpl();
    	//得到服务器端数据
    	mMoccaApi.getCarInfo("0", new Response.Listener<CarTypeInfos>() {
    	  	public void onResponse(CarTypeInfos response) {			
    		   	  if (response.status==1)
    		   	  {
    		   		  mCarTypeInfoAry=response.result;
    		   		 carbrandAdapter = new CarBrandAdapter(getActivity(),mCarTypeInfoAry);
    		   		 listview.setAdapter(carbrandAdapter);
    		   	  }
    		    } 
       	  	}, new Response.ErrorListener() {
       	  		public void onErrorResponse(VolleyError volleyError) {
       	  		  System.out.println();
       	  		}
    		});
    	  }
    
    
    /**
     * bid is the brand id as decimal text, so id 12 gives "12". It is empty for row 0, while jname
     * still carries the row's name.
     */
    public interface CarBrandListener {
    	/*
 	     * Callback for when an item has been selected.
 	    */
 		public void onCarBrandSelected(int position,String jname,String bid);
 	 }
    
}
