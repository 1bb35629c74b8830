/*
 * Presents a grid of ten payment categories whose icons and labels come from two parallel arrays
 * indexed by grid position. Tapping position 1, the mobile top-up entry, opens PhoneActivity;
 * every other position does nothing. The back image finishes the screen with the roll_down exit
 * animation.
 */
package com.brabebex.android.client;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

public class CardUseActivity extends Activity {

	private GridView card_gv;
	private ImageView one_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_lay);
		one_back = (ImageView) findViewById(R.id.one_back);
		card_gv = (GridView) findViewById(R.id.gv_apps);
		card_gv.setAdapter(new GridViewAdapter());
		one_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				// An enter animation of 0 plays nothing for the screen that reappears, while
				// roll_down plays as this one leaves.
				overridePendingTransition(0, R.anim.roll_down);
			}
		});
		card_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
	        public void onItemClick(AdapterView<?> arg0, View arg1,
	                int position, long arg3) {
	            // Positions count from 0, so case 1 is the second cell, labelled 手机充值.
	            switch (position) {
				case 1:
					Intent intent = new Intent();
					intent.setClass(CardUseActivity.this, PhoneActivity.class);
					startActivity(intent);
					overridePendingTransition(0, R.anim.roll_down);
					break;
				default:
					break;
				}
	        }
		});
	}

	public class GridViewAdapter extends BaseAdapter {
		/**
		 * items and str must stay the same length and in matching order, since getCount uses
		 * items.length and getView indexes both arrays with the same position.
		 */
		int[] items = { R.drawable.line, R.drawable.mobile, R.drawable.tv,
				R.drawable.fire, R.drawable.movie, R.drawable.water,
				R.drawable.caipiao, R.drawable.telt, R.drawable.plane,
				R.drawable.zhifb };
		String[] str = { "固话宽带", "手机充值", "有线电视", "燃气费", "电影票", "水费", "彩票", "电费",
				"机票", "支付宝" };
		LayoutInflater inflater = LayoutInflater.from(CardUseActivity.this);

		GridViewAdapter() {
		}

		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh cell is inflated on every call; convertView is not reused.
			View v = inflater.inflate(R.layout.gv_bus_items, null);
			ImageView iv = (ImageView) v.findViewById(R.id.gv_itemicon);
			TextView tv = (TextView) v.findViewById(R.id.gv_itemappname);
			tv.setTextColor(Color.BLACK);
			iv.setImageResource(items[position]);
			tv.setText(str[position]);
			return v;
		}
	}
}
