/*
 * Binds a list grouped by initial letter. A section number is the char code of the uppercased
 * first character of getLetter. getView asks getPositionForSection for the first row in its own
 * section, and shows the letter header only when that row is the row being drawn.
 */
package com.dalritix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dalritix.app.R;

import java.util.List;

/**
 * 按拼音首字母排好序的列表，每个字母的第一行显示字母标题；右侧字母索引用 getPositionForSection 定位
 */
public abstract class LetterSortAdapter<T> extends BaseAdapter implements SectionIndexer {

	private final Context context;
	private final List<T> list;

	public LetterSortAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	/** 首字母（大写） */
	protected abstract String getLetter(T value);

	protected abstract String getTitle(T value);

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_letter_sort, parent, false);
		}
		TextView catalog = (TextView) convertView.findViewById(R.id.catalog);
		T value = list.get(position);
		// 该字母第一次出现的位置才显示字母标题
		if (position == getPositionForSection(getSectionForPosition(position))) {
			catalog.setVisibility(View.VISIBLE);
			catalog.setText(getLetter(value));
		} else {
			catalog.setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.title)).setText(getTitle(value));
		return convertView;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	/**
	 * 首字母为 section 的第一行，没有时返回 -1
	 */
	@Override
	public int getPositionForSection(int section) {
		// This is a linear scan from the top, so each letter's rows must be kept together.
		// Otherwise only the first run of a letter gets a header.
		for (int i = 0; i < list.size(); i++) {
			if (getSectionForPosition(i) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		String letter = getLetter(list.get(position));
		// Null or empty letters map to -1. Such rows form one section, and only the first of them
		// shows a header, with that empty text.
		return letter == null || letter.length() == 0 ? -1 : Character.toUpperCase(letter.charAt(0));
	}
}
