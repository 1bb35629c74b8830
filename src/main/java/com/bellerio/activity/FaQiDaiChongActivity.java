/*
 * Collects an amount, a phone number, a distance value and a city number, and sends them to the
 * server with HttpMethodUtil.setrecharge while an AMap view shows the current location from
 * BMapApiDemoApp.currlocation. onCreate builds the views and listeners, reads the city number from
 * the launching intent, then picks a card label from BMapApiDemoApp.city or closes the screen for
 * cities it does not list. Chip taps in onClick keep amount and mile in fields that the submit
 * listener validates and sends. The reply comes back through backSuccessHttp, and the map view
 * gets each lifecycle call forwarded from the activity.
 */
package com.bellerio.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.bellerio.activity.http.HttpStaticApi;
import com.brabebex.android.client.BMapApiDemoApp;
import com.brabebex.android.client.DebugManager;
import com.brabebex.android.client.R;
import com.brabebex.android.client.UIUtil;
import com.brabebex.util.StringUtils;
import com.bellerio.activity.base.BaseActivity;
import com.bellerio.activity.bean.DataBean;
import com.bellerio.activity.http.HttpMethodUtil;
import com.bellerio.activity.util.DialogUtil;
import com.bellerio.activity.util.GsonUtil;
import com.bellerio.activity.util.StringUtil;
import com.bellerio.activity.util.ToastUtil;

public class FaQiDaiChongActivity extends BaseActivity implements OnClickListener {
    private EditText et_phone, et_amount;
    private TextView tv_one, tv_two, tv_fabu, tv_city, tv_locatioin, tv_cancel_dialog, tv_sure_dialog, cextView2,
	    cextView3, cextView4, extView2, extView3, extView4;
    private Dialog dialog;
    private View dialogview;
    private ImageView iv_fenge;
    /**
     * Request values kept between taps: amount and mile hold the chosen chip values as strings,
     * phone is copied from et_phone on submit, and citynum comes from the intent extra "data".
     */
    private String amount, phone, cardnum, citynum, mile;
    private static final String TAG = "HelpAddActivity";
    Context context;
    private MapView mapView;
    private AMap aMap;
    private LatLng latlnt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	setContentView(R.layout.bellerio_activity_faqichongzhi);
	setTitle(R.string.faqidaichong, true, 1, R.drawable.ic_btn_back, false, 0, R.string.kong);
	context = this.getBaseContext();
	// Order matters: initView must find the views before setListener attaches handlers to them.
	initView();
	setListener();
	initData();
	registerBack();
	// Default distance, the same value the extView2 option sets; the distance options overwrite it
	// later.
	mile = "500";
	// The city name from the application selects the card label; it must not be null, since equals
	// is called on it.
	String city = BMapApiDemoApp.city;

	if (city.equals("北京市")) {
	    tv_city.setText("北京市政一卡通");
	    Toast.makeText(this, "当前城市暂不支持代充", Toast.LENGTH_LONG).show();
	    // finish() only schedules closing, so onCreate continues below and still sets up the map.
	    finish();
	} else if (city.equals("深圳市")) {
	    tv_city.setText("深圳通");
	} else if (city.equals("成都市")) {
	    tv_city.setText("成都天府通");
	} else if (city.equals("青岛市")) {
	    tv_city.setText("青岛琴岛通");
	} else if (city.equals("南昌市")) {
	    tv_city.setText("洪城一卡通");
	} else if (city.equals("沈阳市")) {
	    tv_city.setText("盛京通");
	} else if (city.equals("重庆市")) {
	    tv_city.setText("宜居畅通卡");
	} else if (city.equals("厦门市")) {
	    tv_city.setText("e通卡");
	} else if (city.equals("绍兴市")) {
	    tv_city.setText("绍兴一卡通");
	} else if (city.equals("台州市")) {
	    tv_city.setText("台州一卡通");
	} else if (city.equals("潍坊市")) {
	    tv_city.setText("潍坊一卡通");
	} else if (city.equals("金华市")) {
	    tv_city.setText("金华一卡通");
	} else if (city.equals("清远市")) {
	    tv_city.setText("清远一卡通");
	} else if (city.equals("泉州市")) {
	    tv_city.setText("泉州一卡通");
	} else if (city.equals("常熟市")) {
	    tv_city.setText("常熟一卡通");
	} else {
	    Toast.makeText(this, "当前城市暂不支持代充", Toast.LENGTH_LONG).show();
	    finish();
	}
	// Default amount of 50, the same value the cextView2 option sets.
	amount = "50";
	// currlocation must be non-null here and in the map setup below.
	tv_locatioin.setText(BMapApiDemoApp.currlocation.getAddress());

