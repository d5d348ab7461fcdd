/*
 * Shows consignee addresses and handles taps, long presses and the edit icon of each row.
 * setDataSource must supply the list before the list view calls getCount. With mType 1 the list
 * acts as a picker: a tap hands that address back to the activity as its result and closes it. In
 * any other mode a tap marks the row, redraws the list and posts the address id to the handler. A
 * long press asks for confirmation, sends a delete request through MoccaApiImpl and drops the
 * address from the list once the server answers with status 1.
 */
package com.dalritix.app.adapter.tabShop;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.activity.shop.AddAddressActivity;
import com.dalritix.app.activity.shop.ConsigneeAddressActivity;
import com.dalritix.app.entry.AddressInfos;
import com.dalritix.app.entry.BaseEntry;
import com.dalritix.app.protocol.MoccaApiImpl;

import java.io.Serializable;
import java.util.ArrayList;

public class ConsigneeAddressAdapter extends BaseAdapter {
	ViewHolder LayoutHolder;
	private ArrayList<AddressInfos.AddressInfo> mList ;
	/**
	 * Row whose top image is shown when mType is not 1. It starts at the first row.
	 */
	private int selectedPosition = 0;
	/**
	 * 1 selects picker mode. Any other value, including the default 0, selects the marking mode.
	 */
	private int mType;
	
	RelativeLayout layout=null;	
	ImageView  image = null;
	ConsigneeAddressActivity mActivity;
	private Handler mHandler;
	
	public ConsigneeAddressAdapter(ConsigneeAddressActivity activity, Handler handler) {
		mActivity = activity;
		mHandler = handler;
	}
	public void setDataSource(ArrayList<AddressInfos.AddressInfo> list){
		this.mList = list;
	}
	public void setType(int type){
		mType = type;
	}
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.item_address_layout, null);
			LayoutHolder = (ViewHolder) convertView.getTag();
			LayoutHolder = new ViewHolder();
			LayoutHolder.default_address_img = (ImageView) convertView.findViewById(R.id.default_address_img);
			LayoutHolder.consignee_name = (TextView) convertView.findViewById(R.id.consignee_name);
			LayoutHolder.consignee_phone = (TextView) convertView.findViewById(R.id.consignee_phone);
			LayoutHolder.consignee_address = (TextView) convertView.findViewById(R.id.consignee_address);
			LayoutHolder.right_edit_icon = (ImageView)convertView.findViewById(R.id.right_edit_icon);
			convertView.setTag(LayoutHolder);
		} else {
			LayoutHolder = (ViewHolder) convertView.getTag();
		}
		// In picker mode the top image marks the stored default address, the one whose first
		// equals "1". In the other mode the top image marks the chosen row, and only the left flag
		// marks the default.
		if(mType == 1){
			if("1".equals(mList.get(position).first)){
				LayoutHolder.default_address_img.setVisibility(View.VISIBLE);
				//设置地址左侧的默认标识
				Drawable d = mActivity.getResources().getDrawable(R.drawable.default_address_flag);
				// setCompoundDrawables draws nothing without bounds, so the drawable is first
				// sized to its own minimum width and height.
				d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
				LayoutHolder.consignee_address.setCompoundDrawables(d, null, null, null);
			}else{
				LayoutHolder.default_address_img.setVisibility(View.GONE);  //设置顶部默认地址图片隐藏
				// The flag is cleared explicitly because a recycled row may still carry it from a
				// default address it showed earlier.
				LayoutHolder.consignee_address.setCompoundDrawables(null, null, null, null);
			}
		}else{
			image=LayoutHolder.default_address_img;
			if(selectedPosition == position){
				image.setVisibility(View.VISIBLE);
			}else{
				image.setVisibility(View.GONE);
			}
			if("1".equals(mList.get(position).first)){
				//设置地址左侧的默认标识
				Drawable d = mActivity.getResources().getDrawable(R.drawable.default_address_flag);
				d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
				LayoutHolder.consignee_address.setCompoundDrawables(d, null, null, null);
			}else{
				LayoutHolder.consignee_address.setCompoundDrawables(null, null, null, null);
			}
		}
		LayoutHolder.consignee_name.setText(mList.get(position).name);
		LayoutHolder.consignee_phone.setText(mList.get(position).phone);
		LayoutHolder.consignee_address.setText(mList.get(position).info);
		LayoutHolder.right_edit_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				Intent intent = new Intent(mActivity,AddAddressActivity.class);
				// The edit screen receives the whole address object as a Serializable extra. Its
				// result comes back to the activity under request code 1.
				intent.putExtra("entity", (Serializable) mList.get(position));
				mActivity.startActivityForResult(intent,1);
			}
		});
		//点击某一条地址：选择模式下返回该地址，否则选中该地址并通知
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(mType == 1){
					Intent intent = new Intent();
					intent.putExtra("entity", (Serializable) mList.get(position));
					// The calling screen receives the picked address under result code 20 with the
					// entity extra.
					mActivity.setResult(20, intent);
					mActivity.finish();
				}else{
					// The mark moves to the tapped row, and the redraw hides the top image on
					// every other row.
					setSelectedPosition(position);
					notifyDataSetChanged();
					// The message has what 0 and the address id as obj. The handler's owner
					// decides what follows.
					mHandler.sendMessage(mHandler.obtainMessage(0, mList.get(position).id));
				}
				
			}
		});
		//长按可以删除某一个地址
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				
				AlertDialog dialog = new AlertDialog.Builder(mActivity).setMessage("确认删除此地址").
				setNegativeButton("取消",new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						
					}
				}).
				setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.dismiss();
						MoccaApiImpl mMoccaApi = new MoccaApiImpl();
						final AddressInfos.AddressInfo address = mList.get(position);
						mMoccaApi.deleteAddress(address.id, 
								new Response.Listener<BaseEntry>() {

							@Override
							public void onResponse(BaseEntry response) {
								
								// Only status 1 counts as deleted. On any other status, or on a
								// network error, no message is shown and the list stays as it is.
								if(response.status == 1){
									Toast.makeText(mActivity, response.msg, Toast.LENGTH_LONG).show();
									// Removes the address the dialog was opened for, even if the
									// list has shifted since.
									getDatas().remove(address);
									notifyDataSetChanged();
								}
							}
						}, 
								new Response.ErrorListener() {
									
									@Override
									public void onErrorResponse(VolleyError arg0) {
										
									}
								});
					}
				}).
				create();
				// The delete request is sent only from the positive button, so cancelling leaves
				// the list and the server untouched.
				dialog.show();
				// Returning true consumes the long press so it is not also passed on as a normal click.
				return true;
			}
		});
		return convertView;
	}
		
	private class ViewHolder {		
		ImageView default_address_img;
		TextView consignee_name;
		TextView consignee_phone;
		TextView consignee_address;
		ImageView right_edit_icon;
	}
	
	/**
	 * Returns the list the adapter reads, so removals made here or by callers show on the next
	 * redraw.
	 */
	public ArrayList<AddressInfos.AddressInfo> getDatas(){
		return mList;
	}
}
