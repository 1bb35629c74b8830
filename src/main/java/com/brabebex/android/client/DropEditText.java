package com.brabebex.android.client;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListPopupWindow;

/**
 * 下拉选择框：点击时在下方列出adapter的各项，选中一项后显示该项文字，
 * 并发出REFRESH_UI广播（REFRESH_UI_BB=refreshUI_BB）让所在界面重新计算。
 */
public class DropEditText extends EditText implements View.OnClickListener, AdapterView.OnItemClickListener {
	private final ListPopupWindow mPopup;

	public DropEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(false);
		setOnClickListener(this);
		mPopup = new ListPopupWindow(context);
		mPopup.setAnchorView(this);
		mPopup.setModal(true);
		mPopup.setOnItemClickListener(this);
	}

	/** 设置下拉列表的数据 */
	public void setAdapter(BaseAdapter adapter) {
		mPopup.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		mPopup.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		setText(String.valueOf(parent.getItemAtPosition(position)));
		mPopup.dismiss();
		Intent intent = new Intent("com.brabebex.android.client.REFRESH_UI");
		intent.putExtra("REFRESH_UI_BB", "refreshUI_BB");
		getContext().sendBroadcast(intent);
	}
}
