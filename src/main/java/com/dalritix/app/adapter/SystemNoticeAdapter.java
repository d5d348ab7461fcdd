/*
 * Shows notices with title, content and time in a paged adapter. It caches the three TextViews in
 * the row tag and answers every next-page request with nothing.
 */
package com.dalritix.app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalritix.app.R;
import com.dalritix.app.entry.NoticeInfos;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统公告列表
 */
public class SystemNoticeAdapter extends MengBaseAdapter<NoticeInfos.NoticeInfo> {

	public SystemNoticeAdapter(Activity context, List<NoticeInfos.NoticeInfo> list,
			int pageSize, int res, int loadingRes, int retryRes) {
		super(context, list, pageSize, res, loadingRes, retryRes);
	}

	@Override
	protected View getView(int position, View convertView, ViewGroup parent, NoticeInfos.NoticeInfo value) {
		// A null tag marks a freshly inflated row. The holder is built once and reused on every
		// later bind.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		}
		holder.title.setText(value.title);
		holder.content.setText(value.content);
		holder.time.setText(value.datetime);
		return convertView;
	}

	/**
	 * 公告接口一次返回全部，列表刚好是整页时回一个空页，结束加载
	 */
	@Override
	public void nextPage(int start, int size, ILoadNextPageData<NoticeInfos.NoticeInfo> iLoadNextPageData) {
		// start and size are ignored. The empty list is handed back at once, with no request made.
		iLoadNextPageData.loadNextPageData(new ArrayList<NoticeInfos.NoticeInfo>());
	}

	class ViewHolder {
		TextView title;
		TextView content;
		TextView time;
	}
}
