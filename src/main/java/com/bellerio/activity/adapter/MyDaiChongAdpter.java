/*
 * Binds OrderBean entries to list rows showing a name, a distance in metres, an amount, an
 * address, a logo and a status line with two action buttons. The text, colour and background of
 * those parts depend on the entry's statue field. Rows are inflated once and reused through a
 * ViewHolder kept in the row's tag, and each bind rewrites every field from the entry at that
 * position. Clicks on the two buttons go to the shared MyClicker as code 1 or 2, together with the
 * clicked view, whose tag holds the current entry.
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
import com.bellerio.activity.base.MyClicker;
import com.bellerio.activity.bean.OrderListBean.OrderBean;
import com.bellerio.activity.http.VolleyUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyDaiChongAdpter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Kept by reference; a null argument is replaced with an empty list in setData, so getCount
	 * never sees null.
	 */
	private List<OrderBean> arrayList;
	private MyClicker myClicker;

	public MyDaiChongAdpter(Context context, List<OrderBean> arrayList,
			MyClicker myClicker) {
		this.context = context;
		setData(arrayList);
		this.inflater = LayoutInflater.from(context);
		this.myClicker = myClicker;
	}

	/**
	 * Null gives an empty ArrayList, so the list shows no rows; otherwise the caller's list is
	 * used directly, without a copy.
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
		// The position serves as the id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only a fresh row needs its views looked up and its listeners attached; a recycled row
		// brings its ViewHolder back through getTag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.bellerio_item_mydaichong,
					null);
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
			viewHolder.tv_distance = (TextView) convertView
					.findViewById(R.id.tv_distance);
			viewHolder.tv_doone = (TextView) convertView
					.findViewById(R.id.tv_doone);
			viewHolder.tv_dotwo = (TextView) convertView
					.findViewById(R.id.tv_dotwo);
			viewHolder.iv_logo = (ImageView) convertView
					.findViewById(R.id.iv_logo);
			// Each listener is created once per inflated row and calls MyClicker.doWork with 1 for
			// tv_doone and 2 for tv_dotwo.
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
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		OrderBean jtt = arrayList.get(position);
		// Refreshed on every bind so that a click on a recycled row refers to this position's
		// entry, not the one it showed before.
		viewHolder.tv_doone.setTag(jtt);
		viewHolder.tv_dotwo.setTag(jtt);
		viewHolder.tv_user.setText(jtt.name);
		// String concatenation builds the labels: a distance of 120 gives "距你120米" and an amount
		// of 50 gives "代充50元". A null field appears as the text "null".
		viewHolder.tv_distance.setText("距你" + jtt.distance + "米");
		viewHolder.tv_amount.setText("代充" + jtt.amount + "元");
		viewHolder.tv_address.setText("地址:" + jtt.address);
		// For statue "1", the status uses title_bg_color and both buttons get the gray background.
		// For "2", the status is gray and both buttons are orange. For "3", only tv_dotwo shows,
		// with an orange background, and the status includes the entry's integral. A null statue
		// matches no branch.
		if ("1".equals(jtt.statue)) {
			viewHolder.tv_statue.setText("等待对方确认");
			viewHolder.tv_statue.setTextColor(context.getResources().getColor(
					R.color.title_bg_color));
			viewHolder.tv_dotwo.setText("无法拨打");
			viewHolder.tv_doone.setText("代充");
			viewHolder.tv_dotwo.setVisibility(View.VISIBLE);
			viewHolder.tv_doone.setVisibility(View.VISIBLE);
			// Drawables are fetched from resources on each bind and applied with
			// View.setBackground.
			viewHolder.tv_dotwo.setBackground(context.getResources()
					.getDrawable(R.drawable.circle_gray_bg));
			viewHolder.tv_doone.setBackground(context.getResources()
					.getDrawable(R.drawable.circle_gray_bg));
		} else if ("2".equals(jtt.statue)) {
			viewHolder.tv_statue.setTextColor(context.getResources().getColor(
					R.color.gray_textcolor));
			viewHolder.tv_statue.setText("对方已确认");
			viewHolder.tv_dotwo.setText("立即拨打");
			viewHolder.tv_doone.setText("代充");
			viewHolder.tv_dotwo.setVisibility(View.VISIBLE);
			viewHolder.tv_doone.setVisibility(View.VISIBLE);
			viewHolder.tv_dotwo.setBackground(context.getResources()
					.getDrawable(R.drawable.circle_orange_bg));
			viewHolder.tv_doone.setBackground(context.getResources()
					.getDrawable(R.drawable.circle_orange_bg));
		} else if ("3".equals(jtt.statue)) {
			viewHolder.tv_statue.setText("您完成充值，获取" + jtt.integral + "积分");
			viewHolder.tv_dotwo.setText("删除");
			viewHolder.tv_doone.setText("");
			viewHolder.tv_dotwo.setVisibility(View.VISIBLE);
			viewHolder.tv_doone.setVisibility(View.INVISIBLE);
			viewHolder.tv_statue.setTextColor(context.getResources().getColor(
					R.color.orange));
			viewHolder.tv_dotwo.setBackground(context.getResources()
					.getDrawable(R.drawable.circle_orange_bg));
			viewHolder.tv_doone.setBackground(context.getResources()
					.getDrawable(R.drawable.circle_gray_bg));
		}
		// Called on every bind, so a recycled ImageView is pointed at this entry's logo URL;
		// loading uses the options from VolleyUtil.getHeadderOptions.
		ImageLoader.getInstance().displayImage(jtt.logo, viewHolder.iv_logo,
				VolleyUtil.getHeadderOptions());
		return convertView;
	}

	class ViewHolder {
		RelativeLayout rl_bg;
		TextView tv_user, tv_statue, tv_amount, tv_address, tv_distance,
				tv_doone, tv_dotwo;
		ImageView iv_logo;
	}
}
