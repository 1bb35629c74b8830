/*
 * Runs a transit card top-up screen where the user types an amount and picks a city and a payment
 * channel. Each choice is written into static MessageData fields that other classes read, and a
 * text watcher keeps the amount fields current. The deposit button checks those fields and the
 * card reader flag before sending a sign-in through MessToPosChong. ProcessTorderel is built with
 * mHandler, so its replies arrive as message codes. These close the progress dialog and show a
 * confirmation dialog, a toast, or a success alert whose button uploads the result.
 */
package com.brabebex.android.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brabebex.android.BaseRecharge;
import com.brabebex.android.tcpclient.processdata.MessToPosChong;
import com.brabebex.android.tcpclient.processdata.ProcessTorderel;
import com.brabebex.android.tcpclient.util.BaseMessage;
import com.brabebex.android.tcpclient.util.MessageData;
import com.brabebex.android.tcpclient.util.MineAlert;
import com.brabebex.android.uppay.UPPayUtils;
import com.brabebex.util.CityForSearch;

public class BusCardActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "BusCardActivity";
	// 金额输入
	private EditText et_deposit_money;
	// 城市选择
	private ImageButton btn_select_city;
	private ImageButton btn_pay_bankcard;
	// 其他充值渠道
	private ImageButton btn_pay_other;
	// 充值按钮
	private Button btn_deposit;
	// 返回按钮
	private ImageButton imageButton1;
	// 城市名称
	private TextView tv_select_city;
	private EditText et_select_city;
	private EditText et_pay_bankcard;
	// 银行名称
	private TextView tv_select_bank;

	private EditText et_pay_other;
	private Dialog alertDialog;
	// 支付方式
	private TextView tv_select_method;
	// 支付银行选项
	private RelativeLayout select_bank;
	// 支付方式选项
	private RelativeLayout select_method;

	/**
	 * The labels currently shown in the choice dialog. onClick fills this before calling
	 * showAlert, and the item listener indexes the same array.
	 */
	private String[] operates;
	// 城市码
	private String[] city_code;
	// 城市选择的索引
	private int selectedCityIndex = 0;
	// 银行选择的索引
	private int selectedBankIndex = 0;
	// 支付方式选择索引
	private int selectedPayOtherIndex = 0;
	/**
	 * 0 means city, 1 bank and 2 payment channel. showAlert uses it to pick which saved index to
	 * pre-check, and the item listener uses it to pick which fields to update.
	 */
	private int selectedType = 2;
	// 默认重庆
	private String now_city = "4000";

	int shownumber;
	/**
	 * Created in onCreate with mHandler, so read and top-up results reach the handler below.
	 */
	ProcessTorderel processTorderel;
	/**
	 * These are compared case-insensitively with the "pay_result" extra in onActivityResult.
	 */
	public static final String R_SUCCESS = "success";
	public static final String R_FAIL = "fail";
	public static final String R_CANCEL = "cancel";
	private static final int DIALOG_0 = 1;
	private RadioButton rb_bank, rb_payment_other;
	private RadioGroup rg_payStyle;
	private TextView tv_charge, tv_payment_money;

	/**
	 * Used by handler case -7 to show the success alert with its upload button.
	 */
	MineAlert warm_ma;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layer_bus_card);

		// mHandler is a field initializer, so it is already assigned when onCreate runs.
		processTorderel = new ProcessTorderel(mHandler);

		br = new BaseRecharge();
		// 清除上次的充值信息
		MessageData.deposit_money = null;
		MessageData.charge = null;
		MessageData.payment_money = null;
		MessageData.payment_style = null;
		warm_ma = new MineAlert(BusCardActivity.this);
		et_deposit_money = (EditText) this.findViewById(R.id.et_deposit_money);
		// The watcher updates MessageData on every keystroke, so the deposit check needs no
		// separate validation step.
		et_deposit_money.addTextChangedListener(tw);

		btn_select_city = (ImageButton) this.findViewById(R.id.btn_select_city);
		imageButton1 = (ImageButton) this.findViewById(R.id.imageButton1);
		// 返回按钮监听
		imageButton1.setOnClickListener(this);

		btn_select_city.setOnClickListener(this);
		btn_pay_other = (ImageButton) this
				.findViewById(R.id.btn_payment_other);
		btn_pay_other.setOnClickListener(this);

		btn_deposit = (Button) this.findViewById(R.id.btn_deposit);
		btn_deposit.setOnClickListener(this);
		tv_select_city = (TextView) this.findViewById(R.id.tv_select_city);
		tv_select_method = (TextView) this
				.findViewById(R.id.tv_select_method);
		// The initial label matches the default now_city code.
		tv_select_city.setText(" 发卡城市    重庆");
		// 支付银行选项
		select_bank = (RelativeLayout) this.findViewById(R.id.select_bank);
		// 支付方式选项
		select_method = (RelativeLayout) this.findViewById(R.id.select_method);
	}

	public void onClick(View view) {
		int viewID = view.getId();
		switch (viewID) {
		case R.id.imageButton1:
			getOrderId();
			break;
		case R.id.btn_deposit:
			// The text watcher sets all three fields together when the amount is non-empty.
			// Clearing the amount nulls deposit_money and payment_money, so the check fails.
			if (MessageData.deposit_money != null && MessageData.charge != null
					&& MessageData.payment_money != null) {
				// headSetReceiver below sets this flag to 1 when a plug broadcast reports state 1.
				if (ResultContainer.isConnAudio == 1) {
					if (now_city != null && now_city.equals("4000")) {
						BaseMessage.action_code = "0";
						CityForSearch.getCurrentCity("重庆宜居畅通卡", "4000",
										"400000");

						// The progress dialog is shown before the sign-in is sent. Every handler
						// case dismisses it, so the reply closes it.
						UIUtil
								.showConnectDialog(BusCardActivity.this,
										getResources()
												.getString(R.string.dialog_note_checking));
						MessToPosChong.sendPosSinIn();
					} else {
						Toast.makeText(this, "青岛稍后开通", Toast.LENGTH_SHORT).show();
					}
				} else {
					UIUtil.ShowToast(this, getString(R.string.no_nofind_card));
				}

			} else {
				Toast.makeText(this, getString(R.string.dialog_message2), Toast.LENGTH_SHORT)
						.show();
			}

			break;
		// 选择城市事件
		case R.id.btn_select_city:
			// Set before showAlert because both the pre-check and the later item click read it.
			selectedType = 0;
			operates = getResources().getStringArray(R.array.city_name);
			city_code = getResources().getStringArray(R.array.city_code);
			// 显示单选列表
			showAlert(operates,
					getString(R.string.dialog_title_choose_city));
			now_city = city_code[selectedCityIndex];
			break;
		case R.id.btn_payment_other:
			// Payment-channel mode, matching the default value of selectedType.
			selectedType = 2;
			operates = getResources()
					.getStringArray(R.array.payment_other);
			showAlert(operates,
					getString(R.string.dialog_title_choose_pay_style));
			break;
		default:
			break;
		}
	}

	/**
	 * 缴费中确认Dialog
	 */
	public void CreatDialog() {
		// Reads only static MessageData, so it shows whatever the watcher and the choice dialogs
		// last stored. The handler calls it for codes -1, -2, -3, -5 and -6.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater factory = LayoutInflater.from(this);
		final View textEntryView = factory.inflate(R.layout.bus_order_dialog,
				null);
		builder.setIcon(R.drawable.icon_info);
		builder.setTitle("充值确认");
		builder.setView(textEntryView);
		// 获取控件实例
		TextView tv_city = (TextView) textEntryView.findViewById(R.id.tv_city); // 所属城市
		TextView tv_deposit_money = (TextView) textEntryView
				.findViewById(R.id.tv_deposit_money); // 充值金额
		TextView tv_charge = (TextView) textEntryView
				.findViewById(R.id.tv_charge); // 充值手续费
		TextView tv_payment_money = (TextView) textEntryView
				.findViewById(R.id.tv_payment_money); // 支付金额
		TextView tv_payment_sytle = (TextView) textEntryView
				.findViewById(R.id.tv_payment_style); // 支付方式
		// 填充 TextView
		tv_city.setText("所属城市 : " + MessageData.cityName);
		tv_deposit_money.setText("充值金额 : "
				+ BrabebexUtil.formatYuan(MessageData.deposit_money)
				+ getString(R.string.tv_text_yuan));
		// The fee is shown as stored, without formatYuan; the watcher always stores "0".
		tv_charge.setText("手  续  费 : " + MessageData.charge
				+ getString(R.string.tv_text_yuan));
		tv_payment_money.setText("支付金额 : "
				+ BrabebexUtil.formatYuan(MessageData.payment_money)
				+ getString(R.string.tv_text_yuan));
		tv_payment_sytle.setText("支付方式 : " + MessageData.payment_style);
		// Both buttons only close the dialog. The positive one calls cancel, and AlertDialog
		// dismisses itself on the negative button by default.
		builder.setPositiveButton("确认订单",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
					}
				});
		builder.setNegativeButton("取消支付",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				});
		builder.create().show();
	}

	// 发送数据块
	public void sendDataBlock() {
		UIUtil.showConnectDialog(BusCardActivity.this, getResources()
				.getString(R.string.dialog_note_checking));
		System.out.println("发送取随机数(取得32位随机数)指令当前状态为103");
		// The state is set before the command is sent, so any reply handling that reads
		// all_get_deal sees 103.
		BaseMessage.all_get_deal = 103;
		// 数据块指令
		short[] data_block = new short[8];
		data_block[0] = 0x07;
		data_block[1] = 0x00;
		data_block[2] = 0x05;
		data_block[3] = 0xbc;
		data_block[4] = 0x84;
		data_block[5] = 0x00;
		data_block[6] = 0x00;
		data_block[7] = 0x20;
		// 发送数据块指令
		ProcessTorderel.sendByTordeRel(data_block);
	}

	private void showAlert(final String[] operates, final String title) {
		LayoutInflater factory = LayoutInflater.from(BusCardActivity.this);
		final ListView list = (ListView) factory.inflate(
				R.layout.single_choice_list, null);
		// Rows must not take focus, or taps would not reach the list's single-choice handling.
		list.setItemsCanFocus(false);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		ArrayAdapter<CharSequence> adapter1 = new ArrayAdapter<CharSequence>(
				BusCardActivity.this, R.layout.price_item_single_choice,
				operates);
		list.setAdapter(adapter1);
		// Pre-checks the row chosen last time, so reopening the dialog shows the current choice.
		if (selectedType == 0) {
			list.setItemChecked(selectedCityIndex, true);
		} else if (selectedType == 1) {
			list.setItemChecked(selectedBankIndex, true);
		} else if (selectedType == 2) {
			list.setItemChecked(selectedPayOtherIndex, true);
		}
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				// alertDialog is assigned at the end of showAlert, before any row can be tapped,
				// so it is set here.
				alertDialog.dismiss();
				if (selectedType == 0) {
					// In single-choice mode the list updates its checked row before calling this
					// listener, so this equals position. For example, tapping the third row gives
					// 2, which reads operates[2] and city_code[2].
					selectedCityIndex = list.getCheckedItemPosition();
					tv_select_city.setText(" 发卡城市    "
							+ operates[selectedCityIndex]);
					// The name feeds the confirmation dialog, and the code feeds now_city, which
					// the deposit check tests.
					MessageData.cityName = operates[selectedCityIndex];
					MessageData.cityCode = city_code[selectedCityIndex];
					now_city = city_code[selectedCityIndex];
					list.setItemChecked(selectedCityIndex, true);
				}
				// 银行选择
				else if (selectedType == 1) {
					tv_select_method.setText(" 支付渠道");
					selectedBankIndex = list.getCheckedItemPosition();
					tv_select_bank.setText(" 发卡银行   "
							+ operates[selectedBankIndex]);
					// 支付方式返回给服务器
					MessageData.payment_style = operates[selectedBankIndex];
					list.setItemChecked(selectedBankIndex, true);
				}
				// 支付方式选择
				else if (selectedType == 2) {
					// The channel label also goes into MessageData.payment_style, which the
					// confirmation dialog shows.
					selectedPayOtherIndex = list.getCheckedItemPosition();
					tv_select_method.setText(" 支付渠道   "
							+ operates[selectedPayOtherIndex]);
					// 支付方式返回给服务器
					MessageData.payment_style = operates[selectedPayOtherIndex];
					list.setItemChecked(selectedPayOtherIndex, true);
				}
			}

		});

		AlertDialog.Builder builder = new AlertDialog.Builder(BusCardActivity.this);
		builder.setInverseBackgroundForced(true);
		builder.setTitle(title);
		builder.setView(list);
		// show builds and displays the dialog and returns it, so the item listener can dismiss it.
		alertDialog = builder.show();
	}

	// 事件监听
	private void doAction(String[] operates, String action) {
		if (action.equals(operates[0])) {

		} else if (action.equals(operates[1])) {

		}
	}

	BaseRecharge br;
	// 金额输入字符监听器
	private TextWatcher tw = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The amount must be a whole number of yuan. Integer.parseInt throws
			// NumberFormatException for text that is not a decimal integer within int range.
			String txt = s.toString();
			if (txt != null && !"".equals(txt)) {

				MessageData.deposit_money = BrabebexUtil
						.formatBrabebexMoney(et_deposit_money.getText()
								.toString());
				// 宜居畅通卡充值无手续费
				MessageData.charge = "0";
				// Converts yuan to fen: typing "25" gives co_cash 2500, which is then padded by
				// BaseMessage.addZero.
				int co_cash = Integer.parseInt(et_deposit_money.getText()
						.toString()) * 100;
				MessageData.payment_money = BaseMessage.addZero(String
						.valueOf(co_cash));
				// consume_now gets the same padded fen value as payment_money.
				BaseMessage.consume_now = BaseMessage.addZero(String
						.valueOf(co_cash));
			} else {
				// Nulling these makes the deposit check fail until a new amount is typed.
				MessageData.deposit_money = null;
				MessageData.charge = "0";
				MessageData.payment_money = null;
			}

		}
	};

	private boolean valiable() {
		MessageData.payment_money = et_deposit_money.getText().toString();

		MessageData.charge = "0";
		/**
		 * 判断用户是否已经输入金额
		 */
		MessageData.deposit_money = MessageData.payment_money;
		if (MessageData.payment_money.equals("")) {
			Toast.makeText(BusCardActivity.this, "请输入充值金额", Toast.LENGTH_LONG).show();
			return false;
		} else {
			shownumber = Integer.parseInt(MessageData.payment_money);
			return true;
		}

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("uppay", "onActivityResult() +++");

		// Reads the "pay_result" extra. Values other than the three constants show no dialog.
		String str = data.getExtras().getString("pay_result");
		if (str.equalsIgnoreCase(R_SUCCESS)) {
			showResultDialog(" 支付成功！ ");
		} else if (str.equalsIgnoreCase(R_FAIL)) {
			showResultDialog(" 支付失败！ ");
		} else if (str.equalsIgnoreCase(R_CANCEL)) {
			showResultDialog(" 你已取消了本次订单的支付！ ");
		}

		Log.e("uppay", "onActivityResult() ---");
	}

	private void showResultDialog(String msg) {
		// The OK listener only dismisses the result dialog; no other state changes.
		android.content.DialogInterface.OnClickListener clickedOk = new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (dialog instanceof AlertDialog) {
					dialog.dismiss();
				}
			}
		};

		UPPayUtils.showAlertDlg(this, "支付结果", msg, "确定", clickedOk, null,
				null);
	}

	@Override
	public void onStart() {
		super.onStart();
		DebugManager.println(TAG, "====================onStart");
		// 注册广播
		processTorderel.registerHeadReceive(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		DebugManager.println(TAG, "====================onStop");
	}

	@Override
	public void onResume() {
		super.onResume();
		DebugManager.println(TAG, "====================onResume");
		// 注册广播
		processTorderel.registerHeadReceive(this);
	}

	@Override
	public void onRestart() {
		super.onRestart();
		DebugManager.println(TAG, "====================onReStart");
	}

	@Override
	public void onPause() {
		super.onPause();
		DebugManager.println(TAG, "====================onPause");
		// 取消注册广播
		processTorderel.unregisterHeadReceive();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DebugManager.println(TAG, "====================onDestroy");
	}

	/**
	 * 创建广播接收器
	 */
	private final BroadcastReceiver headSetReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// For ACTION_HEADSET_PLUG, the "state" extra is 1 when plugged and 0 when unplugged.
			if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
				DebugManager.println(TAG,
						"in" + intent.getExtras().getInt("state"));
				DebugManager.println(TAG,
						"in" + intent.getExtras().getInt("name"));
				DebugManager.println(TAG,
						"in" + intent.getExtras().getInt("microphone"));
				if (intent.getExtras().getInt("state") == 1) {
					DebugManager.println(TAG,
							"inthis is headphone plugged");
					ResultContainer.isConnAudio = 1;
				} else {
					DebugManager.println(TAG,
							"outthis is headphone unplugged");

					ResultContainer.isConnAudio = 0;
				}
			}
		}
	};
	/**
	 * 处理读卡及充值过程返回的消息
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			// Every listed case first dismisses the progress dialog; codes not listed leave it
			// showing. Code 0 only closes it, while the negative codes -1, -2, -3, -5 and -6 open
			// the confirmation dialog.
			switch (msg.what) {
			case 0:
				UIUtil.dismissConnectDialog();
				break;
			case 1:
				UIUtil.dismissConnectDialog();
				Toast.makeText(getApplicationContext(),
						getString(R.string.dialog_message79),
						Toast.LENGTH_LONG).show();
				break;
			case 4:
				UIUtil.dismissConnectDialog();
				Toast.makeText(getApplicationContext(), "未发现卡！请检测",
						2000).show();
				break;
			case -1:
				UIUtil.dismissConnectDialog();
				CreatDialog();
				break;
			case -2:
				UIUtil.dismissConnectDialog();
				CreatDialog();
				break;
			case -3:
				UIUtil.dismissConnectDialog();
				CreatDialog();
				break;
			case -5:
				UIUtil.dismissConnectDialog();
				CreatDialog();
				break;
			case -6:
				UIUtil.dismissConnectDialog();
				CreatDialog();
				break;
			// -4 reports a card read failure, and 4 above reports that no card was found.
			case -4:
				UIUtil.dismissConnectDialog();
				Toast.makeText(getApplicationContext(), "读卡失败", Toast.LENGTH_LONG).show();
				break;
			// -7 means the top-up succeeded. The alert shows the balance from
			// BaseMessage.show_the_cash, and its button starts toUpload.
			case -7:
				UIUtil.dismissConnectDialog();
				warm_ma.createAlert("充值成功", "卡内余额:"
						+ BaseMessage.show_the_cash + "元",
						"上传交易结果",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int which) {
								// 上传交易结果
								toUpload();
							}
						});
				break;
			// -8 and -9 report the outcome of the upload that toUpload starts.
			case -8:
				UIUtil.dismissConnectDialog();
				Toast.makeText(getApplicationContext(),
						"上传结果成功", 2000).show();
				break;
			case -9:
				UIUtil.dismissConnectDialog();
				Toast.makeText(getApplicationContext(),
						"上传结果失败", 2000).show();
				break;
			case 11:
				UIUtil.dismissConnectDialog();
				Toast.makeText(getApplicationContext(), "商户额度不足！",
						Toast.LENGTH_LONG).show();
				break;
			case 3:
				UIUtil.dismissConnectDialog();
				Toast.makeText(
						getApplicationContext(),
						BusCardActivity.this
								.getString(R.string.dialog_message_timeout),
						2000).show();
				break;
			// Code 2 shows msg.obj as text; concatenating it with "" accepts any object type.
			case 2:
				UIUtil.dismissConnectDialog();
				Toast.makeText(getApplicationContext(), msg.obj + "",
						2000).show();
				break;
			}
		}
	};

	public void toUpload() {

		// 上传交易结果
		UIUtil.showConnectDialog(
				BusCardActivity.this,
				getResources()
						.getString(R.string.dialog_note_checking));
		// The flag is set before startUpLoad so the upload runs with action_for_charge "0". A
		// fresh progress dialog waits for the -8 or -9 reply.
		BaseMessage.action_for_charge = "0";
		ProcessTorderel.startUpLoad();
	}

	private void getOrderId() {
	}

}
