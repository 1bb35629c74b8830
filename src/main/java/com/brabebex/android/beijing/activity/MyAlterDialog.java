/*
 * Modal confirmation dialog that shows a caller-supplied message. Pressing either button posts
 * BUTTON_OK_CLICKED or BUTTON_CANCLE_CLICKED to the caller's Handler and then closes the dialog.
 */
package com.brabebex.android.beijing.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.brabebex.android.client.R;

public class MyAlterDialog extends Dialog implements View.OnClickListener {
	private Handler handler;
	private TextView button_ok;
	private TextView button_cancle;
	private TextView textview_textinfo;
	private String info;
	
	public static final int BUTTON_OK_CLICKED = 0xb0;
	public static final int BUTTON_CANCLE_CLICKED = 0xb1;

	public MyAlterDialog(Context context, Handler handler, String info) {
		super(context);
		this.handler = handler;
		this.info = info;
		// Not cancelable, so back presses or outside touches cannot close it; the user can close
		// it only with the two buttons.
		setCancelable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android requires window features to be
		// requested before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_alter);
		getWindow().setBackgroundDrawableResource(R.drawable.alter_backgroud);
		button_ok = (TextView) findViewById(R.id.button_ok);
		button_cancle = (TextView) findViewById(R.id.button_cancle);
		textview_textinfo = (TextView) findViewById(R.id.textView_textinfo);
		button_ok.setOnClickListener(this);
		button_cancle.setOnClickListener(this);
		textview_textinfo.setText(info);

	}

	@Override
	public void onClick(android.view.View view) {
		if (view.getId() == R.id.button_ok) {
			handler.sendEmptyMessage(BUTTON_OK_CLICKED);
		} else if (view.getId() == R.id.button_cancle) {
			handler.sendEmptyMessage(BUTTON_CANCLE_CLICKED);
		}
		// Runs after the message is queued, so the handler still receives the click even though
		// the dialog is already gone.
		dismiss();
	}
}
