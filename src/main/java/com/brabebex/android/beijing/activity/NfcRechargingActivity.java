/*
 * Runs an NFC transit-card top-up as a state machine that alternates between signed server
 * requests and card commands. Each server reply reaches MyHandler as MSG_ID_REQUEST_SUCCESS.
 * MyPay(String) parses it according to currentState, passes the returned APDU batch to the card
 * through execApdu, and sends the card's answers back in the next request. The flow has three
 * phases: charge, recharge apply and recharge, with branches for refund and for a status query. A
 * 120-step MyTimer runs throughout. A lost card opens NfcCardLeaveActivity, and onActivityResult
 * then resumes, queries, restarts or refunds. The flow's outcomes go through finish(int), which
 * hands the result to NfcCompletedActivity.
 */
package com.brabebex.android.beijing.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brabebex.android.beijing.info.BjCardInfo;
import com.brabebex.android.beijing.net.MyVolley;
import com.brabebex.android.beijing.paramodel.BackModel.ChargeContinueBackModel;
import com.brabebex.android.beijing.paramodel.BackModel.ChargeFinalUpdateBackModel;
import com.brabebex.android.beijing.paramodel.BackModel.ChargeStartBackModel;
import com.brabebex.android.beijing.paramodel.BackModel.QueryRechargeApplyBackModel;
import com.brabebex.android.beijing.paramodel.BackModel.RechargeApplyContinueBackModel;
import com.brabebex.android.beijing.paramodel.BackModel.RechargeApplyStartBackModel;
import com.brabebex.android.beijing.paramodel.BackModel.RechargeContinueBackModel;
import com.brabebex.android.beijing.paramodel.BackModel.RechargeFinalUpdateBackModel;
import com.brabebex.android.beijing.paramodel.BackModel.RechargeStartBackModel;
import com.brabebex.android.beijing.paramodel.BackModel.RefundBackModel;
import com.brabebex.android.beijing.paramodel.BaseModel;
import com.brabebex.android.beijing.paramodel.RequestModel.ChargeContinueRequestModel;
import com.brabebex.android.beijing.paramodel.RequestModel.ChargeFinalUpdateRequestModel;
import com.brabebex.android.beijing.paramodel.RequestModel.ChargeStartRequestModel;
import com.brabebex.android.beijing.paramodel.RequestModel.QueryRechargeApplyRequestModel;
import com.brabebex.android.beijing.paramodel.RequestModel.RechargeApplyContinueRequestModel;
import com.brabebex.android.beijing.paramodel.RequestModel.RechargeApplyStartRequestModel;
import com.brabebex.android.beijing.paramodel.RequestModel.RechargeContinueRequestModel;
import com.brabebex.android.beijing.paramodel.RequestModel.RechargeFinalUpdateRequestModel;
import com.brabebex.android.beijing.paramodel.RequestModel.RechargeStartRequestModel;
import com.brabebex.android.beijing.paramodel.RequestModel.RefundRequestModel;
import com.brabebex.android.beijing.util.ApduUtil;
import com.brabebex.android.beijing.util.Lg;
import com.brabebex.android.beijing.util.MsgID;
import com.brabebex.android.beijing.util.MyActivity;
import com.brabebex.android.beijing.util.MyApdu;
import com.brabebex.android.beijing.util.MyTimer;
import com.brabebex.android.client.R;

import java.util.ArrayList;

/**
 * Shows the countdown and progress screen for one top-up. It is its own click listener, and only
 * the back image is registered.
 */
public class NfcRechargingActivity extends MyActivity implements View.OnClickListener {
	
	/** 各方法调用时间顺序 **/
	private static enum StateMachine {
		State_Init,

		State_ChargeStart,
		State_ChargeContinue,
		State_ChargeFinal,

		State_ReChargeApplyStart,
		State_RechargeApplyContinue,
		State_RechargeStart,
		State_RechargeContinue,
		State_RechargeFinal,
		
		State_Refund,
		
		State_StateQuery;
	}

	/**
	 * Default start: the flow begins with the charge phase (ChargeStart) and runs without a trade
	 * date.
	 */
	public static final int Type_from_init		 = 0;
	/**
	 * Starts directly at recharge apply, with tradeDate and tempOrderId taken from the launching
	 * intent.
	 */
	public static final int Type_from_rechargeApply = 1;
	/**
	 * Skips charge and apply and starts at recharge start, again taking tradeDate and tempOrderId
	 * from the intent.
	 */
	public static final int Type_from_rechange	  = 2;

	private MyVolley myVolley;
	private MyHandler myHandler;

	/**
	 * This field is static, so all instances of this activity share one state; onCreate overwrites
	 * it for each of the three known type values.
	 */
	private static StateMachine currentState;
	private TextView textView;
	private ImageView imageview_back;

