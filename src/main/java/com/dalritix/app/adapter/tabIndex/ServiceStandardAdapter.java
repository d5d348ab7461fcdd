/*
 * Shows the given strings with ReportAdapter's binding and the item_service_standard row layout,
 * which must hold an R.id.text view.
 */
package com.dalritix.app.adapter.tabIndex;

import android.content.Context;

import com.dalritix.app.R;
import com.dalritix.app.adapter.tabForum.ReportAdapter;

/**
 * 服务标准条目列表：每行一个标题和右箭头，getItem 返回标题
 */
public class ServiceStandardAdapter extends ReportAdapter {

	public ServiceStandardAdapter(Context context, String[] items) {
		super(context, items, R.layout.item_service_standard);
	}
}
