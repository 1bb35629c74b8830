package com.brabebex.nianshen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 选择照片来源的列表：第 0 项拍照，第 1 项从相册选择
 */
public class NSAdapter_Me extends BaseAdapter {
	private static final String[] ITEMS = { "拍照", "从相册选择" };
	private final LayoutInflater inflater;

	public NSAdapter_Me(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return ITEMS.length;
	}

	@Override
	public Object getItem(int position) {
		return ITEMS[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(ITEMS[position]);
		return convertView;
	}
}