	mapView.onCreate(savedInstanceState);// 必须调用，完成地图初始化

	// The map is fetched after mapView.onCreate so that it exists, and only when aMap is not yet
	// set.
	if (aMap == null) {
	    aMap = mapView.getMap();
	}
	// latlnt must be set before addMarker, which places the pin at it.
	latlnt = new LatLng(BMapApiDemoApp.currlocation.getLatitude(), BMapApiDemoApp.currlocation.getLongitude());
	addMarker();
	// Two separate camera updates: the first centers on the current position and the second sets
	// zoom level 15 without moving the center.
	aMap.moveCamera(CameraUpdateFactory
		.changeLatLng(new LatLng(BMapApiDemoApp.currlocation.getLatitude(),
			BMapApiDemoApp.currlocation.getLongitude())));
	aMap.moveCamera(CameraUpdateFactory.zoomTo(15));

    }

    private void initData() {

	// Without the "data" extra, citynum stays null and is passed as null to setrecharge.
	if (getIntent().hasExtra("data"))
	    citynum = getIntent().getStringExtra("data");

    }

    private void setListener() {
	tv_fabu.setOnClickListener(new OnClickListener() {
	    // 1  充值费用
	    // 2  手机号
	    @Override
	    public void onClick(View v) {
		// Concatenating with "" turns the Editable into a String.
		phone = "" + et_phone.getText();
		// Checks run in order and stop at the first failure, each with its own toast: amount must
		// be numeric, a multiple of 10 and at most 500, then phone must be non-empty and pass both
		// phone checks. For example, 50 gives 50 % 10 == 0 and 50 ≤ 500, so it passes, while a
		// numeric 505 gives 505 % 10 == 5 and is rejected.
		if (StringUtil.isNumber(amount)) {
		    if (StringUtil.strToInt(amount) % 10 == 0) {
			if (StringUtil.strToInt(amount) > 500) {
			    ToastUtil.makeShortText(ctx, "输入的数字不能大于500");
			} else {
			    if (StringUtil.isEmpty(phone)) {
				ToastUtil.makeShortText(ctx, "手机号不能为空");
			    } else {
				// A false result from isMobileNO shows the error, so only numbers it accepts go on
				// to the isPhoneNumberValid check.
				if (!StringUtils.isMobileNO(phone)) {
				    Toast.makeText(FaQiDaiChongActivity.this, R.string.phone_check_error, Toast.LENGTH_SHORT)
					    .show();
				} else {
				    if (StringUtil.isPhoneNumberValid(phone)) {
					// The progress dialog opens before the request is sent, and the server reply
					// arrives later in backSuccessHttp.
					UIUtil.showConnectDialog(FaQiDaiChongActivity.this, getString(R.string.dialog_note_checking));
					HttpMethodUtil.setrecharge(FaQiDaiChongActivity.this, amount, phone, mile, citynum);
				    } else {
					ToastUtil.makeShortText(ctx, "手机号不合法");
				    }
				}
			    }
			}
		    } else {
			ToastUtil.makeShortText(ctx, "请输入10的倍数");
		    }
		} else {
		    ToastUtil.makeShortText(ctx, "请输入数字");
		}
	    }
	});
	// Taps on the option views and the dialog buttons all go to this activity's onClick.
	extView2.setOnClickListener(this);
	extView3.setOnClickListener(this);
	extView4.setOnClickListener(this);
	cextView3.setOnClickListener(this);
	cextView2.setOnClickListener(this);
	tv_cancel_dialog.setOnClickListener(this);
	tv_sure_dialog.setOnClickListener(this);

    }

    private void initView() {
	tv_fabu = (TextView) findViewById(R.id.tv_fabu);
	tv_city = (TextView) findViewById(R.id.tv_city);
	et_amount = (EditText) findViewById(R.id.et_amount);
	et_phone = (EditText) findViewById(R.id.et_phone);
	tv_locatioin = (TextView) findViewById(R.id.tv_locatioin);
	extView2 = (TextView) findViewById(R.id.extView2);
	extView3 = (TextView) findViewById(R.id.extView3);
	extView4 = (TextView) findViewById(R.id.extView4);
	cextView2 = (TextView) findViewById(R.id.cextView2);
	cextView3 = (TextView) findViewById(R.id.cextView3);
	mapView = (MapView) findViewById(R.id.mapview);

	// The dialog layout is inflated once with no parent and wrapped in one Dialog, so its buttons
	// and texts are reused each time it is shown.
	dialogview = LayoutInflater.from(ctx).inflate(R.layout.bellerio_layout_dialogone, null);
	tv_one = (TextView) dialogview.findViewById(R.id.tv_one);
	tv_two = (TextView) dialogview.findViewById(R.id.tv_two);
	tv_cancel_dialog = (TextView) dialogview.findViewById(R.id.tv_cancel_dialog);
	tv_sure_dialog = (TextView) dialogview.findViewById(R.id.tv_sure_dialog);
	iv_fenge = (ImageView) dialogview.findViewById(R.id.iv_fenge);

	dialog = DialogUtil.getDialog(ctx, dialogview);

	tv_one.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
	tv_two.setText("输入错误会导致充值失败");
	tv_two.setTextColor(getResources().getColor(R.color.gray_textcolor));
	tv_two.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
	tv_sure_dialog.setText("确定");
    }

    @Override
    protected void onResume() {
	DebugManager.printlni(TAG, "代充模块开启");
	super.onResume();
	// The map view must follow the activity lifecycle, so each callback is forwarded to it after
	// the super call.
	mapView.onResume();
    }

    @Override
    protected void onPause() {
	super.onPause();
	mapView.onPause();
    }

    @Override
    public void backSuccessHttp(String data, int method) {
	super.backSuccessHttp(data, method);
	switch (method) {
	// HTTP_SETRECHARGE is the response code for setrecharge. On success the caller gets RESULT_OK; otherwise
	// the server message is shown and the screen stays open.
	case HttpStaticApi.HTTP_SETRECHARGE:
	    DataBean dcb = GsonUtil.GsonToBean(data, DataBean.class);
	    if (dcb.state == 1) {
		setResult(Activity.RESULT_OK);
		finish();
	    } else {
		ToastUtil.makeShortText(this, dcb.message);
	    }
	    break;
	}
    }

    @Override
    public void onClick(View v) {
	// Each amount option colors itself orange (255, 136, 0), colors the other amount options black
	// and stores its value in amount; the distance options do the same for mile.
	switch (v.getId()) {
	case R.id.cextView2:// 50
	    cextView2.setTextColor(Color.rgb(255, 136, 0));
	    cextView3.setTextColor(Color.BLACK);
	    if (cextView4 != null) {
		cextView4.setTextColor(Color.BLACK);
	    }
	    amount = "50";
	    break;
	case R.id.cextView3:
	    cextView3.setTextColor(Color.rgb(255, 136, 0));
	    cextView2.setTextColor(Color.BLACK);
	    if (cextView4 != null) {
		cextView4.setTextColor(Color.BLACK);
	    }
	    amount = "100";
	    break;
	case R.id.extView2:// 附近500
	    extView2.setTextColor(Color.rgb(255, 136, 0));
	    extView3.setTextColor(Color.BLACK);
	    extView4.setTextColor(Color.BLACK);
	    mile = "500";
	    break;
	case R.id.extView3: // 1000
	    extView3.setTextColor(Color.rgb(255, 136, 0));
	    extView2.setTextColor(Color.BLACK);
	    extView4.setTextColor(Color.BLACK);
	    mile = "1000";
	    break;
	case R.id.extView4://2000
	    extView4.setTextColor(Color.rgb(255, 136, 0));
	    extView2.setTextColor(Color.BLACK);
	    extView3.setTextColor(Color.BLACK);
	    mile = "2000";
	    break;
	case R.id.tv_cancel_dialog:
	    DialogUtil.dissDl(dialog);
	    break;
	// The confirm button works in two taps: the first hides the cancel button and the divider, and
	// the second, seeing cancel GONE, sends the request and closes the dialog. That request uses
	// the phone last copied on submit.
	case R.id.tv_sure_dialog:
	    if (tv_cancel_dialog.getVisibility() == View.GONE) {
		UIUtil.showConnectDialog(this, getResources().getString(R.string.dialog_note_checking));
		HttpMethodUtil.setrecharge(this, amount, phone,mile, citynum);
		DialogUtil.dissDl(dialog);
	    } else {
		tv_cancel_dialog.setVisibility(View.GONE);
		iv_fenge.setVisibility(View.GONE);
	    }
	    break;
	}
    }

    /**
     * Uses latlnt and aMap, so both must be set first; the marker title is the current address and
     * its snippet is empty.
     */
    public void addMarker() {
	MarkerOptions markerOption = new MarkerOptions();
	markerOption.position(latlnt);
	markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.redpin));
	markerOption.title(BMapApiDemoApp.currlocation.getAddress()).snippet("");
	aMap.addMarker(markerOption);
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	mapView.onDestroy();
    }

}
