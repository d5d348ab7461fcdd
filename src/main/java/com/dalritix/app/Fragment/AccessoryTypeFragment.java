/*
 * Fetches part categories from the server and lets the user pick one, reporting the choice to the
 * host activity. onCreateView starts the request and inflates the list. The response listener
 * builds an AccessoryTypeAdapter from the result and attaches it, so rows appear only after a
 * reply with status 1. A tap reads the ChoicePartInfo at that row, marks it selected and calls
 * back with the row index, its pjfl name and, for any row but 0, its id. ListAdapter is a separate
 * adapter over a String array that uses the same selected-row display rule.
 */
package com.dalritix.app.Fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.activity.shop.AccessoriesActivity;
import com.dalritix.app.adapter.tabShop.AccessoryTypeAdapter;
import com.dalritix.app.entry.ChoicePartInfos;
import com.dalritix.app.protocol.MoccaApiImpl;

public class AccessoryTypeFragment extends Fragment {
	ListView listview;
	AccessoriesActivity aActivity;
	AccessoryTypeListener mCallback;
	AccessoryTypeAdapter accessoryTypeAdapter = null;

	
    /**
     * pjfl of the last tapped row.
     */
    String dname ="";

    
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
          mCallback = (AccessoryTypeListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString());
        }
    }
    
    private class OnItemClickListenerImpl implements ListView.OnItemClickListener {
    	@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {

    		// No rows exist until the reply sets accessoryTypeAdapter, so it is non-null whenever
    		// a click arrives. Row 0 is reported with an empty id and any other row with its own
    		// id; both pass pjfl as the name.
    		ChoicePartInfos.ChoicePartInfo choicepartInfo = (ChoicePartInfos.ChoicePartInfo)accessoryTypeAdapter.getItem(position);
		  	  dname = choicepartInfo.pjfl;
			//修改选中标志
			//将当前选中改为true
    		accessoryTypeAdapter.setSelectedPosition(position);
			//通知listView刷新
    		accessoryTypeAdapter.notifyDataSetInvalidated();

			//排序提交
        	if (position ==0){
          	  //任意类型
          	  mCallback.onAccessoryTypeSelected(position,dname,"");
          	
            }
          else {
        	  //指定类型
        	  mCallback.onAccessoryTypeSelected(position, dname,choicepartInfo.id);
          }
	
		}
    }
	
/**
 * Requests the category list with argument "0". Only a reply whose status is 1 installs a new
 * adapter. Any other status, or an error reply, keeps whatever adapter the list already had.
 */
public void loadData() {
   	
    	MoccaApiImpl mMoccaApi = new MoccaApiImpl();
    	//得到服务器端数据
    	mMoccaApi.getChoicePartList("0", new Response.Listener<ChoicePartInfos>() {
			public void onResponse(ChoicePartInfos response) {
				
				if (response.status==1)
				{
					// getActivity() is read when the reply arrives. If the fragment has been
					// detached by then, it returns null.
					accessoryTypeAdapter = new AccessoryTypeAdapter(getActivity(),response.result);
			         listview.setAdapter(accessoryTypeAdapter);
				}
	    	}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError volleyError) {
				System.out.println();
			}
		});
	}
		
    
    /**
     * The host implements this. sopt is the row index, sname is the pjfl name, and bid is the
     * category id, which is empty for row 0.
     */
    public interface AccessoryTypeListener {
	    
		/*handler click event for type option
		 */
		public void onAccessoryTypeSelected(int sopt,String sname,String bid);
	 }
    
    
    /**
     * Each row shows data[position]. The selected row's text is set selected and pressed and its
     * right icon is hidden, while every other row shows the icon.
     */
    public class ListAdapter extends BaseAdapter{

    	/**
    	 * Starts at 0, so the first row shows as selected until setSelectedPosition is called.
    	 */
    	private int selectedPosition = 0;
    	/**
    	 * holder, text and image are scratch fields reassigned on every getView call; they hold no
    	 * per-row state.
    	 */
    	ViewHolder holder = null ;
    	RelativeLayout layout = null;
        TextView text = null;
        ImageView image = null;
        // 提供外部数据源接口
        private String[] data;
        // 提供xml布局文件转换module
        private Context context;
        public ListAdapter(Context context, String[] data) {
            this.data = data;
            this.context = context;
        }
      
        @Override
        public int getCount() {
            // data must be non-null; an empty array gives an empty list.
            return data.length;
        }
      
        @Override
        public Object getItem(int position) {
            return data[position];
        }
      
        @Override
        public long getItemId(int position) {
            return position;
        }
      
        //设置选中位置
     	public void setSelectedPosition(int position){
     		// The change shows only after the list is redrawn, for example by
     		// notifyDataSetInvalidated.
     		selectedPosition = position;
     	}
      
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final View v;
            
            
            
            // A recycled row already carries its ViewHolder in its tag, so only new rows are
            // inflated and have their child views looked up.
            if(convertView==null){
            	v = LayoutInflater.from(context).inflate(R.layout.item_shop_common, null); 
            	
            	holder = new ViewHolder();
            	holder.sort_title = (TextView)v.findViewById(R.id.select_title);
    			holder.right_icon = (ImageView)v.findViewById(R.id.right_select_img);
    			v.setTag(holder);
            	
            }else {
    			v = convertView;
    			holder = (ViewHolder) v.getTag();
    		}
            
            text = holder.sort_title;
            image = holder.right_icon;
            
            // Both branches set every state, because a recycled view may still carry another row's
            // selected look.
            if(selectedPosition == position){
  				text.setSelected(true);
  				text.setPressed(true);
  				
  				image.setVisibility(View.GONE);
  			}else{
  				text.setSelected(false);
  				text.setPressed(false);
  				image.setVisibility(View.VISIBLE);
  				
  			}
            
            holder.sort_title.setText(data[position]);
            return v;      }
        
        private class ViewHolder {
    		ImageView right_icon;
    		TextView sort_title;
    		
    	}

    	
    }
    
}
