/*
 * Shows the no-network layout with a title chosen from the "type" intent extra and enables the
 * back action through registerBack.
 */
package com.brabebex.android.client;

import android.os.Bundle;

import com.bellerio.activity.base.BaseActivity;

public class NoNetActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_no_net);
		// A missing extra gives -1, which, like any value outside 1 to 7, falls through to default
		// and sets no title.
		int type = getIntent().getIntExtra("type", -1);
		switch (type) {
		case 1:
			setTitle(R.string.title_goin, true, 1, R.drawable.ic_btn_back, true, 0, R.string.kong);
			break;
		case 2:
			setTitle(R.string.main_record, true, 1, R.drawable.ic_btn_back, true, 0, R.string.kong);
			break;
		case 3:
			setTitle(R.string.main_youhuij, true, 1, R.drawable.ic_btn_back, true, 0, R.string.kong);
			break;
		case 4:
			setTitle(R.string.main_mycard, true, 1, R.drawable.ic_btn_back, true, 0, R.string.kong);
			break;
		case 5:
			setTitle(R.string.main_order, true, 1, R.drawable.ic_btn_back, true, 0, R.string.kong);
			break;
		case 6:
			setTitle(R.string.main_jilu, true, 1, R.drawable.ic_btn_back, true, 0, R.string.kong);
			break;
		case 7:
			setTitle(R.string.branch_yearverify, true, 1, R.drawable.ic_btn_back, true, 0,
					R.string.kong);
			break;

		default:
			break;
		}

		// Called for every type, including unknown ones, after any title is set.
		registerBack();
	}
}
