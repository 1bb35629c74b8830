/*
 * Form for listing a card for sale, with balance, price, phone, card type and an uploaded picture.
 * The picture is chosen in UploadPicActivity under request code 100, which returns an id and a
 * URL. The publish button checks balance, price, phone and picture in that order and stops with a
 * toast at the first failure. Otherwise it sends the sale with the card letter appended to the
 * balance. The reply arrives in backSuccessHttp under HTTP_SALE; on state 1 it refreshes the
 * FragmentPersonSellCard instance if one exists and closes the screen.
 */
package com.bellerio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellerio.activity.http.HttpStaticApi;
import com.brabebex.android.client.AbroadCardRuleActivity;
import com.brabebex.android.client.DebugManager;
import com.brabebex.android.client.R;
import com.bellerio.activity.base.BaseActivity;
import com.bellerio.activity.bean.DataBean;
import com.bellerio.activity.http.HttpMethodUtil;
import com.bellerio.activity.http.VolleyUtil;
import com.bellerio.activity.util.GsonUtil;
import com.bellerio.activity.util.StringUtil;
import com.bellerio.activity.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 出售卡片
 *
 */
public class SellCardActivity extends BaseActivity implements OnClickListener {

	private static final String TAG = "SellCardActivity";
	private EditText et_amount;
	private EditText et_phone;
	private EditText et_balance;
	private ImageView iv_pic;
	private String pid;
	private String pic_url;
	private String amount;
	private String phone;
	private String balance;
	/**
	 * card and type are always changed together in onClick: extView2 gives "a"/"1", extView3
	 * "b"/"2" and extView4 "c"/"3". The defaults match extView2.
	 */
	String card = "a";
	private TextView extView2;
	private TextView extView3;
	private TextView extView4;
	private TextView tv_fabu;
	String type = "1";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bellerio_activity_sellcard);
		setTitle(R.string.isellcard, true, 1, R.drawable.ic_btn_back, true, 0, R.string.abroad_rule);
		initView();
		setListener();
		initData();
		registerBack();
		rightDo();
	}

	@Override
	protected void rightDoWhat() {
		openActivity(AbroadCardRuleActivity.class);
	}

	private void initData() {
	}

	private void setListener() {
		extView2.setOnClickListener(this);
		extView3.setOnClickListener(this);
		extView4.setOnClickListener(this);
		tv_fabu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Prefixing "" turns each field's Editable into a String.
				amount = "" + et_amount.getText();
				phone = "" + et_phone.getText();
				balance = "" + et_balance.getText();
				if (StringUtil.isEmpty(balance)) {
					ToastUtil.makeShortText(ctx, "请输入一卡通余额");
					return;
				} else if (!StringUtil.isNumber(balance)) {
					ToastUtil.makeShortText(ctx, "请输入数字");
					return;
				} else if (StringUtil.strToInt(balance) > 500) {
					ToastUtil.makeShortText(ctx, "输入的数字不能大于500");
					return;

				}

				if (StringUtil.isEmpty(amount)) {
					ToastUtil.makeShortText(ctx, "请输入出售价格");
					return;
				} else if (!StringUtil.isNumber(amount)) {
					ToastUtil.makeShortText(ctx, "请输入数字");
					return;
				} else if (StringUtil.strToInt(amount) > 500) {
					ToastUtil.makeShortText(ctx, "输入的数字不能大于500");
					return;
				}

				if (StringUtil.isEmpty(phone)) {
					ToastUtil.makeShortText(ctx, "手机号不能为空");
					return;
				} else if (!StringUtil.isPhoneNumberValid(phone)) {
					ToastUtil.makeShortText(ctx, "手机号不合法");
					return;
				}

				// pid is set only when request 100 returns, so publishing is blocked until a
				// picture has been uploaded.
				if (StringUtil.isEmpty(pid)) {
					ToastUtil.makeShortText(ctx, "请上传图片");
					return;
				}
				showWaitDialog();
				// The balance and card letter are joined, for example "200" with extView3 selected
				// becomes "200b". type "2" is sent as a separate argument.
				HttpMethodUtil.sale(SellCardActivity.this, balance + card, amount, phone, pid, type);

			}
		});

		iv_pic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick( View view) {
				Intent intent = new Intent(ctx, UploadPicActivity.class);
				// Request code 100 is the one matched in onActivityResult.
				startActivityForResult(intent, 100);
			}
		});

	}

	private void initView() {
		tv_fabu = (TextView) findViewById(R.id.tv_fabu);
		et_amount = (EditText) findViewById(R.id.et_amount);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_balance = (EditText) findViewById(R.id.et_balance);

		extView2 = (TextView) findViewById(R.id.extView2);
		extView3 = (TextView) findViewById(R.id.extView3);
		extView4 = (TextView) findViewById(R.id.extView4);

		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		ViewGroup.LayoutParams params = iv_pic.getLayoutParams();
		// Sets the image height to 225/320 of the screen width using integer division. For
		// example, a 1080 px screen gives 1080*225/320 = 759.
		params.height = screenWidth * 225 / 320;
		iv_pic.setLayoutParams(params);

	}

	@Override
	protected void onResume() {
		DebugManager.printlni(TAG, "代充模块开启");
		super.onResume();
	}

	/*
	 * 请求数据成功
	 */
	@Override
	public void backSuccessHttp(String data, int method) {
		super.backSuccessHttp(data, method);
		switch (method) {
		// Method code HTTP_SALE is the sale request sent from the publish button.
		case HttpStaticApi.HTTP_SALE:// 出售
			DataBean dcb = GsonUtil.GsonToBean(data, DataBean.class);
			if (dcb.state == 1) {
				// The seller list is refreshed only when a FragmentPersonSellCard instance
				// currently exists; the screen closes either way.
				if (FragmentPersonSellCard.instance != null)
					FragmentPersonSellCard.instance.refresh();
				finish();
			} else {
				ToastUtil.makeShortText(this, dcb.message);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 100:
				// The extra "data" carries the uploaded picture id used by publish, and "datatwo"
				// carries its URL for display.
				pid = data.getStringExtra("data");
				pic_url = data.getStringExtra("datatwo");
				ImageLoader.getInstance().displayImage(pic_url, iv_pic, VolleyUtil.getOptions());
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.extView2:
			card = "a";
			type = "1";
			// The selected type is shown in orange (0xffff8800) and the other two in black.
			extView2.setTextColor(0xffff8800);
			extView3.setTextColor(0xff000000);
			extView4.setTextColor(0xff000000);
			break;

		case R.id.extView3:
			card = "b";
			type = "2";
			extView2.setTextColor(0xff000000);
			extView3.setTextColor(0xffff8800);
			extView4.setTextColor(0xff000000);
			break;

		case R.id.extView4:
			card = "c";
			type = "3";
			extView2.setTextColor(0xff000000);
			extView3.setTextColor(0xff000000);
			extView4.setTextColor(0xffff8800);
			break;

		default:
			break;
		}
	}
}
