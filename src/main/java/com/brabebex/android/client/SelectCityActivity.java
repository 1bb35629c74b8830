package com.brabebex.android.client;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bellerio.activity.base.BaseActivity;

/**
 * 选择城市：首页的城市标签打开（extra cityName 为定位城市）；选中后以 resultCode 1 返回
 * cityName（不带“市”）和 cityId。
 */
public class SelectCityActivity extends BaseActivity {

	private static final String TAG = "SelectCityActivity";

	// 与首页广告的城市一致
	private String mCity[] = new String[] { "北京", "沈阳", "成都", "重庆", "金华", "南昌", "青岛", "深圳",
			"潍坊", "台州", "厦门", "泉州", "绍兴", "常熟", "清远" };
	private String mCityCode[] = new String[] { "100000", "110000", "610000", "404100", "321000",
			"330000", "266000", "518000", "261000", "318000", "361000", "362000", "312000", "215500",
			"511500" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_list_page);
		setTitle(R.string.start_select_city_title, true, TITLE_TYPE_IMG, R.drawable.ic_btn_back,
				false, TITLE_TYPE_TEXT, "");
		registerBack();
		String located = getIntent().getStringExtra("cityName");
		((TextView) findViewById(R.id.start_list_head)).setText(getString(
				R.string.start_select_city_now, TextUtils.isEmpty(located) ? "正在定位..." : located));
		ListView list = (ListView) findViewById(R.id.start_list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mCity));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DebugManager.printlni(TAG, "city " + mCity[position] + " " + mCityCode[position]);
				Intent data = new Intent();
				data.putExtra("cityName", mCity[position]);
				data.putExtra("cityId", mCityCode[position]);
				setResult(1, data);
				finish();
			}
		});
	}
}
