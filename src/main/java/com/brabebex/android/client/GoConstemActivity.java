/*
 * Shows the result of a card payment. The "result" extra carries a 20-character order number
 * followed by an 8-digit amount in hundredths, which is formatted as yuan and shown with the
 * user's name. The order number is also placed in NfcOtherMess.card_order_no. onResume reveals the
 * balance panel once BaseMessage.ifok is "2", the confirm button resets that flag to "0" and
 * closes, and a main-looper handler dismisses the connect dialog and shows a toast according to
 * the message code.
 */
package com.brabebex.android.client;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brabebex.android.tcpclient.util.BaseMessage;
import com.brabebex.init.LoginUser;
import com.brabebex.xnfc.recharge.NfcOtherMess;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class GoConstemActivity extends MSubActivity implements View.OnClickListener{

	private static final String TAG = "GoConstemActivity";
	private TextView card_city ;
	private TextView usercity ;
	private TextView userphone ;
	private TextView user_result ;
	private TextView username ;
	private TextView userid ;
	private RelativeLayout trade_type_nor ;
	private Button to_check ;
	private PopupWindow window1 = null;
	BMapApiDemoApp app ;
	private TextView result;
	private TextView constom_cash ;
	String orderid ;
	String re_monery ;
	String thisone ;
	private String data;
	LoginUser loginser ;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.go_constm);
		overridePendingTransition(R.anim.roll_up, R.anim.roll);
		app =( BMapApiDemoApp)this.getApplication();
		// The extra must be present and at least 28 characters long, or the substring calls throw.
		data = this.getIntent().getExtras().getString("result");
		orderid = data.substring(0, 20);
		NfcOtherMess.card_order_no = orderid ;
		re_monery = data.substring(20, 28);
		System.out.println("交易金额为"+re_monery);
		// parseInt drops leading zeros, so "00001234" becomes 1234.
		int number_1 = Integer.parseInt(re_monery) ;
		System.out.println("交易金额为"+number_1);

		String up_loadStr = String.valueOf(number_1);
		double dada_l = 0.00;
		// Splits off the last two digits as decimals: 1234 gives 12.34, 50 gives 0.50 and 5 gives
		// 0.05. String.valueOf on the double then drops trailing zeros, so 50 is shown as 0.5.
		if (up_loadStr.length() == 1) {
			dada_l = Double.parseDouble("0.0"+up_loadStr)  ;
		}else if(up_loadStr.length() == 2){
			dada_l = Double.parseDouble("0."+up_loadStr)  ;
		}else{
			dada_l = Double.parseDouble(up_loadStr.substring(0, up_loadStr.length() - 2)+"."+up_loadStr.substring(up_loadStr.length() - 2));
		}
		thisone = String.valueOf(dada_l) ;

		System.out.println(">>>>>>>>>>>"+thisone+"元");

		username = (TextView) findViewById(R.id.user_name);
		userid = (TextView) findViewById(R.id.user_id);
		userphone = (TextView) findViewById(R.id.user_phone);
		card_city = (TextView) findViewById(R.id.card_city);
		user_result = (TextView) findViewById(R.id.user_result);
		trade_type_nor = (RelativeLayout) findViewById(R.id.trade_type_nor);
		trade_type_nor.setVisibility(View.GONE);
		to_check = (Button) findViewById(R.id.to_check);

		loginser =  app.getUser_2() ;
		if(loginser != null){
			try {
				username.setText(URLDecoder.decode(loginser.getUsername(),"utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			userid.setText(orderid);
			userphone.setText(BaseMessage.login_phone);
		}
			// Runs whether or not a user is logged in, so userphone ends up showing the amount
			// rather than the login phone set above.
			userid.setText(orderid);
			userphone.setText(thisone+"元");


		to_check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BaseMessage.ifok = "0" ;
				finish();
			}
		});

		handler = new Handler(Looper.getMainLooper()) {

			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// Codes: 0 reports success, 1 just closes the dialog, 2 reports a data error;
				// others are ignored.
				switch (msg.what) {
				case 0:
					UIUtil.dismissConnectDialog();
					Toast.makeText(GoConstemActivity.this, "消费成功", Toast.LENGTH_LONG).show();
					break;
				case 1:
					UIUtil.dismissConnectDialog();
					break;
				case 2:
					UIUtil.dismissConnectDialog();
					Toast.makeText(GoConstemActivity.this, "数据异常", Toast.LENGTH_LONG).show();
					break;
				default:
					break;
				}
			}
		};

	}

	Handler handler;
	@Override
	public void onClick(View arg0) {
}


	@Override
	public void onStart() {
		super.onStart();
		DebugManager.println(TAG,"====================onStart");
	}


	@Override
	public void onStop() {
		super.onStop();
		DebugManager.println(TAG,"====================onStop");
	}

	@Override
	public void onResume() {
		super.onResume();

		// The null check comes first because equals is called on ifok itself.
		if(BaseMessage.ifok != null){
		if(BaseMessage.ifok.equals("2")){
		trade_type_nor.setVisibility(View.VISIBLE);
		// The result view is only looked up here, and it is hidden while the balance panel and
		// confirm button are shown.
		result = (TextView) findViewById(R.id.result);
		to_check.setVisibility(View.VISIBLE);
		result.setVisibility(View.GONE);
		card_city.setText("消费卡片:"+"青岛一卡通");
		user_result.setText("卡片余额:"+BaseMessage.nimabi_laia+"元");

		}
		}

		DebugManager.println(TAG,"====================onResume");
	}

	@Override
	public void onRestart() {
		super.onRestart();
		DebugManager.println(TAG,"====================onReStart");
	}


	@Override
	public void onPause() {
		super.onPause();
		DebugManager.println(TAG,"====================onPause");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DebugManager.println(TAG,"====================onDestroy");
	}

}
