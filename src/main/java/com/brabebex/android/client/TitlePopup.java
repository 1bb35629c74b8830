package com.brabebex.android.client;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 标题栏按钮下弹出的选项列表；点一项即关闭并报告该项及其序号
 */
public class TitlePopup extends PopupWindow {
	private final Context mContext;
	private final ArrayList<ActionItem> mActionItems = new ArrayList<ActionItem>();
	private final ListView mListView;
	private OnItemOnClickListener mItemOnClickListener;

	public interface OnItemOnClickListener {
		void onItemClick(ActionItem item, int position);
	}

	public TitlePopup(Context context, int width, int height) {
		super(context);
		mContext = context;
		setWidth(width);
		setHeight(height);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		mListView = new ListView(context);
		mListView.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return mActionItems.size();
			}

			@Override
			public Object getItem(int position) {
				return mActionItems.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView textView = convertView == null ? new TextView(mContext) : (TextView) convertView;
				ActionItem item = mActionItems.get(position);
				textView.setPadding(20, 16, 40, 16);
				textView.setTextSize(16);
				textView.setText(item.mTitle);
				textView.setCompoundDrawablesWithIntrinsicBounds(item.mDrawable, null, null, null);
				textView.setCompoundDrawablePadding(10);
				return textView;
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				if (mItemOnClickListener != null) {
					mItemOnClickListener.onItemClick(mActionItems.get(position), position);
				}
			}
		});
		setContentView(mListView);
	}

	public void addAction(ActionItem action) {
		if (action != null) {
			mActionItems.add(action);
		}
	}

	/** 显示在 view 下方 */
	public void show(View view) {
		showAsDropDown(view);
	}

	public void setItemOnClickListener(OnItemOnClickListener onItemOnClickListener) {
		mItemOnClickListener = onItemOnClickListener;
	}
}
