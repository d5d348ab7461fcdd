/*
 * Shows one brand's car series as a plain list of names on top of MengBaseAdapter. getView fills a
 * row view that the base adapter passes in, using only the series name. The whole list is handed
 * in at construction, so every later page request gets an empty list back.
 */
package com.dalritix.app.adapter.tabMine;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalritix.app.R;
import com.dalritix.app.adapter.MengBaseAdapter;
import com.dalritix.app.entry.CarSeriesInfos;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的爱车：某品牌下的车系列表，一次取全
 */
public class CarSeriesAdapter extends MengBaseAdapter<CarSeriesInfos.CarSeriesInfo> {

	public CarSeriesAdapter(Activity context, List<CarSeriesInfos.CarSeriesInfo> list,
			int pageSize, int res, int loadingRes, int retryRes) {
		super(context, list, pageSize, res, loadingRes, retryRes);
	}

	@Override
	protected View getView(int position, View convertView, ViewGroup parent, CarSeriesInfos.CarSeriesInfo value) {
		((TextView) convertView.findViewById(R.id.title)).setText(value.getName());
		// 与系统公告共用行布局，这里只有名称
		convertView.findViewById(R.id.content).setVisibility(View.GONE);
		return convertView;
	}

	/**
	 * start and size are not read. Each call sends a new empty list to the callback, so paging
	 * ends without any request being made.
	 */
	@Override
	public void nextPage(int start, int size, ILoadNextPageData<CarSeriesInfos.CarSeriesInfo> iLoadNextPageData) {
		iLoadNextPageData.loadNextPageData(new ArrayList<CarSeriesInfos.CarSeriesInfo>());
	}
}
