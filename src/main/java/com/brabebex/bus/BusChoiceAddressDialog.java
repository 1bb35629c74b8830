/*
 * Shows a translucent dialog listing address strings, each with an icon chosen by its position,
 * and reports the row the user taps. The caller's Handler receives MSG_ID_CHOICE_ADDRESS_CLICK
 * with the row index under "index", and the dialog then closes. Mapping the index back to an
 * address is left to the caller. updateAdapter changes listData in place and refreshes the same
 * adapter, so the shown list follows it.
 */
package com.brabebex.bus;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.brabebex.android.client.R;
import com.brabebex.util.LocationUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusChoiceAddressDialog {

	private Dialog dialog;

	private ListView listView;

	private Context context;

	/**
	 * Receives every choice message; the dialog keeps no result of its own.
	 */
	private Handler handler;

	private MySimpleAdapter mySimpleAdapter;

	// 创建dialog监听级
	private MyOnItemClickListener myOnItemClickListener;

	private ArrayList<HashMap<String, Object>> listData;

	// simpleAdapter
	private int resource = R.layout.bus_index_menu_adapter;
	/**
	 * from and to pair by position: "logo" binds to the image view and "data" to the text view.
	 */
	private int[] to = { R.id.imageView_bus_menu, R.id.textView_bus_menu };
	private String[] from = { "logo", "data" };

	public BusChoiceAddressDialog(Context context, Handler handler,
			ArrayList<String> listDatas) {
		this.context = context;
		this.handler = handler;
		// 获取dialog
		dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.bus_index_menu);
		// 获取listView
		listView = (ListView) dialog
				.findViewById(R.id.listview_bus_index_menu);
		// 创建ListView监听
		myOnItemClickListener = new MyOnItemClickListener();
		// 组织listView数据
		listData = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < listDatas.size(); i++) {
			HashMap<String, Object> data = new HashMap<String, Object>();
			// Row 0 gets the location icon, row 1 the search icon, and every later row the
			// user-address icon, so the order of listDatas decides the icons.
			if (i == 0) {
				data.put("logo", R.drawable.location1);
			} else if(i==1){
				data.put("logo",R.drawable.ic_search_icon);
			}else {
				data.put("logo", R.drawable.useraddress);
			}
			data.put("data", listDatas.get(i));
			listData.add(data);
		}
		mySimpleAdapter = new MySimpleAdapter(context, listData, resource,
				from, to);
		listView.setAdapter(mySimpleAdapter);
		// 为listView设置监听
		listView.setOnItemClickListener(myOnItemClickListener);
	}

	public void show() {
		// 拿到Dialog窗口的WindowManger.LayoutParams
		WindowManager.LayoutParams params = dialog.getWindow()
				.getAttributes();
		// 设置透明度(0.0到1.0)
		params.alpha = 0.7f;
		// A negative y shifts the window up from where its gravity places it.
		params.y = -100;
		// 重新设置Window窗口
		dialog.getWindow().setAttributes(params);
		dialog.show();
	}

	// 创建listView监听
	private class MyOnItemClickListener implements AdapterView.OnItemClickListener {
		/**
		 * Sends MSG_ID_CHOICE_ADDRESS_CLICK with the clicked row index in "index"; the handler's
		 * owner maps it back to its own list.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Message message = handler
					.obtainMessage(LocationUtil.MSG_ID_CHOICE_ADDRESS_CLICK);
			Bundle bundel = new Bundle();
			bundel.putInt("index", position);
			message.setData(bundel);
			handler.sendMessage(message);
			// Dismissed after sending, so one tap yields one message.
			dialog.dismiss();
		}
	}

	// 创建simpleAdapter
	private class MySimpleAdapter extends SimpleAdapter {

		public MySimpleAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource,
				String[] from, int[] to) {
			super(context, data, resource, from, to);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Delegates unchanged; rows are bound only by SimpleAdapter's from/to mapping.
			return super.getView(position, convertView, parent);
		}
	}

	// 创建按钮点击监听，按钮id减去基数即为列表下标
	private class MyOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Sends the same message as a row tap, so the receiver cannot tell the two sources
			// apart.
			int index = v.getId() - 13056;
			Message message = handler
					.obtainMessage(LocationUtil.MSG_ID_CHOICE_ADDRESS_CLICK);
			Bundle bundel = new Bundle();
			bundel.putInt("index", index);
			message.setData(bundel);
			handler.sendMessage(message);
			dialog.dismiss();
		}
	}

	// 更新listView
	public void updateAdapter(String newAddress) {
		// New entries always get the user-address icon.
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("logo", R.drawable.useraddress);
		data.put("data", newAddress);
		// Inserts after the first three fixed rows, so listData must already hold at least three
		// entries, or add throws IndexOutOfBoundsException.
		listData.add(3, data);
		// Keeps at most eight rows. With eight rows, the insert makes nine and index 8, the last
		// row, is dropped.
		while (listData.size() > 8) {
			listData.remove(8);
		}
		// The adapter wraps this same list, so notifying it is enough to redraw the rows.
		mySimpleAdapter.notifyDataSetChanged();
	}
}
