/*
 * Lets the user pick a top-up amount for the card described in BjCardInfo, then runs a chain of
 * server requests before handing off to UnionPay payment. onCreate shows the card data, disables
 * amounts the card cannot take and selects the first usable one. Tapping recharge sends a terminal
 * registration, and MyHandler receives each reply through MyVolley and uses currentState to move
 * on: registration, then order creation, then card check, then UPPayAssistEx.startPay with the
 * saved order XML. onActivityResult turns the payment or unbinding outcome into handler messages
 * or a renewed card check, and handler code 3 moves on to NfcRechargingActivity.
 */
package com.brabebex.android.beijing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brabebex.android.beijing.info.BjCardInfo;
import com.brabebex.android.beijing.net.MyVolley;
import com.brabebex.android.beijing.paramodel.BackModel;
import com.brabebex.android.beijing.paramodel.BaseModel;
import com.brabebex.android.beijing.paramodel.RequestModel;
import com.brabebex.android.beijing.util.Lg;
import com.brabebex.android.beijing.util.MsgID;
import com.brabebex.android.beijing.util.MyActivity;
import com.brabebex.android.beijing.util.StringUtils;
import com.brabebex.android.client.R;
import com.brabebex.android.client.UIUtil;
import com.brabebex.android.uppay.UPPayUtils;
import com.unionpay.UPPayAssistEx;

public class NfcChoiceMoneyActivity extends MyActivity implements View.OnClickListener {

	/* 可选充值金额（元），余额加充值额超过1000则不可用 */
	private static final int[] chargeMoney = { 10, 20, 30, 50, 100, 200 };

	/**
	 * Each constant holds the yuan amount at the same index of chargeMoney, so its ordinal is also
	 * the index into buttons_money; ButtonStateInit and onMoneyButtonClicked depend on that match.
	 */
	private static enum BUTTON_MONEY {
		MONEY_10(chargeMoney[0]),
		MONEY_20(chargeMoney[1]),
		MONEY_30(chargeMoney[2]),
		MONEY_50(chargeMoney[3]),
		MONEY_100(chargeMoney[4]),
		MONEY_200(chargeMoney[5]);

		private BUTTON_MONEY(int money) {
			this.money = String.valueOf(money);
		}

		private String money;

		public String getMoney() {
			return money;
		}

		/**
		 * Appends "00" to the yuan string to give cents, e.g. MONEY_50 gives "5000"; this value is
		 * sent as total_fee and txnAmt.
		 */
		public String getCentMoney() {
			return money + "00";
		}
	}

	/**
	 * Tells MyHandler which reply it is parsing; the normal order is TerminalReg, MakeOrder,
	 * CheckCard.
	 */
	private enum StateMachine {
		State_Init,
		State_TerminalReg,
		State_CheckCard,
		State_MakeOrder,
	}

	/************************** Member variable definition ****************************/
	private Button[] buttons_money;
	private Button button_docharge;

	/* 上部信息区域 */
	private TextView textview_city;
	private TextView textview_cardNo;
	private TextView textview_balance;

	private ImageView imageview_back;
	/** 当前选中按钮 */
	private BUTTON_MONEY currentSelectMoney;

	private MyVolley myVolley;
	private StateMachine currentState;
	private MyHandler myHandler;

	// 订单号
	private String orderId = null;
	// 银联订单报文
	private String orderInfo = null;

	/**
	 * Set when recharge is tapped so repeated taps do not start a second chain; only handler code
	 * 4 clears it.
	 */
	private boolean isBusy = false;

	/************************** Function definition ****************************/
	public NfcChoiceMoneyActivity() {
		currentState = StateMachine.State_Init;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nfc_choice_money);

		/* 初始化金额按钮 */
		buttons_money = new Button[6];
		buttons_money[0] = (Button) findViewById(R.id.btn_10_yuan);
		buttons_money[1] = (Button) findViewById(R.id.btn_20_yuan);
		buttons_money[2] = (Button) findViewById(R.id.btn_30_yuan);
		buttons_money[3] = (Button) findViewById(R.id.btn_50_yuan);
		buttons_money[4] = (Button) findViewById(R.id.btn_100_yuan);
		buttons_money[5] = (Button) findViewById(R.id.btn_200_yuan);

