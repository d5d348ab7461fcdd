/*
 * Lists the user's cars, numbering rows from 1 and showing brand, series and plate text. The child
 * views are cached in a ViewHolder on each row's tag. setFlag controls whether the right-hand icon
 * appears.
 */
package com.dalritix.app.adapter.tabMine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritix.app.R;
import com.dalritix.app.adapter.MengBaseAdapter;
import com.dalritix.app.entry.MyCarInfos;

import java.util.List;

public class MyCarAdapter extends MengBaseAdapter<MyCarInfos.MyCarInfo> {

	/**
	 * Read only when a row's holder is first built, so setFlag must be called before rows are
	 * created; rows built earlier keep their old icon visibility.
	 */
	private boolean isCarModel;

	public MyCarAdapter(Activity context, List<MyCarInfos.MyCarInfo> list, int pageSize, int res, int loadingRes,
			int retryRes) {
		super(context, list, pageSize, res, loadingRes, retryRes);
	}
	
	public void setFlag(boolean flag){
		this.isCarModel = flag;
	}
	
	
	@SuppressLint("NewApi")
	@Override
	protected View getView(int position, View convertView, ViewGroup parent, MyCarInfos.MyCarInfo value) {
		ViewHolder holder = (ViewHolder) convertView.getTag();
			if (holder == null) {
				holder = new ViewHolder();
				holder.car_num = (TextView) convertView.findViewById(R.id.mycar_num);
				holder.car_info = (TextView)convertView.findViewById(R.id.mycar_info);
				holder.mycar_right_icon = (ImageView)convertView.findViewById(R.id.mycar_right_icon);
				if(isCarModel){
					holder.mycar_right_icon.setVisibility(View.GONE);
				}else{
					holder.mycar_right_icon.setVisibility(View.VISIBLE);
				}
				convertView.setTag(holder);
		 }
			// The number shown is position plus one, so the first row shows "1".
			holder.car_num.setText(String.valueOf(position+1));
			// Brand and series are joined directly, then two spaces, then the car head and number,
			// also joined directly.
			holder.car_info.setText(value.carbrand+value.carseries+ "  "+value.carhead+value.carnum);
		return convertView;
	}

	class ViewHolder {
		TextView car_num;
		TextView car_info;
		ImageView mycar_right_icon;
	}
}