	private int					 type;
	/**
	 * Used as the first countdown text and as the limit given to MyTimer; when the timer reaches
	 * it, MSG_ID_TIME_OUT ends the flow.
	 */
	private final int			   chargeMaxTime			 = 120;
	private MyTimer				 myTimer;
	/**
	 * Set only for the two manual start types; requests copy it into tradeDate only while
	 * isFromManualRecharge is true.
	 */
	private String				  preTradeDate			   = null;
	private boolean				 isFromManualRecharge	   = false;
	/**
	 * Set to true once the card was missing when MyPay() first ran. If that card wait is then
	 * abandoned, onActivityResult sends a refund instead of just finishing. Nothing sets it back
	 * to false.
	 */
	private boolean				 isFirstCardLeave		= false;	// 开始时卡片未连接
	/**
	 * Comes from the intent for the manual types or from the charge start reply's orderId, and is
	 * used as orderId when querying after a lost card.
	 */
	private String				  tempOrderId			  = null;	// 查询充值申请时使用

	/**
	 * The timer starts before the first request, so the whole exchange, including any card wait,
	 * counts against the limit.
	 */
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nfc_recharging);
		textView = (TextView) findViewById(R.id.time_tv);
		textView.setText(String.valueOf(chargeMaxTime));

		imageview_back = (ImageView) findViewById(R.id.chat_flip);
		imageview_back.setOnClickListener(this);

		myHandler = new MyHandler();
		myVolley = new MyVolley(this, myHandler);
		// The timer reports through myHandler. Its ticks (MSG_ID_TIME_STICK) update the countdown
		// text, and MSG_ID_TIME_OUT ends the flow with result 2.
		myTimer = new MyTimer(myHandler, chargeMaxTime, this);
		myTimer.start();

		// A missing "type" extra falls back to Type_from_init, that is, the charge phase.
		type = getIntent().getIntExtra("type", Type_from_init);
		switch (type) {
		case Type_from_init:
			currentState = StateMachine.State_Init;
			isFromManualRecharge = false;
			break;

		case Type_from_rechargeApply:
			currentState = StateMachine.State_ReChargeApplyStart;
			preTradeDate = getIntent().getStringExtra("tradeDate");
			tempOrderId = getIntent().getStringExtra("tempOrderId");
			isFromManualRecharge = true;
			break;

		case Type_from_rechange:
			currentState = StateMachine.State_RechargeStart;
			preTradeDate = getIntent().getStringExtra("tradeDate");
			tempOrderId = getIntent().getStringExtra("tempOrderId");
			isFromManualRecharge = true;
			break;

		default:
			break;
		}

		// Either sends the first request for the chosen state or, if no card is present, opens the
		// card-wait screen instead.
		MyPay();
	}

	/**
	 * Result codes used in this file: 1 for success, 2 for network error, timeout, refund or
	 * abandoned card, and 3 for a server rejection during apply or recharge. The timer is stopped
	 * first so that a late MSG_ID_TIME_OUT cannot call this a second time.
	 */
	public void finish(final int result) {
		if (myTimer != null) {
			myTimer.stop();
		}

		Intent intent = new Intent(this, NfcCompletedActivity.class);
		final Bundle data = new Bundle();
		data.putInt("result", result);
		data.putString("balance", BjCardInfo.getNewBalance());
		// txnAmt is read as a count of the smallest unit. For example, "5000" becomes 5000f / 100
		// = 50.0 and is sent as "50.0".
		data.putString("money", String.valueOf(Float.valueOf(BaseModel.get("txnAmt")) / 100));
		data.putString("orderId", BaseModel.get("orderId")); // 用于view最终页面;
		intent.putExtras(data);
		startActivity(intent);

		// Closes this activity after starting the completion screen, so going back does not return
		// to the countdown.
		super.finish();
	}

	/**
	 * Adds nothing to the base call; the timer is not paused here.
	 */
	@Override protected void onPause() {
		super.onPause();
	}

	/**
	 * Called from onCreate and again when the card-wait screen returns result 2. It sends only for
	 * State_Init, State_ReChargeApplyStart or State_RechargeStart; for a connected card in any
	 * other state it sends nothing.
	 */
	public void MyPay() {
		if (!BjCardInfo.isConnected()) {
			final Intent intent = new Intent(this, NfcCardLeaveActivity.class);
			// TYPE_CHARGE_START marks a wait that happens before any step was sent. execApdu uses
			// TYPE_FROM_CHARGING when the card is lost in the middle of an exchange.
			intent.putExtra("type", NfcCardLeaveActivity.TYPE_CHARGE_START);
			intent.putExtra("cardNo", BjCardInfo.cardNo);
			startActivityForResult(intent, 1);
			// The timer is paused while the user is asked to present the card, and it resumes in
			// onActivityResult for results 1 and 2.
			myTimer.pause();
			isFirstCardLeave = true;
		} else {
			if (currentState == StateMachine.State_Init) {
				final ChargeStartRequestModel chargeStartRequestModel = new ChargeStartRequestModel();
				chargeStartRequestModel.doSign();

				Lg.i("ChargeStartRequestModel", chargeStartRequestModel.getRequestURL() + chargeStartRequestModel.toHttpString());
				myVolley.request(chargeStartRequestModel.getRequestURL() + chargeStartRequestModel.toHttpString());

				// The state moves only after the request is queued, so its reply is read as the
				// ChargeStart answer. The two branches below keep the state that onCreate already
				// set.
				currentState = StateMachine.State_ChargeStart;
			} else {
				if (currentState == StateMachine.State_ReChargeApplyStart) {
					final RechargeApplyStartRequestModel rechargeApplyStartRequestModel = new RechargeApplyStartRequestModel();
					rechargeApplyStartRequestModel.tradeDate = preTradeDate;
					rechargeApplyStartRequestModel.doSign();

					Lg.i("rechargeApplyStartRequestModel", rechargeApplyStartRequestModel.getRequestURL() + rechargeApplyStartRequestModel.toHttpString());
					myVolley.request(rechargeApplyStartRequestModel.getRequestURL() + rechargeApplyStartRequestModel.toHttpString());
				} else {
					if (currentState == StateMachine.State_RechargeStart) {
						final RechargeStartRequestModel rechargeStartRequestModel = new RechargeStartRequestModel();
						rechargeStartRequestModel.tradeDate = preTradeDate;
						rechargeStartRequestModel.doSign();

						Lg.i("rechargeStartRequestModel", rechargeStartRequestModel.getRequestURL() + rechargeStartRequestModel.toHttpString());
						myVolley.request(rechargeStartRequestModel.getRequestURL() + rechargeStartRequestModel.toHttpString());
					}
				}
			}
		}
	}

	/**
	 * Created in onCreate with the default constructor, so it runs on the main thread's looper.
	 * That is why it can update the TextView and show Toasts directly.
	 */
	private class MyHandler extends Handler {
		@Override public void handleMessage(final Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case MsgID.MSG_ID_REQUEST_SUCCESS:
				// It carries a server reply, which is read against currentState. A null obj is
				// passed on as null.
				MyPay(msg.obj == null ? null : msg.obj.toString());
				break;

			// A network failure at any step ends with result 2. No refund or query is attempted
			// here.
			case MsgID.MSG_ID_REQUEST_ERROR:
				Toast.makeText(NfcRechargingActivity.this, "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
				finish(2);
				break;
			case MsgID.MSG_ID_TIME_STICK:
				// MyTimer puts the remaining count under "time"; it is shown as is.
				int time = msg.getData().getInt("time");
				textView.setText(String.valueOf(time));
				break;

			case MsgID.MSG_ID_TIME_OUT:
				finish(2);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Each case follows the same pattern. It parses the reply into that step's back model and, if
	 * isOk, runs the reply's apduSeq on the card. If the card answered, it builds the next signed
	 * request from those answers plus apduOrderNum and apduPacNo, sends it and advances the state.
	 * When execApdu returns "" the card has left: nothing is sent, the state stays, and
	 * onActivityResult continues the flow.
	 */
	public void MyPay(final String jsonString) {
		Lg.i("MyPay", jsonString == null ? "null" : jsonString);

		switch (currentState) {
		// Same start as MyPay() without the card check; it sends ChargeStart and waits for its
		// reply.
		case State_Init:
			final ChargeStartRequestModel chargeStartRequestModel = new ChargeStartRequestModel();
			chargeStartRequestModel.doSign();

			Lg.i("ChargeStartRequestModel", chargeStartRequestModel.getRequestURL() + chargeStartRequestModel.toHttpString());
			myVolley.request(chargeStartRequestModel.getRequestURL() + chargeStartRequestModel.toHttpString());

			currentState = StateMachine.State_ChargeStart;
			break;

		case State_ChargeStart:
			final ChargeStartBackModel chargeStartBackModel = new ChargeStartBackModel();
			chargeStartBackModel.fromJsonString(jsonString);

			if (chargeStartBackModel.isOk()) {
				final ChargeContinueRequestModel chargeContinueRequestModel = new ChargeContinueRequestModel();

				chargeContinueRequestModel.apduSeq = execApdu(chargeStartBackModel.apduSeq);
				if (!TextUtils.isEmpty(chargeContinueRequestModel.apduSeq)) {
					// The order id is kept only once the card has answered, so that a later status
					// query can name this order.
					tempOrderId = chargeStartBackModel.orderId;
					// apduSeq is hex text, so half its length is the byte count; for example, 24
					// hex characters give apduPacLen "12".
					chargeContinueRequestModel.apduPacLen = String.valueOf(chargeContinueRequestModel.apduSeq.length() / 2);
					chargeContinueRequestModel.apduOrderNum = chargeStartBackModel.apduOrderNum;
					chargeContinueRequestModel.apduPacNo = chargeStartBackModel.apduPacNo;
					chargeContinueRequestModel.doSign();

					Lg.i("chargeContinueRequestModel", chargeContinueRequestModel.getRequestURL() + chargeContinueRequestModel.toHttpString());
					myVolley.request(chargeContinueRequestModel.getRequestURL() + chargeContinueRequestModel.toHttpString());

					currentState = StateMachine.State_ChargeContinue;
				}
			} else {
				if (!TextUtils.isEmpty(chargeStartBackModel.errMsg)) {
					Toast.makeText(this, chargeStartBackModel.errMsg, Toast.LENGTH_SHORT).show();
				}

				// A rejected ChargeStart goes straight to a refund, and the refund reply then ends
				// the flow with result 2.
				final RefundRequestModel refundRequestModel = new RefundRequestModel();
				refundRequestModel.doSign();

				Lg.i("refundRequestModel", refundRequestModel.getRequestURL() + refundRequestModel.toHttpString());
				myVolley.request(refundRequestModel.getRequestURL() + refundRequestModel.toHttpString());
				
				currentState = StateMachine.State_Refund;
			}
			break;

		case State_ChargeContinue:
			final ChargeContinueBackModel chargeContinueBackModel = new ChargeContinueBackModel();
			chargeContinueBackModel.fromJsonString(jsonString);

			if (chargeContinueBackModel.isOk()) {
				// Integer.valueOf throws NumberFormatException if either field is missing or not
				// numeric.
				int currentPacNum = Integer.valueOf(chargeContinueBackModel.apduPacNo);
				int sumPacNum = Integer.valueOf(chargeContinueBackModel.totalPacNum);

				// Equal numbers mark the last packet, for example apduPacNo "3" of totalPacNum
				// "3". That packet's card answers go into the final update. Otherwise the answers
				// go into another continue and the state stays at ChargeContinue.
				if ((sumPacNum - currentPacNum) == 0) {
					final ChargeFinalUpdateRequestModel chargeFinalUpdateRequestModel = new ChargeFinalUpdateRequestModel();

					chargeFinalUpdateRequestModel.apduSeq = execApdu(chargeContinueBackModel.apduSeq);
					if (!TextUtils.isEmpty(chargeFinalUpdateRequestModel.apduSeq)) {
						chargeFinalUpdateRequestModel.apduPacLen = String.valueOf(chargeFinalUpdateRequestModel.apduSeq.length() / 2);
						chargeFinalUpdateRequestModel.apduOrderNum = chargeContinueBackModel.apduOrderNum;
						chargeFinalUpdateRequestModel.apduPacNo = chargeContinueBackModel.apduPacNo;
						chargeFinalUpdateRequestModel.doSign();

						Lg.i("chargeFinalUpdateRequestModel", chargeFinalUpdateRequestModel.getRequestURL() + chargeFinalUpdateRequestModel.toHttpString());
						myVolley.request(chargeFinalUpdateRequestModel.getRequestURL() + chargeFinalUpdateRequestModel.toHttpString());

						currentState = StateMachine.State_ChargeFinal;
					}
				} else {
					final ChargeContinueRequestModel chargeContinueRequestModel = new ChargeContinueRequestModel();

					chargeContinueRequestModel.apduSeq = execApdu(chargeContinueBackModel.apduSeq);
					if (!TextUtils.isEmpty(chargeContinueRequestModel.apduSeq)) {
						chargeContinueRequestModel.apduPacLen = String.valueOf(chargeContinueRequestModel.apduSeq.length() / 2);
						chargeContinueRequestModel.apduOrderNum = chargeContinueBackModel.apduOrderNum;
						chargeContinueRequestModel.apduPacNo = chargeContinueBackModel.apduPacNo;
						chargeContinueRequestModel.doSign();

						Lg.i("chargeContinueRequestModel", chargeContinueRequestModel.getRequestURL() + chargeContinueRequestModel.toHttpString());
						myVolley.request(chargeContinueRequestModel.getRequestURL() + chargeContinueRequestModel.toHttpString());
					}
				}
			} else {
				if (!TextUtils.isEmpty(chargeContinueBackModel.errMsg)) {
					Toast.makeText(this, chargeContinueBackModel.errMsg, Toast.LENGTH_SHORT).show();
				}

				// Status "000021" leads to a refund. Any other failure falls back to recharge
				// apply; for "000027" the shared BaseModel counter is incremented before that
				// retry.
				if ("000021".equals(chargeContinueBackModel.status)) {
					final RefundRequestModel refundRequestModel = new RefundRequestModel();
					refundRequestModel.doSign();

					Lg.i("refundRequestModel", refundRequestModel.getRequestURL() + refundRequestModel.toHttpString());
					myVolley.request(refundRequestModel.getRequestURL() + refundRequestModel.toHttpString());
					
					currentState = StateMachine.State_Refund;
				} else {
					if ("000027".equals(chargeContinueBackModel.status)) {
						BaseModel.counterPlus();
					}

					final RechargeApplyStartRequestModel rechargeApplyStartRequestModel = new RechargeApplyStartRequestModel();
					if (isFromManualRecharge) {
						rechargeApplyStartRequestModel.tradeDate = preTradeDate;
					}
					rechargeApplyStartRequestModel.doSign();

					Lg.i("rechargeApplyStartRequestModel", rechargeApplyStartRequestModel.getRequestURL() + rechargeApplyStartRequestModel.toHttpString());
					myVolley.request(rechargeApplyStartRequestModel.getRequestURL() + rechargeApplyStartRequestModel.toHttpString());

					currentState = StateMachine.State_ReChargeApplyStart;
				}

			}
			break;

		case State_ChargeFinal:
			final ChargeFinalUpdateBackModel chargeFinalUpdateBackModel = new ChargeFinalUpdateBackModel();
			chargeFinalUpdateBackModel.fromJsonString(jsonString);

			// A successful final update ends with result 1. A failure falls back to recharge
			// apply, with the same "000027" counter step as ChargeContinue.
			if (chargeFinalUpdateBackModel.isOk()) {
				finish(1);
			} else {
				if ("000027".equals(chargeFinalUpdateBackModel.status)) {
					BaseModel.counterPlus();
				}

				final RechargeApplyStartRequestModel rechargeApplyStartRequestModel = new RechargeApplyStartRequestModel();
				if (isFromManualRecharge) {
					rechargeApplyStartRequestModel.tradeDate = preTradeDate;
				}
				rechargeApplyStartRequestModel.doSign();

				Lg.i("rechargeApplyStartRequestModel", rechargeApplyStartRequestModel.getRequestURL() + rechargeApplyStartRequestModel.toHttpString());
				myVolley.request(rechargeApplyStartRequestModel.getRequestURL() + rechargeApplyStartRequestModel.toHttpString());

				currentState = StateMachine.State_ReChargeApplyStart;
			}
			break;

		case State_ReChargeApplyStart:
			final RechargeApplyStartBackModel rechargeApplyStartBackModel = new RechargeApplyStartBackModel();
			rechargeApplyStartBackModel.fromJsonString(jsonString);

			if (rechargeApplyStartBackModel.isOk()) {
				final RechargeApplyContinueRequestModel rechargeApplyContinueRequestModel = new RechargeApplyContinueRequestModel();

				rechargeApplyContinueRequestModel.apduSeq = execApdu(rechargeApplyStartBackModel.apduSeq);
				if (!TextUtils.isEmpty(rechargeApplyContinueRequestModel.apduSeq)) {
					rechargeApplyContinueRequestModel.apduPacLen = String.valueOf(rechargeApplyContinueRequestModel.apduSeq.length() / 2);
					rechargeApplyContinueRequestModel.apduOrderNum = rechargeApplyStartBackModel.apduOrderNum;
					rechargeApplyContinueRequestModel.apduPacNo = rechargeApplyStartBackModel.apduPacNo;
					if (isFromManualRecharge) {
						rechargeApplyContinueRequestModel.tradeDate = preTradeDate;
					}
					rechargeApplyContinueRequestModel.doSign();

					Lg.i("rechargeApplyContinueRequestModel", rechargeApplyContinueRequestModel.getRequestURL() + rechargeApplyContinueRequestModel.toHttpString());
					myVolley.request(rechargeApplyContinueRequestModel.getRequestURL() + rechargeApplyContinueRequestModel.toHttpString());

					currentState = StateMachine.State_RechargeApplyContinue;
				}
			} else {
				// Status "300012" ends with result 1, "000021" leads to a refund, and any other
				// status ends with result 3 after showing errMsg.
				if ("300012".equals(rechargeApplyStartBackModel.status)) { // 成功
					finish(1);
				} else {
					if ("000021".equals(rechargeApplyStartBackModel.status)) {
						final RefundRequestModel refundRequestModel = new RefundRequestModel();
						refundRequestModel.doSign();

						Lg.i("refundRequestModel", refundRequestModel.getRequestURL() + refundRequestModel.toHttpString());
						myVolley.request(refundRequestModel.getRequestURL() + refundRequestModel.toHttpString());
						
						currentState = StateMachine.State_Refund;
					} else {
						if (!TextUtils.isEmpty(rechargeApplyStartBackModel.errMsg)) {
							Toast.makeText(this, rechargeApplyStartBackModel.errMsg, Toast.LENGTH_SHORT).show();
						}

						finish(3);
					}
				}
			}
			break;

		case State_RechargeApplyContinue:
			final RechargeApplyContinueBackModel rechargeApplyContinueBackModel = new RechargeApplyContinueBackModel();
			rechargeApplyContinueBackModel.fromJsonString(jsonString);

			if (rechargeApplyContinueBackModel.isOk()) {
				int currentPacNum = Integer.valueOf(rechargeApplyContinueBackModel.apduPacNo);
				int sumPacNum = Integer.valueOf(rechargeApplyContinueBackModel.totalPacNum);

				// This check differs from the other continue steps. Apply is done when the packet
				// number is one past the total, for example apduPacNo "4" with totalPacNum "3"
				// gives 3 - 4 = -1. In that branch the reply's apduSeq is not run on the card, and
				// recharge start is sent with no card data.
				if ((sumPacNum - currentPacNum) == -1) {
					final RechargeStartRequestModel rechargeStartRequestModel = new RechargeStartRequestModel();
					if (isFromManualRecharge) {
						rechargeStartRequestModel.tradeDate = preTradeDate;
					}
					rechargeStartRequestModel.doSign();

					Lg.i("chargeFinalUpdateRequestModel", rechargeStartRequestModel.getRequestURL() + rechargeStartRequestModel.toHttpString());
					myVolley.request(rechargeStartRequestModel.getRequestURL() + rechargeStartRequestModel.toHttpString());

					currentState = StateMachine.State_RechargeStart;
				} else {
					// For any other difference, the packet is run on the card and another apply
					// continue follows, so the state stays at RechargeApplyContinue.
					final RechargeApplyContinueRequestModel rechargeApplyContinueRequestModel = new RechargeApplyContinueRequestModel();

					rechargeApplyContinueRequestModel.apduSeq = execApdu(rechargeApplyContinueBackModel.apduSeq);
					if (!TextUtils.isEmpty(rechargeApplyContinueRequestModel.apduSeq)) {
						rechargeApplyContinueRequestModel.apduPacLen = String.valueOf(rechargeApplyContinueRequestModel.apduSeq.length() / 2);
						rechargeApplyContinueRequestModel.apduOrderNum = rechargeApplyContinueBackModel.apduOrderNum;
						rechargeApplyContinueRequestModel.apduPacNo = rechargeApplyContinueBackModel.apduPacNo;
						if (isFromManualRecharge) {
							rechargeApplyContinueRequestModel.tradeDate = preTradeDate;
						}
						rechargeApplyContinueRequestModel.doSign();

						Lg.i("rechargeApplyContinueRequestModel", rechargeApplyContinueRequestModel.getRequestURL() + rechargeApplyContinueRequestModel.toHttpString());
						myVolley.request(rechargeApplyContinueRequestModel.getRequestURL() + rechargeApplyContinueRequestModel.toHttpString());
					}
				}
			} else {
				// Uses the same three-way status split as apply start: "300012" succeeds, "000021"
				// refunds, and any other status ends with result 3.
				if ("300012".equals(rechargeApplyContinueBackModel.status)) { // 成功
					finish(1);
				} else {
					if ("000021".equals(rechargeApplyContinueBackModel.status)) {
						final RefundRequestModel refundRequestModel = new RefundRequestModel();
						refundRequestModel.doSign();

						Lg.i("refundRequestModel", refundRequestModel.getRequestURL() + refundRequestModel.toHttpString());
						myVolley.request(refundRequestModel.getRequestURL() + refundRequestModel.toHttpString());
						
						currentState = StateMachine.State_Refund;
					} else {
						if (!TextUtils.isEmpty(rechargeApplyContinueBackModel.errMsg)) {
							Toast.makeText(this, rechargeApplyContinueBackModel.errMsg, Toast.LENGTH_SHORT).show();
						}

						finish(3);
					}
				}
			}
			break;

		case State_RechargeStart:
			final RechargeStartBackModel rechargeStartBackModel = new RechargeStartBackModel();
			rechargeStartBackModel.fromJsonString(jsonString);

			// A rejected recharge start shows errMsg and ends with result 3, without a refund.
			if (rechargeStartBackModel.isOk()) {
				final RechargeContinueRequestModel rechargeContinueRequestModel = new RechargeContinueRequestModel();

				rechargeContinueRequestModel.apduSeq = execApdu(rechargeStartBackModel.apduSeq);
				if (!TextUtils.isEmpty(rechargeContinueRequestModel.apduSeq)) {
					rechargeContinueRequestModel.apduPacLen = String.valueOf(rechargeContinueRequestModel.apduSeq.length() / 2);
					rechargeContinueRequestModel.apduOrderNum = rechargeStartBackModel.apduOrderNum;
					rechargeContinueRequestModel.apduPacNo = rechargeStartBackModel.apduPacNo;
					if (isFromManualRecharge) {
						rechargeContinueRequestModel.tradeDate = preTradeDate;
					}
					rechargeContinueRequestModel.doSign();

					Lg.i("rechargeContinueRequestModel", rechargeContinueRequestModel.getRequestURL() + rechargeContinueRequestModel.toHttpString());
					myVolley.request(rechargeContinueRequestModel.getRequestURL() + rechargeContinueRequestModel.toHttpString());

					currentState = StateMachine.State_RechargeContinue;
				}
			} else {
				if (!TextUtils.isEmpty(rechargeStartBackModel.errMsg)) {
					Toast.makeText(this, rechargeStartBackModel.errMsg, Toast.LENGTH_SHORT).show();
				}

				finish(3);
			}
			break;

		case State_RechargeContinue:
			final RechargeContinueBackModel rechargeContinueBackModel = new RechargeContinueBackModel();
			rechargeContinueBackModel.fromJsonString(jsonString);

			if (rechargeContinueBackModel.isOk()) {
				int currentPacNum = Integer.valueOf(rechargeContinueBackModel.apduPacNo);
				int sumPacNum = Integer.valueOf(rechargeContinueBackModel.totalPacNum);

				// As in ChargeContinue, equal packet numbers send the last card answers as the
				// final update. Other values loop through RechargeContinue.
				if ((sumPacNum - currentPacNum) == 0) {
					final RechargeFinalUpdateRequestModel rechargeFinalUpdateRequestModel = new RechargeFinalUpdateRequestModel();

					rechargeFinalUpdateRequestModel.apduSeq = execApdu(rechargeContinueBackModel.apduSeq);
					if (!TextUtils.isEmpty(rechargeFinalUpdateRequestModel.apduSeq)) {
						rechargeFinalUpdateRequestModel.apduPacLen = String.valueOf(rechargeFinalUpdateRequestModel.apduSeq.length() / 2);
						rechargeFinalUpdateRequestModel.apduOrderNum = rechargeContinueBackModel.apduOrderNum;
						rechargeFinalUpdateRequestModel.apduPacNo = rechargeContinueBackModel.apduPacNo;
						if (isFromManualRecharge) {
							rechargeFinalUpdateRequestModel.tradeDate = preTradeDate;
						}
						rechargeFinalUpdateRequestModel.doSign();

						Lg.i("rechargeFinalUpdateRequestModel", rechargeFinalUpdateRequestModel.getRequestURL() + rechargeFinalUpdateRequestModel.toHttpString());
						myVolley.request(rechargeFinalUpdateRequestModel.getRequestURL() + rechargeFinalUpdateRequestModel.toHttpString());

						currentState = StateMachine.State_RechargeFinal;
					}
				} else {
					final RechargeContinueRequestModel rechargeContinueRequestModel = new RechargeContinueRequestModel();

					rechargeContinueRequestModel.apduSeq = execApdu(rechargeContinueBackModel.apduSeq);
					if (!TextUtils.isEmpty(rechargeContinueRequestModel.apduSeq)) {
						rechargeContinueRequestModel.apduPacLen = String.valueOf(rechargeContinueRequestModel.apduSeq.length() / 2);
						rechargeContinueRequestModel.apduOrderNum = rechargeContinueBackModel.apduOrderNum;
						rechargeContinueRequestModel.apduPacNo = rechargeContinueBackModel.apduPacNo;
						if (isFromManualRecharge) {
							rechargeContinueRequestModel.tradeDate = preTradeDate;
						}
						rechargeContinueRequestModel.doSign();

						Lg.i("rechargeContinueRequestModel", rechargeContinueRequestModel.getRequestURL() + rechargeContinueRequestModel.toHttpString());
						myVolley.request(rechargeContinueRequestModel.getRequestURL() + rechargeContinueRequestModel.toHttpString());
					}
				}
			} else {
				// Unlike ChargeContinue, a failure here offers no fallback; it ends with result 3.
				if (!TextUtils.isEmpty(rechargeContinueBackModel.errMsg)) {
					Toast.makeText(this, rechargeContinueBackModel.errMsg, Toast.LENGTH_SHORT).show();
				}

				finish(3);
			}
			break;

		case State_RechargeFinal:
			final RechargeFinalUpdateBackModel rechargeFinalUpdateBackModel = new RechargeFinalUpdateBackModel();
			rechargeFinalUpdateBackModel.fromJsonString(jsonString);

			// Only this success and the apply "300012" and ChargeFinal successes reach result 1
			// through the recharge side.
			if (rechargeFinalUpdateBackModel.isOk()) {
				finish(1); // 充值成功
			} else {
				if (!TextUtils.isEmpty(rechargeFinalUpdateBackModel.errMsg)) {
					Toast.makeText(this, rechargeFinalUpdateBackModel.errMsg, Toast.LENGTH_SHORT).show();
				}
				
				finish(3);
			}
			break;
			
		// The refund reply is the only one parsed with fromXmlString. Both outcomes end with
		// result 2, and only the toast text differs.
		case State_Refund:
			final RefundBackModel refundBackModel = new RefundBackModel();
			refundBackModel.fromXmlString(jsonString);

			if (refundBackModel.isOk()) {
				Toast.makeText(this, "充值失败，已退款", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, "充值失败，正在退款中", Toast.LENGTH_LONG).show();
			}
			
			finish(2);
			break;
			
		// Reached only after a card came back in the middle of apply or recharge. "300002"
		// restarts from recharge apply, "300013" restarts from recharge start, and any other
		// status shows errMsg and ends with result 2.
		case State_StateQuery:
			final QueryRechargeApplyBackModel queryRechargeApplyBackModel = new QueryRechargeApplyBackModel();
			queryRechargeApplyBackModel.fromJsonString(jsonString);

			if ("300002".equals(queryRechargeApplyBackModel.status)) {
				final RechargeApplyStartRequestModel rechargeApplyStartRequestModel = new RechargeApplyStartRequestModel();
				if (isFromManualRecharge) {
					rechargeApplyStartRequestModel.tradeDate = preTradeDate;
				}
				rechargeApplyStartRequestModel.doSign();
				Lg.i("rechargeApplyStartRequestModel", rechargeApplyStartRequestModel.getRequestURL() + rechargeApplyStartRequestModel.toHttpString());
				myVolley.request(rechargeApplyStartRequestModel.getRequestURL() + rechargeApplyStartRequestModel.toHttpString());

				currentState = StateMachine.State_ReChargeApplyStart;
			} else if ("300013".equals(queryRechargeApplyBackModel.status)) {
				final RechargeStartRequestModel rechargeStartRequestModel = new RechargeStartRequestModel();
				if (isFromManualRecharge) {
					rechargeStartRequestModel.tradeDate = preTradeDate;
				}
				rechargeStartRequestModel.doSign();
				Lg.i("rechargeApplyStartRequestModel", rechargeStartRequestModel.getRequestURL() + rechargeStartRequestModel.toHttpString());
				myVolley.request(rechargeStartRequestModel.getRequestURL() + rechargeStartRequestModel.toHttpString());

				currentState = StateMachine.State_RechargeStart;
			} else {
				Toast.makeText(this, queryRechargeApplyBackModel.errMsg, Toast.LENGTH_LONG).show();
				finish(2);
			}
			break;

		default:
			Toast.makeText(this, "后台系统错误", Toast.LENGTH_LONG).show();
			finish(2);
			break;
		}
	}

	/**
	 * Splits the server's STLV buffer into commands with ApduUtil.convertSTLV and sends them to
	 * the card in order through BjCardInfo.sa. The answers are joined back into LV form for the
	 * next request.
	 */
	public String execApdu(final String ApduBuffer) {
		final ArrayList<MyApdu> myApdus = ApduUtil.convertSTLV(ApduBuffer);
		final ArrayList<String> rApdus = new ArrayList<String>();
		String rApduBuffer = new String();

		for (MyApdu myApdu : myApdus) {
			String result = BjCardInfo.sa(myApdu.apdu);

			if (!TextUtils.isEmpty(result)) {
				Lg.i("Apdu", ApduUtil.bytes2HexStr(myApdu.apdu) + "->" + result);
				// For commands whose data is not needed, only the last four hex characters are
				// kept, which is the ISO 7816 status word; for example, a response ending "9000"
				// becomes "9000".
				if (!myApdu.isNeedReturn) {
					result = result.substring(result.length() - 4);
				}

				rApdus.add(result);
			} else {	// 离开卡片
				Lg.i("leave card");

				final Intent intent = new Intent(this, NfcCardLeaveActivity.class);
				intent.putExtra("type", NfcCardLeaveActivity.TYPE_FROM_CHARGING);
				intent.putExtra("cardNo", BjCardInfo.cardNo);
				startActivityForResult(intent, 1);
				myTimer.pause();

				return "";
			}
		}

		rApduBuffer = ApduUtil.toLvFormat(rApdus);
		return rApduBuffer;
	}

	/**
	 * requestCode is not checked, because every launch in this file uses 1. Result 1 restarts or
	 * queries, result 2 repeats MyPay(), and anything else, such as RESULT_CANCELED (0), ends the
	 * flow.
	 */
	@Override protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 1) {
			myTimer.resume();
			// In the apply and recharge states the server's progress is unknown, so it is queried
			// first. Charge states, Init, Refund and StateQuery go to the else branch and restart
			// at recharge apply; for example, a card lost during ChargeContinue leads to
			// ApplyStart.
			if (currentState == StateMachine.State_ReChargeApplyStart || currentState == StateMachine.State_RechargeApplyContinue || currentState == StateMachine.State_RechargeStart
					|| currentState == StateMachine.State_RechargeContinue || currentState == StateMachine.State_RechargeFinal) {

				final QueryRechargeApplyRequestModel queryRechargeApplyRequestModel = new QueryRechargeApplyRequestModel();
				if (isFromManualRecharge) {
					queryRechargeApplyRequestModel.tradeDate = preTradeDate;
				}
				// The query falls back to whatever orderId the request model holds when no order
				// id was seen.
				if (tempOrderId != null) {
					queryRechargeApplyRequestModel.orderId = tempOrderId;
				}
				queryRechargeApplyRequestModel.doSign();
				Lg.i("rechargeApplyStartRequestModel", queryRechargeApplyRequestModel.getRequestURL() + queryRechargeApplyRequestModel.toHttpString());
				myVolley.request(queryRechargeApplyRequestModel.getRequestURL() + queryRechargeApplyRequestModel.toHttpString());

				currentState = StateMachine.State_StateQuery;
			} else {
				final RechargeApplyStartRequestModel rechargeApplyStartRequestModel = new RechargeApplyStartRequestModel();
				if (isFromManualRecharge) {
					rechargeApplyStartRequestModel.tradeDate = preTradeDate;
				}
				rechargeApplyStartRequestModel.doSign();
				Lg.i("rechargeApplyStartRequestModel", rechargeApplyStartRequestModel.getRequestURL() + rechargeApplyStartRequestModel.toHttpString());
				myVolley.request(rechargeApplyStartRequestModel.getRequestURL() + rechargeApplyStartRequestModel.toHttpString());

				currentState = StateMachine.State_ReChargeApplyStart;
			}
		} else if (resultCode == 2) {
			myTimer.resume();
			MyPay();
		} else {
			Toast.makeText(this, "您未贴卡，充值失败！", Toast.LENGTH_SHORT).show();
			// Only a card that was missing from the very start triggers a refund here, and its
			// reply then ends with result 2 in State_Refund. A card lost later just ends with
			// result 2.
			if (isFirstCardLeave) {
				final RefundRequestModel refundRequestModel = new RefundRequestModel();
				refundRequestModel.doSign();

				Lg.i("refundRequestModel", refundRequestModel.getRequestURL() + refundRequestModel.toHttpString());
				myVolley.request(refundRequestModel.getRequestURL() + refundRequestModel.toHttpString());
				
				currentState = StateMachine.State_Refund;
			} else {
				finish(2);
			}
		}
	}

	/**
	 * The back image calls Activity.finish() rather than finish(int), so the activity closes
	 * without opening NfcCompletedActivity.
	 */
	@Override public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.chat_flip:
			finish();
			break;
		}
	}

}
