/*
 * Binds CardBean entries to list rows showing the logged-in user's name, a balance, an amount, an
 * address and a picture. Rows are inflated once and reused through a ViewHolder kept in the row's
 * tag, and each bind rewrites the fields from the entry at that position. Clicks go to the shared
 * MyClicker: tv_delete as code 1 with the entry as its tag, and the picture as code 2 with the
 * picture URL as its tag.
 */
package com.bellerio.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brabebex.android.client.R;
import com.brabebex.util.LoginUtils;
import com.bellerio.activity.base.MyClicker;
import com.bellerio.activity.bean.CardListBean.CardBean;
import com.bellerio.activity.http.VolleyUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MySellCardAdpter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<CardBean> arrayList;
	private MyClicker myClicker;

	public MySellCardAdpter(Context context, List<CardBean> arrayList,
			MyClicker myClicker) {
		this.context = context;
		setData(arrayList);
		this.inflater = LayoutInflater.from(context);
		this.myClicker = myClicker;
	}

	/**
	 * Null becomes an empty ArrayList so getCount returns 0; otherwise the caller's list is kept
	 * by reference.
	 */
	private void setData(List<CardBean> bitmap_list) {
		if (bitmap_list == null) {
			this.arrayList = new ArrayList<CardBean>();
		} else {
			this.arrayList = bitmap_list;
		}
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
		// Only a newly inflated row gets its view lookups and listeners; a recycled one returns
		// its ViewHolder through getTag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.bellerio_item_mysellcard,
					null);
			viewHolder.rl_bg = (RelativeLayout) convertView
					.findViewById(R.id.rl_bg);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.tv_balance = (TextView) convertView
					.findViewById(R.id.tv_balance);
			viewHolder.tv_amount = (TextView) convertView
					.findViewById(R.id.tv_amount);
			viewHolder.tv_delete = (TextView) convertView
					.findViewById(R.id.tv_delete);
			viewHolder.tv_address = (TextView) convertView
					.findViewById(R.id.tv_address);
			viewHolder.iv_logo = (ImageView) convertView
					.findViewById(R.id.iv_logo);
			viewHolder.tv_delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					myClicker.doWork(v, 1);
				}
			});
			viewHolder.iv_logo.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					myClicker.doWork(v, 2);
				}
			});
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CardBean jtt = arrayList.get(position);
		// Tags are reset on every bind for recycled rows; the image's tag is the pic string rather
		// than the bean, so a code 2 handler receives only the URL.
		viewHolder.tv_delete.setTag(jtt);
		viewHolder.iv_logo.setTag(jtt.pic);
		// The same logged-in user name from LoginUtils fills every row.
		viewHolder.tv_name.setText(LoginUtils.getUserName(context));
		// A balance of "50" shows as "￥50"; a null field shows as "￥null".
		viewHolder.tv_balance.setText("￥" + jtt.balance);
		viewHolder.tv_amount.setText("￥" + jtt.amount);
		viewHolder.tv_address.setText("地址：" + jtt.address);
		// Re-run on each bind so a reused ImageView shows this entry's pic, using the options from
		// VolleyUtil.getHeadderOptions.
		ImageLoader.getInstance().displayImage(jtt.pic, viewHolder.iv_logo,
				VolleyUtil.getHeadderOptions());
		return convertView;
	}

	class ViewHolder {
		RelativeLayout rl_bg;
		TextView tv_name, tv_balance, tv_amount, tv_delete, tv_address;
		ImageView iv_logo;
	}
}
