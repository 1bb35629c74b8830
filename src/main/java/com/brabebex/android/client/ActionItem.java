package com.brabebex.android.client;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * TitlePopup 的一项：图标和文字
 */
public class ActionItem {
	public Drawable mDrawable;
	public CharSequence mTitle;

	public ActionItem(Context context, String title, int drawableId) {
		this.mTitle = title;
		this.mDrawable = context.getResources().getDrawable(drawableId);
	}
}
