/*
 * Binds OrderBean entries to list rows for orders shown under the logged-in user's name. Each row
 * holds an amount, an address, a picture and a status line whose wording and buttons depend on the
 * statue field. Rows are inflated once and reused through a ViewHolder in the row's tag. Three
 * clickable views report to the shared MyClicker: tv_doone as 1, tv_dotwo as 2 and tv_forced_del
 * as 3. Each of them gets the current entry as its tag on every bind.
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
import com.bellerio.activity.bean.OrderListBean.OrderBean;
import com.bellerio.activity.http.VolleyUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyOrderAdpter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * A null argument is swapped for an empty list in setData, so every method can use this list
	 * without a null check.
	 */
	private List<OrderBean> arrayList;
	private MyClicker myClicker;

	public MyOrderAdpter(Context context, List<OrderBean> arrayList,
			MyClicker myClicker) {
		this.context = context;
		setData(arrayList);
		this.inflater = LayoutInflater.from(context);
		this.myClicker = myClicker;
	}

	/**
	 * A non-null list is stored without copying, so the adapter reflects whatever the caller later
	 * puts in it.
	 */
	private void setData(List<OrderBean> bitmap_list) {
		if (bitmap_list == null) {
			this.arrayList = new ArrayList<OrderBean>();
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
		// Ids equal positions and are therefore not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A fresh row is inflated and wired once; a recycled row returns its cached ViewHolder
		// from the tag, which skips the lookups and listener setup.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.bellerio_item_myorder, null);
			viewHolder.rl_bg = (RelativeLayout) convertView
					.findViewById(R.id.rl_bg);
			viewHolder.tv_user = (TextView) convertView
					.findViewById(R.id.tv_user);
			viewHolder.tv_statue = (TextView) convertView
					.findViewById(R.id.tv_statue);
			viewHolder.tv_amount = (TextView) convertView
					.findViewById(R.id.tv_amount);
			viewHolder.tv_statue = (TextView) convertView
					.findViewById(R.id.tv_statue);
			viewHolder.tv_address = (TextView) convertView
					.findViewById(R.id.tv_address);
			viewHolder.tv_forced_del = (TextView) convertView
					.findViewById(R.id.tv_forced_del);
			viewHolder.tv_doone = (TextView) convertView
					.findViewById(R.id.tv_doone);
			viewHolder.tv_dotwo = (TextView) convertView
					.findViewById(R.id.tv_dotwo);
			viewHolder.iv_logo = (ImageView) convertView
					.findViewById(R.id.iv_logo);
			viewHolder.tv_doone.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					myClicker.doWork(v, 1);
				}
			});
			viewHolder.tv_dotwo.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					myClicker.doWork(v, 2);
				}
			});
			// The third action reports code 3; the status switch below makes this view visible
			// only when statue is "3".
			viewHolder.tv_forced_del.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					myClicker.doWork(v, 3);
				}
			});
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		OrderBean jtt = arrayList.get(position);
		viewHolder.tv_doone.setTag(jtt);
		viewHolder.tv_dotwo.setTag(jtt);
		// All three clickable views get the entry on each bind, because a recycled row keeps the
		// tags of whatever entry it showed last.
		viewHolder.tv_forced_del.setTag(jtt);
		// The name comes from LoginUtils on every bind rather than from the entry, so every row
		// shows the same user name.
		viewHolder.tv_user.setText(LoginUtils.getUserName(context));
		viewHolder.tv_amount.setText("代充" + jtt.amount + "元");
		viewHolder.tv_address.setText("地址：" + jtt.address);

		// The colour is reset to gray before the switch so a recycled row that showed a "2" entry
		// does not keep title_bg_color; only branch "2" overrides it.
		viewHolder.tv_statue.setTextColor(context.getResources().getColor(
				R.color.gray_textcolor));
		// For statue "1", only tv_dotwo shows. For "2", both buttons show. For "3", both buttons
		// are hidden and tv_forced_del appears. For "4", only tv_dotwo shows. GONE removes
		// tv_forced_del from the layout, while INVISIBLE keeps the buttons' space. A null statue
		// matches no branch.
		if ("1".equals(jtt.statue)) {
			viewHolder.tv_statue.setText("还未有人帮助代充");
			viewHolder.tv_dotwo.setText("取消");
			viewHolder.tv_dotwo.setVisibility(View.VISIBLE);
			viewHolder.tv_doone.setVisibility(View.INVISIBLE);
			viewHolder.tv_forced_del.setVisibility(View.GONE);
		} else if ("2".equals(jtt.statue)) {
			viewHolder.tv_statue.setTextColor(context.getResources().getColor(
					R.color.title_bg_color));
			viewHolder.tv_statue.setText(jtt.help_name + "申请代充");
			viewHolder.tv_dotwo.setText("同意");
			viewHolder.tv_doone.setText("拒绝");
			viewHolder.tv_dotwo.setVisibility(View.VISIBLE);
			viewHolder.tv_doone.setVisibility(View.VISIBLE);
			viewHolder.tv_forced_del.setVisibility(View.GONE);
		} else if ("3".equals(jtt.statue)) {
			viewHolder.tv_statue.setText("您已同意" + jtt.help_name + "代充");
			viewHolder.tv_dotwo.setVisibility(View.INVISIBLE);
			viewHolder.tv_doone.setVisibility(View.INVISIBLE);
			viewHolder.tv_forced_del.setVisibility(View.VISIBLE);
		} else if ("4".equals(jtt.statue)) {
			viewHolder.tv_statue.setText("已完成订单");
			viewHolder.tv_dotwo.setVisibility(View.VISIBLE);
			viewHolder.tv_doone.setVisibility(View.INVISIBLE);
			viewHolder.tv_doone.setVisibility(View.GONE);
			viewHolder.tv_dotwo.setText("删除");
			viewHolder.tv_forced_del.setVisibility(View.GONE);
		}
		// Loads the entry's pic with VolleyUtil.getOptions, which differs from the header options
		// the other adapters use for their logos.
		ImageLoader.getInstance().displayImage(jtt.pic, viewHolder.iv_logo,
				VolleyUtil.getOptions());
		return convertView;
	}

	class ViewHolder {
		RelativeLayout rl_bg;
		TextView tv_user, tv_statue, tv_amount, tv_address, tv_forced_del,
				tv_doone, tv_dotwo;
		ImageView iv_logo;
	}
}
