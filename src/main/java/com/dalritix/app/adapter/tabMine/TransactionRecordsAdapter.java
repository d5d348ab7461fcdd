/*
 * Shows transaction records and loads more pages from the API. getView labels each row by
 * dealType, colours the amount and sets a status text from dealStatus. nextPage calls the
 * superclass, then requests records starting at startSize. On success it passes the response's
 * result list to the callback, and on a Volley error it passes null.
 */
package com.dalritix.app.adapter.tabMine;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dalritix.app.R;
import com.dalritix.app.adapter.MengBaseAdapter;
import com.dalritix.app.entry.TransactionRecords;

import java.util.List;

public class TransactionRecordsAdapter extends MengBaseAdapter<TransactionRecords.TransactionRecord> {

	public TransactionRecordsAdapter(Activity context, List<TransactionRecords.TransactionRecord> list, int pageSize,
			int res, int loadingRes, int retryRes) {
		super(context, list, pageSize, res, loadingRes, retryRes);
	}

	@Override
	protected View getView(int position, View convertView, ViewGroup parent, TransactionRecords.TransactionRecord value) {
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		if (viewHolder == null) {
			viewHolder = new ViewHolder();
			viewHolder.handle_name = (TextView) convertView.findViewById(R.id.handle_name);
			viewHolder.price_change = (TextView) convertView.findViewById(R.id.price_change);
			viewHolder.status = (TextView) convertView.findViewById(R.id.status);
			viewHolder.dataTime = (TextView) convertView.findViewById(R.id.dataTime);
			convertView.setTag(viewHolder);
		}
		// dealType 1 shows the income label with a blue plain amount. Any other value shows the
		// withdrawal label in red with a "- " prefix, for example 50 gives "- 50元".
		if(value.dealType == 1){
			viewHolder.handle_name.setText("增援奖励收入");
			viewHolder.price_change.setTextColor(Color.rgb(24, 131, 240));
			viewHolder.price_change.setText(value.invitationMoney+"元");
		}else{
			viewHolder.handle_name.setText("提现");
			viewHolder.price_change.setTextColor(Color.rgb(255,77,77));
			viewHolder.price_change.setText(String.format("- %s元", value.invitationMoney));
		}
		// Status codes 1, 2 and 3 map to success, failure and processing; any other value sets no
		// text.
		if(value.dealStatus == 1){ 
			viewHolder.status.setText("交易成功");
		}else if(value.dealStatus == 2){
			viewHolder.status.setText("交易失败");
		}else if(value.dealStatus == 3){
			viewHolder.status.setText("处理中");
		}
		viewHolder.dataTime.setText(value.paytime);
		return convertView;
	}
	
	@Override
	public void nextPage(int startSize, int pageSize, final ILoadNextPageData<TransactionRecords.TransactionRecord> iLoadNextPageData) {
		super.nextPage(startSize, pageSize, iLoadNextPageData);
		// The request is keyed only by startSize, and the callback fires asynchronously when
		// Volley delivers the response or the error.
		getMoccaApi().getTransactionRecord(startSize, new Response.Listener<TransactionRecords>() {
			@Override
			public void onResponse(TransactionRecords response) {
				iLoadNextPageData.loadNextPageData(response.result);
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// Errors reach the callback as null instead of a list, so the callback must handle
				// a missing page.
				iLoadNextPageData.loadNextPageData(null);
			}
		});
	}

	
	/**
	 * Caches the row's four text views so recycled rows skip findViewById.
	 */
	class ViewHolder {
		private TextView handle_name;
		private TextView price_change;
		private TextView status;
		private TextView dataTime;
	}

}
