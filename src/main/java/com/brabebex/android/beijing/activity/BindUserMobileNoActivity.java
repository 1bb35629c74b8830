/*
 * Lets the user bind a mobile number in two steps: request an SMS code for an 11-character number,
 * then submit that code. Both requests go through MyVolley. Every reply, plus MyTimer's countdown
 * ticks and time-out, arrives in MyHandler, which uses isSendSms to tell whether a success reply
 * answers the SMS request or the bind request. The OK button stays disabled until a code has been
 * sent, which enforces that order. On a successful bind the activity finishes and returns the
 * number and the stored user password to its caller.
 */
package com.brabebex.android.beijing.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.brabebex.android.beijing.net.MyVolley;
import com.brabebex.android.beijing.paramodel.BackModel;
import com.brabebex.android.beijing.paramodel.BaseModel;
import com.brabebex.android.beijing.paramodel.RequestModel;
import com.brabebex.android.beijing.util.Lg;
import com.brabebex.android.beijing.util.MsgID;
import com.brabebex.android.beijing.util.MyTimer;
import com.brabebex.android.client.ClearEditText;
import com.brabebex.android.client.R;

public class BindUserMobileNoActivity extends Activity implements
		View.OnClickListener {

	private ClearEditText editText_mobileNo;
	private EditText editText_verifyCode;
	private Button button_ok;
	private Button button_timeStick;
	private ImageView imageview_back;

	private MyHandler myHandler;
	private MyVolley myVolley;
	private MyTimer myTimer;

	/**
	 * Captured when the code is requested and reused by the bind request, so editing the number
	 * field afterwards does not change which number is bound.
	 */
	private String mobileNo = null;
	private String verifyString = null;

	/**
	 * Stays false until the SMS request succeeds. It blocks a second code request and decides how
	 * the next success reply is parsed. It is reset to false on a network error or a countdown
	 * time-out.
	 */
	private boolean isSendSms = false;
	private boolean isBindMobileNoSuccess = false;//返回后是否绑定手机号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_user_mobile_no);

		editText_mobileNo = (ClearEditText) findViewById(R.id.edittext_phoneNo);
		editText_verifyCode = (EditText) findViewById(R.id.edittext_verify_code);
		button_ok = (Button) findViewById(R.id.button_ok);
		button_timeStick = (Button) findViewById(R.id.button_time_click);
		imageview_back = (ImageView) findViewById(R.id.imageview_back);

		button_ok.setOnClickListener(this);
		button_timeStick.setOnClickListener(this);
		imageview_back.setOnClickListener(this);
		myHandler = new MyHandler();
		myVolley = new MyVolley(this, myHandler);
		// Countdown of 60 reporting to myHandler; the MSG_ID_TIME_STICK and MSG_ID_TIME_OUT it
		// posts are handled below.
		myTimer = new MyTimer(myHandler, 60, this);

		// Starting disabled keeps the bind request from being sent before a code exists, because
		// the success handler relies on isSendSms to read its reply.
		button_ok.setEnabled(false);
		button_ok.setBackground(getResources().getDrawable(
				R.drawable.bt_recharge2));
	}

	@Override
	public void finish() {
		// Stopping the timer here covers every exit path, including the back icon and the time-out
		// with no pending code.
		myTimer.stop();
		// Only a successful bind sets a result. Otherwise the caller receives Android's default
		// RESULT_CANCELED with no data.
		if(isBindMobileNoSuccess){
			Intent intent = new Intent();
			intent.putExtra("username", mobileNo);
			intent.putExtra("password", BaseModel.get("userpw"));
			setResult(Activity.RESULT_OK, intent);
		}
		super.finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button_ok) {
			verifyString = editText_verifyCode.getText().toString();
			// An empty code is rejected locally; judging its format is left to the server.
			if (TextUtils.isEmpty(verifyString)) {
				Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
				return;
			} else {
				RequestModel.BindPhoneNumberRequestModel bindPhoneNumberRequestModel = new RequestModel.BindPhoneNumberRequestModel();
				bindPhoneNumberRequestModel.smsCode = verifyString;
				bindPhoneNumberRequestModel.mobileNo = mobileNo;
				bindPhoneNumberRequestModel.doSign();
				Lg.i("bindPhoneNumberRequestModel",
						bindPhoneNumberRequestModel.getRequestURL()
								+ bindPhoneNumberRequestModel.toHttpString());
				myVolley.request(bindPhoneNumberRequestModel.getRequestURL()
						+ bindPhoneNumberRequestModel.toHttpString());
			}
		} else if (v.getId() == R.id.button_time_click) {
			// Once a code has been sent, further taps are ignored until an error or time-out
			// resets the flag.
			if (isSendSms) {
				return;
			}
			mobileNo = editText_mobileNo.getText().toString();
			// Only the length is checked. An empty field or, for example, a 10- or 12-character
			// entry is rejected, while any 11 characters pass.
			if (TextUtils.isEmpty(mobileNo) || (mobileNo.length() != 11)) {
				Toast.makeText(this, "手机号格式不正确！", Toast.LENGTH_SHORT).show();
				return;
			}
			RequestModel.SendBindPhoneNumberSmsRequestModel sendBindPhoneNumberSmsRequestModel = new RequestModel.SendBindPhoneNumberSmsRequestModel();
			sendBindPhoneNumberSmsRequestModel.mobileNo = mobileNo;
			sendBindPhoneNumberSmsRequestModel.doSign();
			Lg.i("sendBindPhoneNumberSmsRequestModel",
					sendBindPhoneNumberSmsRequestModel.getRequestURL()
							+ sendBindPhoneNumberSmsRequestModel.toHttpString());
			myVolley.request(sendBindPhoneNumberSmsRequestModel
					.getRequestURL()
					+ sendBindPhoneNumberSmsRequestModel.toHttpString());
		}else if (v.getId() == R.id.imageview_back) {
			finish();
		}
	}

	@SuppressLint("HandlerLeak")
	private class MyHandler extends Handler {

		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			if (msg.obj != null) {
				Lg.i("send msg", msg.obj.toString());
			}
			switch (msg.what) {
			case MsgID.MSG_ID_REQUEST_SUCCESS: // 请求成功
				// isSendSms is still false when no code has been sent yet, so this reply is parsed
				// as the SMS response.
				if (!isSendSms) {//发送验证码的返回
					BackModel.SendBindPhoneNumberSmsBackModel sendBindPhoneNumberSmsBackModel = new BackModel.SendBindPhoneNumberSmsBackModel();
					sendBindPhoneNumberSmsBackModel.fromJsonString(msg.obj
							.toString());
					if (sendBindPhoneNumberSmsBackModel.isOk()) {
						isSendSms = true;
						Toast.makeText(BindUserMobileNoActivity.this, "验证码已发送",
								Toast.LENGTH_SHORT).show();
						// Starts the countdown whose ticks relabel button_timeStick and whose end
						// is handled as MSG_ID_TIME_OUT below.
						myTimer.start();
						button_timeStick.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.ic_daojishi));
						button_ok.setEnabled(true);
						button_ok.setBackground(getResources().getDrawable(
								R.drawable.login_blue_btn_seletor));
						button_timeStick.setEnabled(false);
					} else {
						// Falls back to a fixed message when the server gives no errMsg.
						if (TextUtils
								.isEmpty(sendBindPhoneNumberSmsBackModel.errMsg)) {
							Toast.makeText(BindUserMobileNoActivity.this,
									"发送验证码失败！", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(BindUserMobileNoActivity.this,
									sendBindPhoneNumberSmsBackModel.errMsg,
									Toast.LENGTH_SHORT).show();
						}
					}
				} else {//绑定手机号
					BackModel.BindPhoneNumberBackModel bindPhoneNumberBackModel = new BackModel.BindPhoneNumberBackModel();
					bindPhoneNumberBackModel.fromJsonString(msg.obj.toString());
					if (bindPhoneNumberBackModel.isOk()) {
						// On success, the server's errMsg text is shown as the confirmation.
						Toast.makeText(BindUserMobileNoActivity.this,
								bindPhoneNumberBackModel.errMsg,
								Toast.LENGTH_SHORT).show();
						// Must be set before finish() so that the overridden finish puts the
						// number and password in the result.
						isBindMobileNoSuccess = true;
						finish();
					} else {
						if (TextUtils
								.isEmpty(bindPhoneNumberBackModel.errMsg)) {
							Toast.makeText(BindUserMobileNoActivity.this,
									"验证码输入不正确，请重新申请验证码",  Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(BindUserMobileNoActivity.this,
									bindPhoneNumberBackModel.errMsg,
									Toast.LENGTH_SHORT).show();
						}
					}
				}
				break;
			case MsgID.MSG_ID_REQUEST_ERROR: // 请求失败
				Toast.makeText(BindUserMobileNoActivity.this, "网络错误,请稍后重试",
						Toast.LENGTH_SHORT).show();
				// A network failure while a code is pending restores the initial state so that a
				// new code can be requested, the same reset as on time-out below.
				if (isSendSms) {
					isSendSms = false;
					myTimer.stop();
					button_ok.setEnabled(false);
					button_ok.setBackground(getResources().getDrawable(
							R.drawable.bt_recharge2));
					button_timeStick.setEnabled(true);
					button_timeStick.setText("获取验证码");
					button_timeStick.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.login_blue_btn_seletor));
					editText_verifyCode.setText("");
					Toast.makeText(BindUserMobileNoActivity.this,
							"输入验证码时间超时，请重新获取验证码", Toast.LENGTH_SHORT).show();
				}
				break;
			case MsgID.MSG_ID_TIME_STICK: // 倒计时更新
				// The remaining seconds come from the message's data bundle under the key time.
				int time = msg.getData().getInt("time");
				button_timeStick.setText("倒计时" + String.valueOf(time) + "秒");
				break;
			case MsgID.MSG_ID_TIME_OUT: // 倒计时结束
				if (isSendSms) {
					isSendSms = false;
					myTimer.stop();
					button_ok.setEnabled(false);
					button_ok.setBackground(getResources().getDrawable(
							R.drawable.bt_recharge2));
					button_timeStick.setEnabled(true);
					button_timeStick.setText("获取验证码");
					button_timeStick.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.login_blue_btn_seletor));
					editText_verifyCode.setText("");
					Toast.makeText(BindUserMobileNoActivity.this,
							"输入验证码时间超时，请重新获取验证码", Toast.LENGTH_SHORT).show();
				} else {
					// A time-out with no code pending closes the activity without a result.
					finish();
				}

				break;
			default:
				break;
			}
		}
	}
}
