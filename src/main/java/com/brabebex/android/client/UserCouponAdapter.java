/*
 * Renders coupon entries as rows in alternating colours, each showing the amount, coupon number,
 * source, validity period and a status label. getCount and getItem read mFilted when it is set and
 * items otherwise. Row views are recycled through a ViewHolder stored in each view's tag, so every
 * field a row sets must be set again or reset on each bind.
 */
package com.brabebex.android.client;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class UserCouponAdapter extends BaseAdapter {
	private static final String TAG = "ContentAdapter";

	private ArrayList<UserCouponModel> items = new ArrayList<UserCouponModel>();

	/**
	 * When non-null, getCount and getItem use this list instead of items.
	 */
	public ArrayList<UserCouponModel> mFilted;

	private LayoutInflater mInflater;

	/**
	 * Holds the holder of the row bound most recently.
	 */
	private ViewHolder holder;

	private Context c;

	/**
	 * The list is kept by reference, so the caller's later changes to it show on the next redraw.
	 */
	public UserCouponAdapter(Context context, ArrayList<UserCouponModel> list) {
		this.mInflater = LayoutInflater.from(context);
		this.c = context;
		this.items = list;
	}

	public ArrayList<UserCouponModel> getItems() {
		return items;
	}

	public void setItems(ArrayList<UserCouponModel> items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		if (mFilted != null)
			return mFilted.size();
		else
			return items.size();
	}

	@Override
	public UserCouponModel getItem(int position) {
		if (mFilted != null)
			return mFilted.get(position);
		else
			return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they do not stay stable when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.coupon_item, null);
			holder = new ViewHolder();
			holder.activename = (TextView) convertView.findViewById(R.id.coupon_name);
			holder.amt = (TextView) convertView.findViewById(R.id.amt);
			holder.couponId = (TextView) convertView.findViewById(R.id.tv_coupon_num);
			holder.status = (TextView) convertView.findViewById(R.id.status_tv);
			holder.finishtime = (TextView) convertView.findViewById(R.id.finishtime_tv);
			holder.icon = (LinearLayout) convertView.findViewById(R.id.icon);
			// The icon's background from the layout is saved once per inflated row so that a
			// recycled row can get it back.
			holder.defaultIconBg = holder.icon.getBackground();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Even positions get the grey colour and odd positions white.
		if (position % 2 == 0) {
			convertView.setBackgroundColor(c.getResources().getColor(R.color.item_gary));
		} else {
			convertView.setBackgroundColor(c.getResources().getColor(R.color.white));
		}
		// The icon background is set for this activity id and restored to the layout's original
		// background otherwise, so a recycled row view does not keep it.
		if (items.get(position).getActiveid().equals("NC100017")) {
			holder.icon.setBackgroundResource(R.drawable.ic_lihk);
		} else {
			holder.icon.setBackgroundDrawable(holder.defaultIconBg);
		}
		
		holder.amt.setText(items.get(position).getAmt()+"");
		holder.couponId.setText("编号：" + items.get(position).getCouponid());
		holder.activename.setText("来源：" + items.get(position).getActivename());
		// A sentinel overdue time shows a permanent-validity label instead of a date range.
		if (items.get(position).getOverduetime().equals("9999-99-99 99:99:99")) {
			holder.finishtime.setText("有效期：永久");
		}else {
			// An empty or unparsable time becomes an empty string, so a row with a valid born time
			// and an empty overdue time reads "yyyy.MM.dd - ".
			String startTime = "";
			String endTime = "";
			if (!items.get(position).getBorntime().equals("")) {
				startTime = this.formatTimeString(items.get(position).getBorntime());
			}
			if (!items.get(position).getOverduetime().equals("")) {
				endTime = this.formatTimeString(items.get(position).getOverduetime());
			}
			holder.finishtime.setText(startTime + " - " + endTime);
		}
		// Status codes 0 to 4, trimmed, map to unused, locked, used, expired and not-yet-active
		// labels; any other value empties the text so a recycled row drops its old label.
		if ("0".equals(items.get(position).getStatus().trim())) {
			holder.status.setText("未使用");
		} else if ("1".equals(items.get(position).getStatus().trim())) {
			holder.status.setText("锁定");
		} else if ("2".equals(items.get(position).getStatus().trim())) {
			holder.status.setText("已使用");
		} else if ("3".equals(items.get(position).getStatus().trim())) {
			holder.status.setText("已过期");
		} else if ("4".equals(items.get(position).getStatus().trim())) {
			holder.status.setText("未启用");
		} else {
			holder.status.setText("");
		}
		return convertView;
	}

	private class ViewHolder {
		LinearLayout icon;
		Drawable defaultIconBg;
		TextView activename, amt, couponId, status, finishtime;
	}

	/**
	 * Converts yyyy-MM-dd HH:mm:ss text to yyyy.MM.dd. SimpleDateFormat is lenient by default, so
	 * out-of-range fields roll over instead of failing, while text that does not match the pattern
	 * gives an empty string.
	 */
	private String formatTimeString(String timeString) {
		if (TextUtils.isEmpty(timeString)) {
			return "";
		} 
		
		DateFormat oldDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		try {
			Date timedDate = oldDateFormat.parse(timeString);
			DateFormat newDateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
			return newDateFormat.format(timedDate);
		} catch (ParseException e) {
			e.printStackTrace();
			return "";
		}
	}

}
