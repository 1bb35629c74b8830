/*
 * List adapter that shows Orderlist records as rows: the send date, the URL-decoded order status,
 * a card-city label and the amount in yuan. Recycled rows reuse their ViewHolder from the view
 * tag.
 */
package com.brabebex.android.client;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brabebex.init.Orderlist;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

public class DeAlMessage extends BaseAdapter {
	/**
	 * Reassigned on every getView call; it only holds the views of the row being bound.
	 */
	private ViewHolder holder;
	private LayoutInflater inflater;
	private List<Orderlist> items;

	public DeAlMessage(Context handler,List<Orderlist> rftli) {
		inflater = LayoutInflater.from(handler);
		items = rftli;

	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mention_message_list_item,
					null);
			holder = new ViewHolder();

			// The view ids do not match the holder names: the date goes to bankCard_tv, the status
			// to wdTime_tv, the amount to state_tv and the label to fee_tv.
			holder.details_time_tv = (TextView) convertView
					.findViewById(R.id.bankCard_tv);
			holder.details_orderstates = (TextView) convertView
					.findViewById(R.id.wdTime_tv);
			holder.details_amt = (TextView) convertView
					.findViewById(R.id.state_tv);
			holder.details_orderid = (TextView) convertView
					.findViewById(R.id.fee_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Orderlist ol = items.get(position);
		holder.details_time_tv.setText(ol.getSenddate());
		try {
			String orderStates = URLDecoder.decode(ol.getOrderstates(), "utf-8");
			// Only the exact decoded status "成功交易" gets black text on status and amount; any other
			// status gets 0xff38abda. Both colours are set every time because recycled rows keep
			// their last colour.
			if(TextUtils.equals(orderStates, "成功交易")){
				holder.details_orderstates.setTextColor(Color.BLACK);
				holder.details_amt.setTextColor(Color.BLACK);
			}else{
				holder.details_orderstates.setTextColor(0xff38abda);
				holder.details_amt.setTextColor(0xff38abda);
			}
			holder.details_orderstates.setText(orderStates);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		try {
			String city = URLDecoder.decode(ol.getYktname(), "utf-8");
			// By default the decoded name is followed by "一卡通充值"; the keys chongqing, nanchang and
			// qingdao replace that with fixed labels.
			holder.details_orderid.setText(city+"一卡通充值");
			
			if(city!=null&&city.equals("chongqing")){
			
				holder.details_orderid.setText("重庆一卡通消费");
			}else if(city!=null&&city.equals("nanchang")){
			
				holder.details_orderid.setText("南昌一卡通消费");
			}else if(city!=null&&city.equals("qingdao")){
			
				holder.details_orderid.setText("青岛一卡通消费");
			}
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The amount is parsed as an integer and divided by 100.0, so "1250" shows "+12.5元" and
		// "1000" shows "+10.0元"; a non-numeric value throws NumberFormatException.
		holder.details_amt.setText("+"+String.valueOf(Integer.valueOf(ol.getAmt()) / 100.0)+"元");
		return convertView;

	}

	private class ViewHolder {
		TextView details_time_tv;
		TextView details_orderstates;
		TextView details_amt;
		TextView details_orderid;

	}

}
