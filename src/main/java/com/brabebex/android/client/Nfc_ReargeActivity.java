package com.brabebex.android.client;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brabebex.android.tcpclient.TcpClientNfc;
import com.brabebex.android.tcpclient.util.BaseMessage;
import com.brabebex.android.tcpclient.util.MessageData;
import com.brabebex.xnfc.recharge.NFcSendCode207;
import com.brabebex.xnfc.recharge.NFcSendCode207_CQ;
import com.brabebex.xnfc.recharge.NfcOtherMess;
import com.brabebex.xnfc.recharge.NfcSendCode203_ChongQing;
import com.brabebex.xnfc.recharge.NfcSendCode205;
import com.brabebex.xnfc.recharge.NfcSendCode205_CQ;
import com.brabebex.xnfc.recharge.Nfc_Mess_FChong;
import com.lantatix.nfc.Iso7816;

/**
 * 卡片充值：NFCard 下单后打开，卡片仍贴在手机上。按 NfcOtherMess 里的卡号、订单号和金额，
 * 经卡片公司的TCP服务圈存：签到1201，1203取终端号和密钥索引，卡片圈存初始化，1205取圈存指令，
 * 卡片圈存，1207上传结果。重庆卡（1231）用重庆的报文，并先校验服务器给的PIN。
 */
public class Nfc_ReargeActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "Nfc_ReargeActivity";

	private TextView tv_result;

	private Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugManager.println(TAG, "====================onCreate");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.nfc_rearge);

		((TextView) findViewById(R.id.tv_rearge_card_no)).setText("卡片号码:" + NfcOtherMess.card_no);
		((TextView) findViewById(R.id.tv_rearge_balance)).setText("卡片余额:" + NfcOtherMess.card_leave_base + "元");
		((TextView) findViewById(R.id.tv_rearge_money)).setText("充值金额:" + NfcOtherMess.recharge_moery_thr);
		((TextView) findViewById(R.id.tv_rearge_order)).setText("订单号:" + NfcOtherMess.order_id);
		tv_result = (TextView) findViewById(R.id.tv_rearge_result);
		Button btn_rearge = (Button) findViewById(R.id.btn_rearge);
		btn_rearge.setOnClickListener(this);

		// 0 充值成功，1 网络或签到失败，2 服务器或卡片拒绝
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				UIUtil.dismissConnectDialog();
				switch (msg.what) {
				case 0:
					tv_result.setText("充值成功，卡片余额:" + BaseMessage.nimabi_laia + "元");
					Toast.makeText(Nfc_ReargeActivity.this, "充值成功", Toast.LENGTH_LONG).show();
					break;
				case 1:
					tv_result.setText("网络链接失败，请重试!");
					break;
				default:
					tv_result.setText("充值失败，请重试");
					break;
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_rearge) {
			UIUtil.showConnectDialog(Nfc_ReargeActivity.this,
					getResources().getString(R.string.dialog_note_checking));
			new Thread() {
				@Override
				public void run() {
					handler.sendEmptyMessage(recharge());
				}
			}.start();
		}
	}

	/**
	 * 圈存，返回值同handler的消息
	 */
	private int recharge() {
		if (MessageData.client == null) {
			MessageData.client = new TcpClientNfc();
		}
		boolean chongqing = "1231".equals(NfcOtherMess.city_no_name);
		// 城市编号取下单时的充值地区，如 400000-1123 的 400000
		NfcOtherMess.city_id = NfcOtherMess.city_recharge_no.split("-")[0];
		NfcOtherMess.card_kind = "01";
		// 交易前卡内金额，与NFCard算的交易后金额同一格式
		NfcOtherMess.random_recharge = NfcOtherMess.addZero(String.valueOf(NfcOtherMess.cash_fina));

		if (Nfc_Mess_FChong.startSearch() != 1) {
			return 1;
		}

		// 卡片密文信息：卡片码、18个0、主目录05文件、钱包应用15文件
		Iso7816.Tag.getRoot();
		String get0005 = Iso7816.Tag.find05().toString();
		Iso7816.Tag.selectUse(true);
		String get0015 = Iso7816.Tag.selectZFive().toString();
		NfcOtherMess.card_sec = NfcOtherMess.city_ats + "000000000000000000"
				+ get0005.substring(0, get0005.length() - 4) + get0015.substring(0, get0015.length() - 4);

		// 1203：终端号在BaseMessage.responseCode，后跟密钥索引
		String keyIndex;
		if (chongqing) {
			if (!new NfcSendCode203_ChongQing().getGetKEYAT()
					|| !BaseMessage.responseCodeKeyA.substring(25, 29).equals("0000")) {
				return 2;
			}
			keyIndex = BaseMessage.responseCodeKeyA.substring(221, 223);
			if (!Iso7816.Tag.getMac("0020000006" + NfcOtherMess.city_chongqing_pin).isOkey()) {
				return 2;
			}
		} else {
			if (Nfc_Mess_FChong.recharge_open() != 1) {
				return 2;
			}
			keyIndex = NfcOtherMess.key_index;
		}

		// 圈存初始化：密钥索引、金额、终端号
		Iso7816.Response init = Iso7816.Tag.getMac("805000020B" + keyIndex + NfcOtherMess.constom_up
				+ BaseMessage.responseCode);
		DebugManager.println(TAG, "圈存初始化" + init);
		if (!init.isOkey()) {
			return 2;
		}
		NfcOtherMess.sc_05 = init.toString().substring(0, init.toString().length() - 4);

		// 1205：圈存指令数据（日期时间与MAC2，22位）
		boolean load = chongqing ? new NfcSendCode205_CQ().getGetKEYAB() : new NfcSendCode205().getGetKEYAB();
		if (!load || BaseMessage.responseCode.length() != 22) {
			return 2;
		}
		Iso7816.Response tac = Iso7816.Tag.toMac("805200000B" + BaseMessage.responseCode);
		DebugManager.println(TAG, "圈存" + tac);
		if (tac.isOkey()) {
			NfcOtherMess.card_cs = tac.toString().substring(0, 8);
			NfcOtherMess.recharge_result = "0";
		} else {
			NfcOtherMess.card_cs = "FFFFFFFF";
			NfcOtherMess.recharge_result = "8";
		}

		// 1207：上传圈存结果
		if (chongqing) {
			new NFcSendCode207_CQ().sendResult();
		} else {
			new NFcSendCode207().sendResult();
		}
		return tac.isOkey() ? 0 : 2;
	}
}
