package com.brabebex.android.client;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellerio.activity.bean.NoticeListBean.NoticeBean;

import java.util.List;

/**
 * 公告列表：每行显示标题、时间和内容
 */
public class NoticeAdpter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<NoticeBean> arrayList;

	public NoticeAdpter(Context context, List<NoticeBean> arrayList) {
		this.inflater = LayoutInflater.from(context);
		this.arrayList = arrayList;
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.notice_item, null);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_notice_title);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_notice_time);
			viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_notice_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		NoticeBean bean = arrayList.get(position);
		viewHolder.tv_title.setText(bean.title);
		viewHolder.tv_time.setText(bean.time);
		viewHolder.tv_content.setText(bean.content);
		return convertView;
	}

	class ViewHolder {
		TextView tv_title, tv_time, tv_content;
	}
}
