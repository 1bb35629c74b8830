package com.brabebex.android.client;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 旧版主界面（OpenActivity）的菜单：点一项把该页面的序号交给 onChangeViewListener，
 * 0 首页、3 我的位置、5 关于我们。
 */
public class Desktop {

	public interface onChangeViewListener {
		void onChangeView(int viewIndex);
	}

	private final View mDesktop;
	private onChangeViewListener mOnChangeViewListener;

	public Desktop(Context context) {
		mDesktop = LayoutInflater.from(context).inflate(R.layout.desktop, null);
		setItem(R.id.desktop_home, 0);
		setItem(R.id.desktop_location, 3);
		setItem(R.id.desktop_version, 5);
	}

	private void setItem(int id, final int viewIndex) {
		mDesktop.findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnChangeViewListener != null) {
					mOnChangeViewListener.onChangeView(viewIndex);
				}
			}
		});
	}

	public View getView() {
		return mDesktop;
	}

	public void setOnChangeViewListener(onChangeViewListener listener) {
		mOnChangeViewListener = listener;
	}
}
