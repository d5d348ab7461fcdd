/*
 * Lists car series by name on MengBaseAdapter, and through CarModelAdapter car models too, by
 * filling a row view the base adapter passes in. The full list comes in at construction, and each
 * paging request adds nothing.
 */
package com.dalritix.app.adapter.tabShop;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalritix.app.R;
import com.dalritix.app.adapter.MengBaseAdapter;
import com.dalritix.app.entry.CarTypeInfos;

import java.util.ArrayList;
import java.util.List;

/**
 * 车系列表，一次取全，没有下一页
 */
public class CarSeriesAdapter extends MengBaseAdapter<CarTypeInfos.CarTypeInfo> {

	public CarSeriesAdapter(Activity context, List<CarTypeInfos.CarTypeInfo> list,
			int pageSize, int res, int loadingRes, int retryRes) {
		super(context, list, pageSize, res, loadingRes, retryRes);
	}

	@Override
	protected View getView(int position, View convertView, ViewGroup parent, CarTypeInfos.CarTypeInfo value) {
		((TextView) convertView.findViewById(R.id.title)).setText(value.getName());
		// 与系统公告共用行布局，这里只有名称
		convertView.findViewById(R.id.content).setVisibility(View.GONE);
		return convertView;
	}

	/**
	 * 接口一次返回全部，列表刚好是整页时回一个空页，结束加载
	 */
	@Override
	public void nextPage(int start, int size, ILoadNextPageData<CarTypeInfos.CarTypeInfo> iLoadNextPageData) {
		// start and size are ignored. Each call builds a new empty list, so repeated calls keep
		// returning empty pages.
		iLoadNextPageData.loadNextPageData(new ArrayList<CarTypeInfos.CarTypeInfo>());
	}
}
