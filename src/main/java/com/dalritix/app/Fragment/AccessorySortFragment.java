/*
 * Shows a fixed list of sort options and reports the tapped option to the host activity. onAttach
 * binds the host as AccessorySortListener before any view exists. onCreateView builds the list and
 * its click handler. Each tap marks the row as selected in the adapter, redraws the list and
 * passes the row index and an option name to the listener.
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

import com.dalritix.app.R;
import com.dalritix.app.activity.shop.AccessoriesActivity;
import com.dalritix.app.adapter.tabShop.CommonAdapter;

public class AccessorySortFragment extends Fragment {
	ListView listview;
	AccessoriesActivity aActivity;
	AccessorySortListener mCallback;
	CommonAdapter commonAdapter = null;
    /**
     * Name of the last tapped option; it stays empty until the first click.
     */
    String dname ="";
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {    
         View view = inflater.inflate(R.layout.layout_sort,container,false);
        
         listview = (ListView) view.findViewById(R.id.sortlistview);
         commonAdapter = new CommonAdapter(getActivity(),getResources().getStringArray(R.array.shop_sort_condition));
       
         listview.setAdapter(commonAdapter);
         listview.setOnItemClickListener(new OnItemClickListenerImpl());
        
        return view;
    }
 
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
          // The host is stored as the callback target, so every click handler below can call it
          // without a null check.
          mCallback = (AccessorySortListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString());
        }
    }
    
    private class OnItemClickListenerImpl implements ListView.OnItemClickListener {
    	@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {

    		// The name is read by index from newcar_sort_condition. That array needs at least as
    		// many entries as the list has rows, or this lookup throws
    		// ArrayIndexOutOfBoundsException.
    		dname = getResources().getStringArray(R.array.newcar_sort_condition)[position];
		  	  
			//修改选中标志
			//将当前选中改为true
			commonAdapter.setSelectedPosition(position);
			//通知listView刷新
			commonAdapter.notifyDataSetInvalidated();

			//排序提交
        	if (position ==0){
          	  //任意排序
          	  mCallback.onAccessorySortSelected(position,dname);
          	
            }
          else {
        	  //指定排序
        	  mCallback.onAccessorySortSelected(position, dname);
          }
	
		}
    }
	
	
    
    /**
     * The host activity must implement this, or onAttach throws ClassCastException. sopt is the
     * tapped row index and sname is the name read in the click handler.
     */
    public interface AccessorySortListener {
	    
		/*handler click event for sort option
		 */
		public void onAccessorySortSelected(int sopt,String sname);
	 }
}
