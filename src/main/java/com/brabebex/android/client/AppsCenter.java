/*
 * Inflates the appscenter layout into a standalone view that a host takes with getView. Taps on
 * the chat_flip image are forwarded to the FlipperLayout.OnOpenListener supplied through
 * setOnOpenListener.
 */
package com.brabebex.android.client;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

/**
 * 
 * @ClassName: AppsCenter
 * @Description: 应用中心
 */
public class AppsCenter {

	/**
	 * Null until setOnOpenListener runs, and read again on every click. Taps before a listener is
	 * set do nothing, and the listener can be replaced later.
	 */
	private FlipperLayout.OnOpenListener mOnOpenListener;

	private View mAppsCenter;
	private ImageView mFlip;
	private Button phone_btn;
	// 返回按钮
	private ImageButton backbtn;

	public AppsCenter(Context context) {

		mAppsCenter = LayoutInflater.from(context).inflate(
				R.layout.appscenter, null);
		// The lookups must run before setListener, which dereferences mFlip.
		findViewById();
		setListener();
	}

	private void findViewById() {
		mFlip = (ImageView) mAppsCenter.findViewById(R.id.chat_flip);
		phone_btn = (Button) mAppsCenter.findViewById(R.id.phone_btn);
		backbtn = (ImageButton) mAppsCenter.findViewById(R.id.imageButton1);
	}

	private void setListener() {
		mFlip.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (mOnOpenListener != null) {
					mOnOpenListener.open();
				}
			}
		});
		
	}

	public View getView() {
		return mAppsCenter;
	}

	public void setOnOpenListener(FlipperLayout.OnOpenListener listener) {
		mOnOpenListener = listener;
	}
}