		button_docharge = (Button) findViewById(R.id.btn_do_recharge);

		/* 初始化状态信息控件 */
		textview_city = (TextView) findViewById(R.id.tv_card_city);
		textview_cardNo = (TextView) findViewById(R.id.tv_card_no);
		textview_balance = (TextView) findViewById(R.id.tv_card_balance);

		imageview_back = (ImageView) findViewById(R.id.chat_flip);

		imageview_back.setOnClickListener(this);

		textview_city.setText(getResources().getString(R.string.name_bj));

		// BjCardInfo values are cent strings; the balance shown below is (balance − overdraft) /
		// 100 as a float, e.g. "5000" and "1000" give 40.0 元.
		textview_cardNo.setText(BjCardInfo.cardNo);
		/* 显示余额减去透支额 */
		textview_balance.setText(
				(Float.valueOf(BjCardInfo.cardBalance) - Float.valueOf(BjCardInfo.cardOverdraft)) / 100f + " "
						+ getResources().getString(R.string.tv_text_yuan));

		currentSelectMoney = BUTTON_MONEY.MONEY_10;

		// Highlights the default 10 while every button is still enabled; ButtonStateInit may then
		// disable buttons and move the selection.
		onMoneyButtonClicked();
		/* 根据余额和限额情况，不可用~余额+限额超限则不可用 */
		ButtonStateInit();
		for (Button button : buttons_money) {
			button.setOnClickListener(this);
		}
		button_docharge.setOnClickListener(this);

