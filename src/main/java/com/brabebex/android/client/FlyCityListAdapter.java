package com.brabebex.android.client;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 城市列表：每组第一个城市的行上方显示组名（letterCharList 中该行的值为组序号，其余行为-1）
 */
public class FlyCityListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<String> data;
	private List<Integer> letterCharList;
	private String[] title;

	public FlyCityListAdapter(Context context, List<String> data, List<Integer> letterCharList, String[] title) {
		this.inflater = LayoutInflater.from(context);
		this.data = data;
		this.letterCharList = letterCharList;
		this.title = title;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fly_city_list_item, null);
		}
		TextView letter = (TextView) convertView.findViewById(R.id.fly_city_letter);
		TextView name = (TextView) convertView.findViewById(R.id.fly_city_name);
		int index = letterCharList.get(position);
		if (index >= 0) {
			letter.setText(title[index]);
			letter.setVisibility(View.VISIBLE);
		} else {
			letter.setVisibility(View.GONE);
		}
		name.setText(data.get(position));
		return convertView;
	}
}
