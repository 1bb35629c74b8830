package com.bellerio.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabebex.android.client.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Rows of the "我的" page: each map holds "logo" (drawable id), "title" and "chosse" (the arrow
 * drawable id).
 */
public class MyPageItemAdapter extends BaseAdapter {

	private List<Map<String, Object>> listItems;
	private LayoutInflater inflater;

	public MyPageItemAdapter(Context context, List<Map<String, Object>> listItems) {
		this.listItems = listItems == null ? new ArrayList<Map<String, Object>>() : listItems;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.bellerio_item_mypage, null);
			holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_mypage_logo);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_mypage_title);
			holder.iv_choose = (ImageView) convertView.findViewById(R.id.iv_mypage_choose);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> item = listItems.get(position);
		holder.iv_logo.setImageResource((Integer) item.get("logo"));
		holder.tv_title.setText((String) item.get("title"));
		holder.iv_choose.setImageResource((Integer) item.get("chosse"));
		return convertView;
	}

	class ViewHolder {
		ImageView iv_logo, iv_choose;
		TextView tv_title;
	}
}