		// MyVolley posts its results to this handler, so both must exist before the recharge
		// button can start a request.
		myHandler = new MyHandler();
		myVolley = new MyVolley(this, myHandler);
		isBusy = false;
	}

	/**
	 * Converts overdraft and balance from cent strings to whole yuan by integer division (a
	 * non-integer string makes Integer.valueOf throw). With overdraft "2500" the limit is 25, so
	 * 10 and 20 are disabled and 30 becomes selected; with balance "85000" (850) the 200 button is
	 * also disabled, because 850 + 200 > 1000.
	 */
	public void ButtonStateInit() {
		int i, limit = 0, balance = 0;
		limit = Integer.valueOf(BjCardInfo.cardOverdraft) / 100;
		balance = Integer.valueOf(BjCardInfo.cardBalance) / 100;
		boolean isPreDisable = false;
		for (i = 0; i < chargeMoney.length; i++) {
			/* 充值金额不大于透支额则不可用 */
			if (limit >= chargeMoney[i]) {
				buttons_money[i].setTextColor(getResources().getColor(R.color.white));
				buttons_money[i].setEnabled(false);
				buttons_money[i].setBackground(getResources().getDrawable(R.drawable.bt_choose_disable));
				isPreDisable = true;
			} else {
				/* 前一个按钮不可用时，选中第一个可用金额 */
				if (isPreDisable) {
					isPreDisable = false;
					// i is never 0 here, because isPreDisable starts false, so there is no case
					// for MONEY_10.
					switch (i) {
					case 1:
						currentSelectMoney = BUTTON_MONEY.MONEY_20;
						break;
					case 2:
						currentSelectMoney = BUTTON_MONEY.MONEY_30;
						break;
					case 3:
						currentSelectMoney = BUTTON_MONEY.MONEY_50;
						break;
					case 4:
						currentSelectMoney = BUTTON_MONEY.MONEY_100;
						break;
					case 5:
						currentSelectMoney = BUTTON_MONEY.MONEY_200;
						break;
					}
					onMoneyButtonClicked();
				}
			}
			// The 1000 cap is checked separately from the overdraft rule and can disable a button
			// that was just selected.
			if ((chargeMoney[i] + balance) > 1000) {
				buttons_money[i].setTextColor(getResources().getColor(R.color.white));
				buttons_money[i].setEnabled(false);
				buttons_money[i].setBackground(getResources().getDrawable(R.drawable.bt_choose_disable));
			}

		}
		// Covers a selection that the cap disabled: it picks the first enabled button, and if none
		// is left it disables the recharge button instead.
		if (!buttons_money[currentSelectMoney.ordinal()].isEnabled()) {
			i = 0;
			while (i < buttons_money.length && !buttons_money[i].isEnabled()) {
				i++;
			}
			if (i < buttons_money.length) {
				currentSelectMoney = BUTTON_MONEY.values()[i];
				onMoneyButtonClicked();
			} else {
				button_docharge.setEnabled(false);
				button_docharge.setBackground(getResources().getDrawable(R.drawable.bt_recharge2));
			}
		}
	}

	/**
	 * Amount buttons only change the selection; the recharge button starts step 1 unless a chain
	 * is already running, and opens a progress dialog that the handler closes on failure or before
	 * payment.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_10_yuan) {
			currentSelectMoney = BUTTON_MONEY.MONEY_10;
			onMoneyButtonClicked();
		} else if (id == R.id.btn_20_yuan) {
			currentSelectMoney = BUTTON_MONEY.MONEY_20;
			onMoneyButtonClicked();
		} else if (id == R.id.btn_30_yuan) {
			currentSelectMoney = BUTTON_MONEY.MONEY_30;
			onMoneyButtonClicked();
		} else if (id == R.id.btn_50_yuan) {
			currentSelectMoney = BUTTON_MONEY.MONEY_50;
			onMoneyButtonClicked();
		} else if (id == R.id.btn_100_yuan) {
			currentSelectMoney = BUTTON_MONEY.MONEY_100;
			onMoneyButtonClicked();
		} else if (id == R.id.btn_200_yuan) {
			currentSelectMoney = BUTTON_MONEY.MONEY_200;
			onMoneyButtonClicked();
		} else if (id == R.id.btn_do_recharge) {
			if (!isBusy) {
				/* 步骤1 发送终端登记 */
				RequestModel.TerminalRegisterRequestModel terminalRegisterRequestModel = new RequestModel.TerminalRegisterRequestModel();
				terminalRegisterRequestModel.doSign();

				Lg.i("TerminalRegisterRequestModel",
						terminalRegisterRequestModel.getRequestURL() + terminalRegisterRequestModel.toHttpString());
				myVolley.request(terminalRegisterRequestModel.getRequestURL() + terminalRegisterRequestModel.toHttpString());

				currentState = StateMachine.State_TerminalReg;
				isBusy = true;
				// 以后关闭对话框
				UIUtil.showConnectDialog(NfcChoiceMoneyActivity.this, "正在努力加载中......");
			}
		} else if (id == R.id.chat_flip) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 银联支付结果：成功转入充值界面，否则提示后可重新充值
		if (requestCode == UPPayAssistEx.REQUEST_CODE) {
			// A missing result intent is treated like a cancel; "fail" shows the failure text and
			// anything else shows the cancel text.
			String payResult = data == null ? null : data.getStringExtra("pay_result");
			if ("success".equalsIgnoreCase(payResult)) {
				myHandler.sendEmptyMessage(MsgID.MSG_ID_PAY_SUCCESS);
			} else {
				UPPayUtils.showAlertDlg(this, "支付结果", "fail".equalsIgnoreCase(payResult) ? " 支付失败！ " : " 你已取消了本次订单的支付！ ", "确定", null, null, null);
				myHandler.sendEmptyMessage(MsgID.MSG_ID_PAY_FAILED);
			}
			return;
		}
		// Other results come from UnbindCardActivity, started with request code 1. Result 1
		// repeats the card check with the same amount, and because currentState is still
		// State_CheckCard the reply goes to that branch again; any other result ends the screen.
		if (resultCode == 1) {
			RequestModel.ChargeCheckRequestModel chargeCheckRequestModel = new RequestModel.ChargeCheckRequestModel();
			// 解绑成功后重新验证卡片
			chargeCheckRequestModel.txnAmt = currentSelectMoney.getCentMoney();
			chargeCheckRequestModel.doSign();
			Lg.i("ChargeCheckRequestModel",
					chargeCheckRequestModel.getRequestURL() + chargeCheckRequestModel.toHttpString());
			myVolley.request(chargeCheckRequestModel.getRequestURL() + chargeCheckRequestModel.toHttpString());
		} else {
			Toast.makeText(NfcChoiceMoneyActivity.this, "解绑卡片失败，无法充值!", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * Repaints only the enabled buttons, selected one orange and the rest blue, so disabled
	 * buttons keep the style ButtonStateInit gave them.
	 */
	private void onMoneyButtonClicked() {
		for (int i = 0; i < buttons_money.length; i++) {
			if (buttons_money[i].isEnabled()) {
				if (i != currentSelectMoney.ordinal()) {
					buttons_money[i].setBackgroundResource(R.drawable.bt_choose);
					buttons_money[i].setTextColor(getResources().getColor(R.color.blue_cash));
				} else {
					buttons_money[i].setBackgroundResource(R.drawable.bt_choose_pre);
					buttons_money[i].setTextColor(getResources().getColor(R.color.orange));
				}
			}
		}
	}

	/**
	 * Runs on the thread that created it in onCreate, so it can update views and start activities
	 * directly.
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// MSG_ID_REQUEST_SUCCESS carries a server reply in msg.obj. Other codes are control signals
			// for this screen.
			if (msg.what == MsgID.MSG_ID_REQUEST_SUCCESS) {
				Lg.i("result", msg.obj == null ? "null" : msg.obj.toString());
				// The state set when the previous request was sent decides how this reply is
				// parsed and which request comes next.
				switch (currentState) {
				// The click sets State_TerminalReg right after sending, so a reply arriving in
				// State_Init is not part of the normal flow; it still sends a registration.
				case State_Init: {
					/* 发送终端登记 */
					RequestModel.TerminalRegisterRequestModel terminalRegisterRequestModel = new RequestModel.TerminalRegisterRequestModel();
					terminalRegisterRequestModel.doSign();
					Lg.i("TerminalRegisterRequestModel",
							terminalRegisterRequestModel.getRequestURL() + terminalRegisterRequestModel.toHttpString());
					myVolley.request(terminalRegisterRequestModel.getRequestURL() + terminalRegisterRequestModel.toHttpString());

					currentState = StateMachine.State_TerminalReg;
				}
					break;
				/* 步骤1 终端登记 */
				case State_TerminalReg: {
					/* 上一步终端登记成功就发送订单 */
					BackModel.TerminalRegisterBackModel terminalRegisterBackModel = new BackModel.TerminalRegisterBackModel();
					// The registration reply is JSON; on success the order is requested in cents,
					// otherwise the dialog closes and the screen ends.
					terminalRegisterBackModel.fromJsonString(msg.obj.toString());

					if (terminalRegisterBackModel.isOk()) {
						/* 步骤2 生成订单 */
						RequestModel.GetOrderRequestModel getOrderRequestModel = new RequestModel.GetOrderRequestModel();
						getOrderRequestModel.total_fee = currentSelectMoney.getCentMoney();
						getOrderRequestModel.doSign();
						Lg.i("order",
								getOrderRequestModel.getRequestURL() + getOrderRequestModel.toHttpString());
						myVolley.request(getOrderRequestModel.getRequestURL() + getOrderRequestModel.toHttpString());

						currentState = StateMachine.State_MakeOrder;

					} else {
						/* 终端登记失败，提示之，返回主界面 */
						// 终端注册失败时，关闭对话框
						UIUtil.dismissConnectDialog();
						Toast.makeText(NfcChoiceMoneyActivity.this,
								"终端登记失败，请稍后再试~" + terminalRegisterBackModel.errMsg, Toast.LENGTH_SHORT)
								.show();
						finish();
					}
				}
					break;
				/* 步骤3卡片验证 */
				case State_CheckCard: {
					BackModel.ChargeCheckBackModel chargeCheckBackModel = new BackModel.ChargeCheckBackModel();
					chargeCheckBackModel.fromJsonString(msg.obj.toString());

					// Closes the dialog before opening payment; orderInfo is the full order XML
					// saved in step 2.
					if (chargeCheckBackModel.isOk()) {
						UIUtil.dismissConnectDialog();
						/* 步骤4 银联支付订单 */
						UPPayAssistEx.startPay(NfcChoiceMoneyActivity.this, orderInfo);
					} else {
						Lg.i(chargeCheckBackModel.status );
						// Status 300009 shows a confirmation dialog instead of exiting. It gets
						// myHandler so it can post follow-up codes such as 3 or BUTTON_OK_CLICKED.
						if ("300009".equals(chargeCheckBackModel.status)) {
							MyAlterDialog myAlterDialog = new MyAlterDialog(NfcChoiceMoneyActivity.this, myHandler,
									chargeCheckBackModel.errMsg);
							myAlterDialog.show();
						} else {
						if (!TextUtils.isEmpty(chargeCheckBackModel.errMsg)) {
							Toast.makeText(NfcChoiceMoneyActivity.this, chargeCheckBackModel.errMsg,
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(NfcChoiceMoneyActivity.this, "卡片验证失败，无法充值！", Toast.LENGTH_LONG).show();
						}

						// 否则直接退出活动
						UIUtil.dismissConnectDialog();
						finish();
					}
				}
					break;
				}
				/* 步骤2生成订单 */
				case State_MakeOrder: {
					// The order reply is XML. A non-null order id is the success test, and its
					// submitTime is stored in BaseModel as tradeDate.
					BackModel.GetOrderBackModel getOrderBackModel = new BackModel.GetOrderBackModel();
					getOrderBackModel.fromXmlString(msg.obj.toString());
					Lg.i("getOrderBackModel", getOrderBackModel.toString());
					orderId = RequestModel.GetOrderRequestModel.parseOrderIdFromXml(msg.obj.toString());
					if (orderId != null) {
						orderInfo = msg.obj.toString();
						BaseModel.put("tradeDate", StringUtils.DateTime2Date(getOrderBackModel.submitTime));
						Lg.i("生单成功" + orderId);
						/* 步骤3卡片验证 */
						RequestModel.ChargeCheckRequestModel chargeCheckRequestModel = new RequestModel.ChargeCheckRequestModel();
						chargeCheckRequestModel.txnAmt = currentSelectMoney.getCentMoney();
						chargeCheckRequestModel.doSign();
						Lg.i("ChargeCheckRequestModel",
								chargeCheckRequestModel.getRequestURL() + chargeCheckRequestModel.toHttpString());
						myVolley.request(chargeCheckRequestModel.getRequestURL() + chargeCheckRequestModel.toHttpString());

						currentState = StateMachine.State_CheckCard;
					} else {
						// 生单失败的话，也关闭对话框
						UIUtil.dismissConnectDialog();
						Toast.makeText(NfcChoiceMoneyActivity.this, "生成订单失败，暂时无法充值", Toast.LENGTH_SHORT).show();
						finish();
					}
				}
					break;
				}
			} else if (msg.what == 3) {
				// 转入充值界面
				BaseModel.put("txnAmt", currentSelectMoney.getCentMoney());
				// The amount in cents and the order id are passed to NfcRechargingActivity through
				// BaseModel, and this screen then finishes.
				BaseModel.put("orderId", orderId);
				Intent intent = new Intent(NfcChoiceMoneyActivity.this, NfcRechargingActivity.class);
				intent.putExtra("type", NfcRechargingActivity.Type_from_init);
				startActivity(intent);
				finish();
			} else if (msg.what == 4) {
				// Only clears the busy flag so that recharge can be tapped again.
				isBusy = false;
			} else if (msg.what == MyAlterDialog.BUTTON_OK_CLICKED) {
				/* 当前绑定卡数已达上限，转入解绑界面 */
				Intent intent = new Intent(NfcChoiceMoneyActivity.this, UnbindCardActivity.class);
				// Request code 1 makes the unbinding result come back through the resultCode
				// branch of onActivityResult.
				startActivityForResult(intent, 1);
			} else if (msg.what == MyAlterDialog.BUTTON_CANCLE_CLICKED) {
				/* 当前绑定卡数太多，无法解绑，无法充值 */
				Toast.makeText(NfcChoiceMoneyActivity.this, "您的账户绑定卡片过多，无法进行充值！", Toast.LENGTH_SHORT).show();
				button_docharge.setEnabled(false);
				button_docharge.setBackground(getResources().getDrawable(R.drawable.bt_recharge2));
			} else {
				// 其他错误时，关闭对话框
				UIUtil.dismissConnectDialog();
				Toast.makeText(NfcChoiceMoneyActivity.this, "网络错误,请稍后重试", Toast.LENGTH_SHORT).show();
				button_docharge.setEnabled(false);
				button_docharge.setBackground(getResources().getDrawable(R.drawable.bt_recharge2));
			}
		}
	}
}
