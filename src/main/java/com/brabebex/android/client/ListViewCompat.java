package com.brabebex.android.client;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The card list of activity_card_record (MyCardActivity, CardRecordActivity): a ListView; rows
 * that slide open handle their own swipes.
 */
public class ListViewCompat extends ListView {

	public ListViewCompat(Context context) {
		super(context);
	}

	public ListViewCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewCompat(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
