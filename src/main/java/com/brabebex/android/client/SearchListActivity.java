/*
 * Shows a fixed list of city names beside a letter bar. Touching a letter finds the first entry
 * that starts with that string and scrolls the list to it. The letter is then shown in an overlay,
 * and a delayed runnable posted on the handler hides it after 1.5 seconds.
 */
package com.brabebex.android.client;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.regex.Pattern;

public class SearchListActivity extends Activity implements
		MyLetterView.OnTouchingLetterChangedListener {
	/**
	 * The list holds duplicate names, such as "北京" three times, so only the first copy can be
	 * reached through alphaIndexer.
	 */
	public static final String[] sCheeseStrings = { "宁波", "嘉兴", "重庆", "哈尔滨","南昌", "绍兴", "长春", "北京", "武汉", "上海","广州", "厦门","北京","上海","南昌","北京" };
	private ListView personList;
	private TextView overlay;
	private MyLetterView myView;
	private OverlayThread overlayThread = new OverlayThread();
	private Window window;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_city_list);
		personList = (ListView) findViewById(R.id.lvShow);
		personList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, sCheeseStrings));
		personList.setTextFilterEnabled(true);
		myView = (MyLetterView) findViewById(R.id.myView);
		myView.setOnTouchingLetterChangedListener(this);
		overlay = (TextView) findViewById(R.id.tvLetter);
		overlay.setVisibility(View.INVISIBLE);
		
	}

	private class OverlayThread implements Runnable {
		public void run() {
			overlay.setVisibility(View.GONE);
		}
	}

	private Handler handler = new Handler();

	@Override
	public void onTouchingLetterChanged(String s) {
		// alphaIndexer returns the array length when nothing matches, so this guard ignores
		// letters without an entry; for example, "Z" against these names gives 16 and changes
		// nothing.
		if (alphaIndexer(s) < sCheeseStrings.length) {
			int position = alphaIndexer(s);
			personList.setSelection(position);
			overlay.setText(s);
			overlay.setVisibility(View.VISIBLE);
			// Dropping the pending hide before posting a new one restarts the 1500 ms window, so
			// quick touches keep the overlay visible.
			handler.removeCallbacks(overlayThread);
			handler.postDelayed(overlayThread, 1500);
		}
	}

	/**
	 * Scans in order and returns the index of the first name starting with s, or
	 * sCheeseStrings.length (16) if none does.
	 */
	public static int alphaIndexer(String s) {
		int i = 0;
		for (i = 0; i < sCheeseStrings.length; i++) {
			if (sCheeseStrings[i].startsWith(s)) {
				break;
			}
		}
		return i;
	}
	
	/**
	 * Returns the upper-cased first non-blank character when it is an ASCII letter, and "#"
	 * otherwise; for example, " beijing" gives "B", while "北京", null or "  " give "#".
	 */
	private String getAlpha(String str) {
		if (str == null) {
			return "#";
		}

		if (str.trim().length() == 0) {
			return "#";
		}

		char c = str.trim().substring(0, 1).charAt(0);

		// 正则表达式，判断首字母是否是英文字母
		Pattern pattern = Pattern.compile("^[A-Za-z]+{1}");
		if (pattern.matcher(c + "").matches()) {
			return (c + "").toUpperCase();
		} else {
			return "#";
		}
	}
	
}
