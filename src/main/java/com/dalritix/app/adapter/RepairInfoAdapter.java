/*
 * List adapter for CommentInfos rows that forwards paging and layout resource ids to
 * MengBaseAdapter and returns each row view without binding any of its data.
 */
package com.dalritix.app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.dalritix.app.entry.CommentInfos;

import java.util.List;

public class RepairInfoAdapter extends MengBaseAdapter<CommentInfos> {

	public RepairInfoAdapter(Activity context, List<CommentInfos> list,
			int pageSize, int res, int loadingRes, int retryRes) {
		super(context, list, pageSize, res, loadingRes, retryRes);
	}

	@Override
	protected View getView(int position, View convertView, ViewGroup parent, CommentInfos value) {
		return convertView;
	}
}
