/*
 * Shows the details of one card recharge order passed in as Intent extras, and for some results
 * asks the server what to do next. onCreate fills the labels and then picks a branch from the card
 * name and result code. A branch may send a recharge-apply query or a refund request through
 * MyVolley, and the reply arrives on MyHandler. The handler rewrites the button and icon and may
 * set orderStatue, which onClick later reads to choose where the button leads.
 * queryRechargeApplyBackModel is only assigned when a reply is parsed, and orderStatue only leaves
 * Other then, so onClick reads the model only after a parsed reply.
 */
package com.brabebex.android.beijing.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brabebex.android.beijing.net.MyVolley;
import com.brabebex.android.beijing.paramodel.BackModel;
import com.brabebex.android.beijing.paramodel.RequestModel;
import com.brabebex.android.beijing.util.CardLogo;
import com.brabebex.android.beijing.util.Lg;
import com.brabebex.android.beijing.util.MsgID;
import com.brabebex.android.beijing.util.MyActivity;
import com.brabebex.android.beijing.util.StringUtils;
import com.brabebex.android.client.R;
import com.brabebex.android.client.UIUtil;

/**
 * 交易详情
 * 
 */
public class NfcOrderDetailActivity extends MyActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nfc_order_detail);
		textview_cardNo = (TextView) findViewById(R.id.textview_cardNo);
		textview_tradeDate = (TextView) findViewById(R.id.textview_trade_time);
		textview_orderId = (TextView) findViewById(R.id.textview_orderid);
		textview_tradeMoney = (TextView) findViewById(R.id.textview_trade_money);
		textview_tradeResult = (TextView) findViewById(R.id.textview_result);
		imageview_resultLogo = (ImageView) findViewById(R.id.imageview_result_logo);
		button_again = (Button) findViewById(R.id.button_again);
		imageview_back = (ImageView) findViewById(R.id.chat_flip);
		textview_telPhone = (TextView) findViewById(R.id.textview_telPhone);
		textView_cardName = (TextView) findViewById(R.id.textView_cardName);
		imageview_cardLogo = (ImageView) findViewById(R.id.imageview_card_logo);

		imageview_back.setOnClickListener(this);
		button_again.setOnClickListener(this);
		textview_telPhone.setOnClickListener(this);
		// Every extra is read as a String, and cardName and result are later dereferenced with
		// equals, so both must be present.
		cardName = getIntent().getStringExtra("cardName");
		cardNo = getIntent().getStringExtra("cardNo");
		tradeDate = getIntent().getStringExtra("tradeDate");
		orderId = getIntent().getStringExtra("orderId");
		tradeMoney = getIntent().getStringExtra("tradeMoney");
		result = getIntent().getStringExtra("result");
		// The amount extra is formatted by StringUtils.fen2yuan for display only; the raw
		// tradeMoney string is what requests and later screens receive.
		tradeMoney_text = StringUtils.fen2yuan(tradeMoney) + " 元";
		result_text = BackModel.GetBJChargeOrderListbackModel.OrderItem
				.getStates(result);
		textview_cardNo.setText(cardNo);
		textview_orderId.setText(orderId);
		textview_tradeDate.setText(StringUtils.DateFormatConvert(tradeDate));
		textview_tradeMoney.setText(tradeMoney_text);
		textview_tradeResult.setText(result_text);

		// The handler is created before MyVolley because MyVolley is given it to deliver request
		// results.
		myHandler = new MyHandler();
		myVolley = new MyVolley(this, myHandler);
		textView_cardName.setText(cardName + "一卡通");
		// When the card name has no entry in CardLogo.logoHashMap, the layout's default logo
		// stays.
		if(CardLogo.logoHashMap.containsKey(cardName))
			imageview_cardLogo.setImageDrawable(getResources().getDrawable(CardLogo.logoHashMap.get(cardName)));

		Lg.i("resultcode", cardName + " " + result);

		// Only Beijing cards go to the server; any other card only gets its failed styling decided
		// locally.
		if (cardName.equals("北京")) {
			// For these three codes the button starts disabled with a query label; MyHandler
			// relabels it and may enable it once the query reply arrives.
			if (result.equals("1000000004") || result.equals("1000000025") || result.equals("1000000030")) {
				queryRechargeApplyRequestModel = new RequestModel.QueryRechargeApplyRequestModel();
				queryRechargeApplyRequestModel.orderId = orderId;
				// The request gets only the date part through DateTime2Date, while the screen
				// shows the full value through DateFormatConvert.
				queryRechargeApplyRequestModel.tradeDate = StringUtils.DateTime2Date(tradeDate);
				// doSign runs after every field is assigned and before toHttpString builds the
				// query string.
				queryRechargeApplyRequestModel.doSign();
				Lg.i("loginRequestModel", queryRechargeApplyRequestModel
						.getRequestURL()
						+ queryRechargeApplyRequestModel.toHttpString());
				myVolley.request(queryRechargeApplyRequestModel.getRequestURL()
						+ queryRechargeApplyRequestModel.toHttpString());
				UIUtil.showConnectDialog(this, "正在努力加载中......");
				imageview_resultLogo
						.setImageResource(R.drawable.recharge_failed_icon);
				button_again.setText("进行补充值查询");
				button_again.setEnabled(false);
				button_again.setBackground(getResources().getDrawable(
						R.drawable.recharge1_bg_select));
			} else if (result.equals("1000000016")) {
				imageview_resultLogo
						.setImageResource(R.drawable.recharge_failed_icon);
				button_again.setEnabled(false);
				button_again.setText("充值失败，已退款");
				button_again.setBackground(getResources().getDrawable(
						R.drawable.bt_recharge2));
			} else if (result.equals("1000000024") || result.equals("1000000002")) {
				// The order id fills both business id fields, the card number both card number
				// fields, and the whole trade amount both total_fee and refund_fee. Unlike the
				// query branch, no connect dialog is opened.
				RequestModel.RefundRequestModelExt refundRequestModel = new RequestModel.RefundRequestModelExt();
				refundRequestModel.biz_id_ext = orderId;
				refundRequestModel.biz_id = orderId;
				refundRequestModel.card_inner_no = cardNo;
				refundRequestModel.card_face_no = cardNo;
				refundRequestModel.total_fee = tradeMoney;
				refundRequestModel.refund_fee = tradeMoney;
				refundRequestModel.times_tamp = tradeDate;
				refundRequestModel.doSign();
				Lg.i("refundRequestModel", refundRequestModel
						.getRequestURL()
						+ refundRequestModel.toHttpString());
				myVolley.request(refundRequestModel
						.getRequestURL()
						+ refundRequestModel.toHttpString());
				imageview_resultLogo
						.setImageResource(R.drawable.recharge_failed_icon);
				button_again.setEnabled(false);
				button_again.setText("正在退款中");
				button_again.setBackground(getResources().getDrawable(
						R.drawable.bt_recharge2));
			}
		} else {
			// Any other card whose result is neither of these two codes is styled as failed with a
			// disabled button; the two listed codes keep the layout's default button.
			if (!result.equals("1000000007") && !result.equals("1000000023")) {
				imageview_resultLogo
						.setImageResource(R.drawable.recharge_failed_icon);
				button_again.setEnabled(false);
				button_again.setText("充值失败");
				button_again.setBackground(getResources().getDrawable(
						R.drawable.bt_recharge2));
			}
		}

	}

	@Override
	public void onClick(View v) {
		// The button's target depends on orderStatue, which only a parsed query reply changes.
		if (v.getId() == R.id.button_again) {
			// This branch can only be reached after MyHandler parsed a reply, so
			// queryRechargeApplyBackModel is non-null here.
			if (orderStatue == OrderStatue.RechargeApply) {
				// TYPE_RECHARGE_APPLY is the RechargeApply path (status 300002) and TYPE_RECHARGE the
				// Recharge path (status 300013); the other extras are the same, with the queried
				// order id as orderId and this screen's id as tempOrderId.
				Intent intent = new Intent(this, NfcCardLeaveActivity.class);
				intent.putExtra("type", NfcCardLeaveActivity.TYPE_RECHARGE_APPLY);
				intent.putExtra("orderId", queryRechargeApplyBackModel.orderId);
				intent.putExtra("cardNo", cardNo);
				intent.putExtra("txnAmt", tradeMoney);
				intent.putExtra("tempOrderId", orderId);
				intent.putExtra("tradeDate", StringUtils.DateTime2Date(tradeDate));
				startActivity(intent);
				finish();
			} else if (orderStatue == OrderStatue.Recharge) {
				Intent intent = new Intent(this, NfcCardLeaveActivity.class);
				intent.putExtra("type", NfcCardLeaveActivity.TYPE_RECHARGE);
				intent.putExtra("orderId", queryRechargeApplyBackModel.orderId);
				intent.putExtra("cardNo", cardNo);
				intent.putExtra("txnAmt", tradeMoney);
				intent.putExtra("tradeDate", StringUtils.DateTime2Date(tradeDate));
				intent.putExtra("tempOrderId", orderId);
				startActivity(intent);
				finish();
			} else {
				// With orderStatue still Other, the button starts a fresh flow in NfcReadyActivity
				// and closes this screen.
				Intent intent = new Intent(this, NfcReadyActivity.class);
				startActivity(intent);
				finish();
			}
		} else if (v.getId() == R.id.chat_flip) {
			this.finish();
		} else if (v.getId() == R.id.textview_telPhone) {
			Intent intent = new Intent();
			// ACTION_CALL dials at once rather than opening the dialer, which on Android needs the
			// CALL_PHONE permission.
			intent.setAction(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:4000000000"));
			startActivity(intent);
		}
	}

	/**
	 * Both the recharge-apply query and the refund request share this handler and both report
	 * success as MSG_ID_REQUEST_SUCCESS, so the result code picked in onCreate decides how a
	 * response is read.
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.obj is dereferenced for every message, including the error case.
			Lg.i("NfcOrderDetailActivity", msg.obj.toString());
			switch (msg.what) {
			case MsgID.MSG_ID_REQUEST_SUCCESS:
				// refund responses need no further handling here
				if (result.equals("1000000024") || result.equals("1000000002"))
					break;
				// Each success reply builds a new model, replacing any earlier one that onClick
				// would read.
				queryRechargeApplyBackModel = new BackModel.QueryRechargeApplyBackModel();
				queryRechargeApplyBackModel.fromJsonString(msg.obj.toString());
				// Statuses 300002 and 300013 set orderStatue and enable the button; 300010 and
				// 300012 show success and enable it; 300011 and 300014 show the waiting label and
				// keep it disabled; any other status shows a toast with the status and errMsg.
				if ("300002".equals(queryRechargeApplyBackModel.status)) {
					orderStatue = OrderStatue.RechargeApply;
					button_again.setText("进行补充值");
					button_again.setEnabled(true);
					imageview_resultLogo
							.setImageResource(R.drawable.recharge_failed_icon);
				} else if ("300010".equals(queryRechargeApplyBackModel.status)) {
					button_again.setText("再来一笔");
					button_again.setEnabled(true);
					textview_tradeResult.setText("已补充值成功");
					imageview_resultLogo
							.setImageResource(R.drawable.recharge_sueess_icon);
				} else if ("300011".equals(queryRechargeApplyBackModel.status)) {
					button_again.setEnabled(false);
					button_again.setText("申请中,请等待");
					imageview_resultLogo
							.setImageResource(R.drawable.recharge_doubt_icon);
				} else if ("300012".equals(queryRechargeApplyBackModel.status)) {
					button_again.setText("再来一笔");
					button_again.setEnabled(true);
					textview_tradeResult.setText("充值成功");
					imageview_resultLogo
							.setImageResource(R.drawable.recharge_sueess_icon);
				} else if ("300013".equals(queryRechargeApplyBackModel.status)) {
					orderStatue = OrderStatue.Recharge;
					button_again.setText("进行补充值");
					button_again.setEnabled(true);
					imageview_resultLogo
							.setImageResource(R.drawable.recharge_failed_icon);
				} else if ("300014".equals(queryRechargeApplyBackModel.status)) {
					button_again.setEnabled(false);
					button_again.setText("申请中,请等待");
					imageview_resultLogo
							.setImageResource(R.drawable.recharge_doubt_icon);
				} else {
					Toast.makeText(
							NfcOrderDetailActivity.this,
							"查询错误，错误代码 "
									+ queryRechargeApplyBackModel.status + "\n"
									+ queryRechargeApplyBackModel.errMsg,
							Toast.LENGTH_SHORT).show();
					button_again.setEnabled(false);
					button_again.setText("申请中,请等待");
					imageview_resultLogo
							.setImageResource(R.drawable.recharge_failed_icon);
				}
				// The dialog opened in the query branch is closed after any parsed reply.
				UIUtil.dismissConnectDialog();
				break;
			// On a network error the button keeps its onCreate state, so in the query branch it
			// stays disabled.
			case MsgID.MSG_ID_REQUEST_ERROR:
				UIUtil.dismissConnectDialog();
				Toast.makeText(NfcOrderDetailActivity.this, "网络错误，请稍后重试",
						Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}

	}

	/**
	 * Created in onCreate and handed to myVolley, which reports results through it.
	 */
	private MyHandler myHandler;
	private MyVolley myVolley;
	private ImageView imageview_back;
	private Button button_again;
	private ImageView imageview_resultLogo;
	private TextView textview_cardNo, textview_telPhone;
	private TextView textview_tradeDate;
	private TextView textview_orderId;
	private TextView textview_tradeMoney;
	private TextView textview_tradeResult;
	private TextView textView_cardName;
	private ImageView imageview_cardLogo;

	private String cardNo;
	private String cardName;
	private String tradeDate;
	private String orderId;
	private String tradeMoney;
	/**
	 * Raw result code from the Intent; onCreate picks its branch by it and MyHandler uses it to
	 * tell refund replies from query replies.
	 */
	private String result;
	private String tradeMoney_text;
	private String result_text;

	/**
	 * Null until the first successful query reply; onClick reads its orderId for both
	 * NfcCardLeaveActivity paths.
	 */
	private BackModel.QueryRechargeApplyBackModel queryRechargeApplyBackModel;
	/**
	 * Kept as a field but used only within onCreate.
	 */
	private RequestModel.QueryRechargeApplyRequestModel queryRechargeApplyRequestModel;

	private enum OrderStatue {
		RechargeApply, Recharge, Other
	}

	/**
	 * Starts as Other, so until a query reply says otherwise the button leads to NfcReadyActivity.
	 */
	private OrderStatue orderStatue = OrderStatue.Other;
}
