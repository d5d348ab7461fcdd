/*
 * Binds bank card entries into row views supplied to the overridden getView, caching child views
 * in a ViewHolder stored on the row's tag. Each row shows the bank logo or a default icon, the
 * bank name, and a fixed mask followed by the last four characters of bankCode. nextPage only
 * forwards to the superclass.
 */
package com.dalritix.app.adapter.tabMine;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalritix.app.R;
import com.dalritix.app.adapter.MengBaseAdapter;
import com.dalritix.app.entry.BankInfos;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyBankAdapter extends MengBaseAdapter<BankInfos.BankInfo> {

	public MyBankAdapter(Activity context, List<BankInfos.BankInfo> list, int pageSize, int res, int loadingRes,
			int retryRes) {
		super(context, list, pageSize, res, loadingRes, retryRes);
	}

	@Override
	protected View getView(int position, View convertView, ViewGroup parent, BankInfos.BankInfo value) {
		// The tag is null the first time a row is bound; the holder is then built and attached,
		// and later binds reuse it.
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		if (viewHolder == null) {
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
			viewHolder.bankcard_name = (TextView) convertView.findViewById(R.id.bankcard_name);
			viewHolder.bankcard_type = (TextView) convertView.findViewById(R.id.bankcard_type);
			viewHolder.bankcard_no = (TextView) convertView.findViewById(R.id.bankcard_no);
			viewHolder.ailNumber = (TextView) convertView.findViewById(R.id.ailNumber);
			convertView.setTag(viewHolder);
		}
		// Loads the logo from bankUrl through Universal Image Loader when it is non-empty.
		// Otherwise it sets the default drawable, which also replaces any logo left on a recycled
		// row.
		if (value.bankUrl != null && !TextUtils.isEmpty(value.bankUrl)) {
			ImageLoader.getInstance().displayImage(value.bankUrl, viewHolder.icon);
		} else {
			viewHolder.icon.setImageResource(R.drawable.bank_default_icon);
		}
		viewHolder.bankcard_name.setText(value.bankName);
		viewHolder.bankcard_no.setText("**** **** **** ");
		// Takes the last four characters, for example "6222001234" gives "1234". A bankCode
		// shorter than four characters makes the start index negative and throws
		// StringIndexOutOfBoundsException.
		viewHolder.ailNumber.setText(value.bankCode.substring(value.bankCode.length() - 4, value.bankCode.length()));
		
		return convertView;
	}
	
	/**
	 * Adds nothing beyond the superclass behaviour.
	 */
	@Override
	public void nextPage(int startSize, int pageSize, final ILoadNextPageData<BankInfos.BankInfo> iLoadNextPageData) {
		super.nextPage(startSize, pageSize, iLoadNextPageData);
	}
	
	class ViewHolder {
		private ImageView icon;
		private TextView bankcard_name;
		private TextView bankcard_type;
		private TextView bankcard_no;
		private TextView ailNumber;
	}

}
