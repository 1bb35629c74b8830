package com.brabebex.android.client;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 更多（More_Activity）的九宫格：版本信息、使用帮助、分享、意见反馈、检查更新、绑定设备、年审，
 * 顺序与 More_Activity.onItemClick 的位置一致。
 */
public class GridAdapter_More extends BaseAdapter {

	private final LayoutInflater mInflater;
	private final String[] mItems;

	public GridAdapter_More(Context context) {
		mInflater = LayoutInflater.from(context);
		mItems = context.getResources().getStringArray(R.array.start_more_items);
	}

	@Override
	public int getCount() {
		return mItems.length;
	}

	@Override
	public Object getItem(int position) {
		return mItems[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.grid_item, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.item_image)).setImageResource(R.drawable.start_more_item);
		((TextView) convertView.findViewById(R.id.item_text)).setText(mItems[position]);
		return convertView;
	}
}
