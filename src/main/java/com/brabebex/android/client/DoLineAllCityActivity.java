/*
 * Hosts one city's screen at a time inside an ActivityGroup. A child activity is started through
 * the LocalActivityManager, and its decor view is placed into containerBody. onCreate starts
 * DoNanChangActivity first, and the right_btn_line button opens a TitlePopup whose three items
 * swap the container to 南昌, 哈尔滨 or 宁波 and relabel the button. A back press with no repeat opens a
 * confirm dialog that finishes the group, and onDestroy releases the application's mBMapMan.
 */
package com.brabebex.android.client;

import android.app.ActivityGroup;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brabebex.android.tcpclient.util.MineAlert;

public class DoLineAllCityActivity extends ActivityGroup {

	private LinearLayout container = null;

	private Button right_btn_line;
	
	private TitlePopup titlePopup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layer_all_city);

		right_btn_line = (Button) findViewById(R.id.right_btn_line);

		container = (LinearLayout) findViewById(R.id.containerBody);

		// Cleared first so the container holds only the child view added next.
		container.removeAllViews();

		container.addView(getLocalActivityManager()
				.startActivity(
						"Module1",
						new Intent(DoLineAllCityActivity.this,
								DoNanChangActivity.class).addFlags(
								Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView());
		
		titlePopup = new TitlePopup(this, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		
		// Item order sets the position numbers the click listener switches on: 0 is 南昌, 1 is 哈尔滨,
		// 2 is 宁波.
		titlePopup.addAction(new ActionItem(this, "南昌", R.drawable.mm_title_btn_keyboard_normal));
		titlePopup.addAction(new ActionItem(this, "哈尔滨", R.drawable.mm_title_btn_keyboard_normal));
		titlePopup.addAction(new ActionItem(this, "宁波", R.drawable.mm_title_btn_keyboard_normal));
		
		right_btn_line.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				titlePopup.show(v);
			}
		});
		
	    //自定义 按钮添加 item 的监听器
	    titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
			
			@Override
			public void onItemClick(ActionItem item, int position) {
				// Each city keeps one fixed id in the LocalActivityManager, Module1 to Module3,
				// and case 0 uses the same Module1 id as onCreate.
				switch (position) {
				
				case 0:
					Toast.makeText(DoLineAllCityActivity.this, "加载布局的变化", Toast.LENGTH_LONG).show();
					container.removeAllViews();	
					container.addView(getLocalActivityManager()
							.startActivity(
									"Module1",
									new Intent(DoLineAllCityActivity.this,
											DoNanChangActivity.class).addFlags(
											Intent.FLAG_ACTIVITY_CLEAR_TOP))
							.getDecorView());
					right_btn_line.setText("南昌");
					break;
				case 1:
					container.removeAllViews();	
					container.addView(getLocalActivityManager()
							.startActivity(
									"Module2",
									new Intent(DoLineAllCityActivity.this,
											DoHaerBinActivity.class).addFlags(
											Intent.FLAG_ACTIVITY_CLEAR_TOP))
							.getDecorView());
					right_btn_line.setText("哈尔滨");
					Toast.makeText(DoLineAllCityActivity.this, "abc", Toast.LENGTH_LONG).show();
					break;
				case 2:
					container.removeAllViews();	
					container.addView(getLocalActivityManager()
							.startActivity(
									"Module3",
									new Intent(DoLineAllCityActivity.this,
											DoNingBoActivity.class).addFlags(
											Intent.FLAG_ACTIVITY_CLEAR_TOP))
							.getDecorView());
					right_btn_line.setText("宁波");
					break;
				}

			}
		});

	}
	
	
	//退出程序时的源弹出框
	public void finishthis() {
		
		// A new MineAlert is built on each call; only the first button's listener acts, by calling
		// finish(), while the second listener has an empty body.
		MineAlert ma = new MineAlert(DoLineAllCityActivity.this);
		
		ma.createAlert("提示", "确定退出吗", "确定", "取消", new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				finish();
			}
		}, new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back with no repeat asks before closing; the map manager is released in onDestroy.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finishthis();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		BMapApiDemoApp app = (BMapApiDemoApp)this.getApplication();
		// The null check and the reset to null let a later onDestroy skip a second destroy on the
		// shared app field.
		if (app.mBMapMan != null) {
			app.mBMapMan.destroy();
			app.mBMapMan = null;
		}
		super.onDestroy();
	}

}
