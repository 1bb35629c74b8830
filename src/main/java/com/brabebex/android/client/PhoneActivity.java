/*
 * A recharge screen. The amount typed into et_deposit_money is mirrored into static fields of
 * MessageData and BaseMessage, and single-choice dialogs store the chosen city and payment channel
 * there too. mHandler, which is passed to ProcessTorderel in onCreate, turns numeric message codes
 * into toasts, the order confirmation dialog or a balance alert. The ProcessTorderel head receiver
 * is registered in onStart and onResume and unregistered in onPause. selectedType is shared state:
 * onClick sets it before calling showAlert, and showAlert's initial check mark and item listener
 * both branch on it. onActivityResult maps the pay_result extra to a result dialog.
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
import com.brabebex.android.tcpclient.processdata.ProcessTorderel;
import com.brabebex.android.tcpclient.util.BaseMessage;
import com.brabebex.android.tcpclient.util.MessageData;
import com.brabebex.android.tcpclient.util.MineAlert;
import com.brabebex.android.uppay.UPPayUtils;
import com.brabebex.dimension.code.Send3303;

public class PhoneActivity extends Activity implements View.OnClickListener {
	private static final int DIALOG_0 = 1;
	private static final String TAG = "BusCardActivity";
	private Dialog alertDialog;
	private ImageButton btn_select_city ;
	private Button btn_deposit;
	private ImageButton btn_pay_bankcard;
	private ImageButton btn_pay_other;
	private TextView tv_select_city;
	private TextView tv_charge;
	private TextView tv_payment_money;
	private TextView tv_select_method;
	private TextView tv_select_bank;
	private EditText et_deposit_money;
	private EditText et_select_city;
	private EditText et_pay_bankcard;
	private EditText et_pay_other;
	private RadioGroup rg_payStyle;
	private RadioButton rb_bank;
	private RadioButton rb_payment_other;
	private String[] operates;
	private String[] city_code;
	private ImageButton imageButton1;
    private RelativeLayout select_bank;
	private RelativeLayout select_method;
	/**
	 * Remembered list positions, so a reopened dialog checks the previous choice; all start at the
	 * first row.
	 */
	private int selectedCityIndex = 0;
	private int selectedBankIndex = 0;
	private int selectedPayOtherIndex = 0;
	/**
	 * Chooses which list showAlert is handling: 0 is cities, 1 is banks, 2 is other payment
	 * channels.
	 */
	private int selectedType = 2;
	private String now_city = ("4000"); 
	public static final String R_SUCCESS="success";
	public static final String R_FAIL="fail";
	public static final String R_CANCEL="cancel";
	MineAlert warm_ma;
	ProcessTorderel processTorderel;
	BaseRecharge br;
	int shownumber;
	
	// 根据输入的充值金额更新订单金额
	private TextWatcher tw = new TextWatcher() {

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		// For non-empty text, the payment amount is the typed whole number times 100, so "25"
		// becomes 2500 and is passed through addZero into both payment_money and consume_now.
		// parseInt throws on non-digit or out-of-range text, and values above 21474836 wrap when
		// multiplied. Empty text resets the three MessageData fields to "0" but leaves consume_now
		// as it was.
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String txt = s.toString();
			if (txt != null && !"".equals(txt)) {
				MessageData.deposit_money = BrabebexUtil.formatBrabebexMoney(et_deposit_money.getText().toString());
				MessageData.charge = "0";
				int co_cash = Integer.parseInt(et_deposit_money.getText().toString()) * 100;
				MessageData.payment_money = BaseMessage.addZero(String.valueOf(co_cash));
				BaseMessage.consume_now = BaseMessage.addZero(String.valueOf(co_cash));
			} else {
				MessageData.deposit_money = "0";
				MessageData.charge = "0";
				MessageData.payment_money = "0";
			}
		}

		public void afterTextChanged(Editable s) {
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		overridePendingTransition(R.anim.roll_up,R.anim.roll);
		setContentView(R.layout.layer_bus_card);	
		// ProcessTorderel gets mHandler, so the messages it posts reach handleMessage on this
		// activity's thread.
		processTorderel=new ProcessTorderel(mHandler);
		br=new BaseRecharge();
		// MessageData fields are static and outlive earlier screens. Clearing them keeps old
		// values out of this order until the watcher or a dialog fills them again.
		MessageData.deposit_money=null;
		MessageData.charge=null;
		MessageData.payment_money=null;
		MessageData.payment_style=null;
		warm_ma=new MineAlert(this);
		et_deposit_money=(EditText)findViewById(R.id.et_deposit_money);
		et_deposit_money.addTextChangedListener(tw);
		
		btn_select_city=(ImageButton)findViewById(R.id.btn_select_city);
		btn_deposit=(Button)findViewById(R.id.btn_deposit);
		// Only btn_deposit is given this activity as its click listener in onCreate.
		btn_deposit.setOnClickListener(this);
		tv_select_city=(TextView)findViewById(R.id.tv_select_city);
		tv_select_method=(TextView)findViewById(R.id.tv_select_method);
		select_bank=(RelativeLayout)findViewById(R.id.select_bank);
		select_method=(RelativeLayout)findViewById(R.id.select_method);
	}

	public void onClick(View v) {
		int viewID = v.getId();
		switch(viewID){
		case R.id.btn_select_city:
			// Must be set before showAlert, which reads it both for the initial check mark and
			// inside its item listener.
			selectedType=0;
			operates = getResources().getStringArray(R.array.city_name);
			// Names and codes are parallel arrays. Row i of the dialog sets cityName from
			// city_name[i] and cityCode from city_code[i], so both arrays need the same order and
			// length.
			city_code=getResources().getStringArray(R.array.city_code);
			showAlert(operates, getString(R.string.dialog_title_choose_city));
			// showAlert returns as soon as the dialog is shown, so this reads selectedCityIndex
			// from an earlier selection (row 0 on first use).
			now_city=city_code[selectedCityIndex];
			break;
		case R.id.btn_deposit:
			Toast.makeText(this, "click_this", Toast.LENGTH_LONG).show();
			Send3303 send3303=new Send3303();
			send3303.getGetKEYAB();
			break;
		case R.id.btn_payment_other:
			selectedType=2;
			operates=getResources().getStringArray(R.array.payment_other);
			showAlert(operates, getString(R.string.dialog_title_choose_pay_style));
			break;
		case R.id.imageButton1:
			
			getOrderId();
			
		
			break;
		

		}



	}
	/**
	 * Shows an order confirmation from the MessageData fields. It opens for handler codes -1, -2,
	 * -3, -5 and -6. Both buttons only close the dialog.
	 */
	public void CreatDialog(){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater factory = LayoutInflater.from(this);
		final View textEntryView = factory.inflate(R.layout.bus_order_dialog, null);
		// 为对话框设置图标        
				builder.setIcon(R.drawable.icon_info);        
				// 为对话框设置标题        
				builder.setTitle("充值确认");        
				// 为对话框设置内容        
				builder.setView(textEntryView);
				TextView tv_city=(TextView)textEntryView.findViewById(R.id.tv_city);
				TextView tv_deposit_money=(TextView)textEntryView.findViewById(R.id.tv_deposit_money);
				TextView tv_charge=(TextView)textEntryView.findViewById(R.id.tv_charge);
				TextView tv_payment_money=(TextView)textEntryView.findViewById(R.id.tv_payment_money);
				TextView tv_payment_sytle=(TextView)textEntryView.findViewById(R.id.tv_payment_style);
				tv_city.setText("所属城市 : "+MessageData.cityName);
				// Deposit and payment go through formatYuan, but the charge is shown as stored,
				// normally "0".
				tv_deposit_money.setText("充值金额 : "+BrabebexUtil.formatYuan(MessageData.deposit_money)+getString(R.string.tv_text_yuan));
				tv_charge.setText("手  续  费 : "+MessageData.charge+getString(R.string.tv_text_yuan));
				tv_payment_money.setText("支付金额 : "+BrabebexUtil.formatYuan(MessageData.payment_money)+getString(R.string.tv_text_yuan));
				tv_payment_sytle.setText("支付方式 : "+MessageData.payment_style);
				builder.setPositiveButton("确认订单", new DialogInterface.OnClickListener(){        
			          
			            public void onClick(DialogInterface dialog, int whichButton) {        
			                dialog.cancel();        
			            }        
			        });       
			          
				builder.setNegativeButton("取消支付", new DialogInterface.OnClickListener() {         
				          
				            public void onClick(DialogInterface dialog, int whichButton) {        
				            }       
				        });              
				
				AlertDialog ad = builder.create();        
				ad.show();
	}
	  
    /**
     * Shows the connecting dialog, sets BaseMessage.all_get_deal to 103, then sends an 8-element
     * block through ProcessTorderel. Slots that are not set stay 0.
     */
    public void sendDataBlock() {
	UIUtil.showConnectDialog(PhoneActivity.this, getResources().getString(R.string.dialog_note_checking));
       	System.out.println("发送取随机数(取得32位随机数)指令当前状态为103");
		BaseMessage.all_get_deal=103;
		// Unset slots keep Java's default 0. Slot 3 holds 0xBC as 188, because a short keeps byte
		// values above 0x7F non-negative.
		short[] data_block=new short[8];
		data_block[0]=0x07;
		data_block[2]=0x05;
		data_block[3]=(short)0xBC;
		data_block[4]=(short)0x84;
		data_block[7]=0x20;
		ProcessTorderel.sendByTordeRel(data_block);
		
	}
    /**
     * @param operates
     *            显示数据
     * @param title
     *            弹出框标题
     */
	private void showAlert(String[] operates,String title) {
		// The list is inflated fresh on each call, so no check state carries over except what the
		// selected*Index fields restore below.
		ListView list = (ListView) LayoutInflater.from(this).inflate(R.layout.single_choice_list, null);
		list.setItemsCanFocus(false);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		ArrayAdapter<CharSequence> adapter1 = new ArrayAdapter<CharSequence>(this, R.layout.price_item_single_choice,
				operates);
		list.setAdapter(adapter1);
		if(selectedType==0){
		list.setItemChecked(selectedCityIndex, true);
		}else if(selectedType==1){
			list.setItemChecked(selectedBankIndex, true);
		}else if(selectedType==2){
			list.setItemChecked(selectedPayOtherIndex, true);
		}
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			// In single-choice mode the click has already checked the row, so
			// getCheckedItemPosition matches position. The dialog is dismissed first and the
			// matching field and label are updated afterwards.
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				
				alertDialog.dismiss();
				if(selectedType==0){
				selectedCityIndex = list.getCheckedItemPosition();
				tv_select_city.setText(" 发卡城市    "+operates[selectedCityIndex]);
				// Sets city name and code from the same index, so they always describe one city.
				MessageData.cityName=operates[selectedCityIndex];
				MessageData.cityCode=city_code[selectedCityIndex];
				list.setItemChecked(selectedCityIndex, true);
				}else if(selectedType==1){
					tv_select_method.setText(" 支付渠道");
					selectedBankIndex=list.getCheckedItemPosition();
					tv_select_bank.setText(" 发卡银行   "+operates[selectedBankIndex]);
					// Choices from the bank list and the other-channel list both end up in
					// payment_style; whichever was picked last wins.
					MessageData.payment_style=operates[selectedBankIndex];
					list.setItemChecked(selectedBankIndex, true);
				}else if(selectedType==2){
					selectedPayOtherIndex=list.getCheckedItemPosition();
				    tv_select_method.setText(" 支付渠道   "+operates[selectedPayOtherIndex]);;
				    MessageData.payment_style=operates[selectedPayOtherIndex];
					list.setItemChecked(selectedPayOtherIndex, true);
				}

			}
		});
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setInverseBackgroundForced(true);
		builder.setTitle(title);
		builder.setView(list);

		// builder.show() creates and shows the dialog and returns it. It is kept in alertDialog so
		// the item listener can dismiss it, and each call replaces the previous one.
		alertDialog = builder.show();
	}

	private void doAction(String[] operates, String action) {
		if (action.equals(operates[0])) {

		} else if (action.equals(operates[1])) {

		}
	}

	
	/**
	 * Unlike the watcher, this stores the raw text, unformatted, in both payment_money and
	 * deposit_money. Empty text shows a toast and returns false. Otherwise "25" gives shownumber
	 * 25, and non-digit text makes parseInt throw.
	 */
	private boolean valiable(){
		boolean result =true;
		MessageData.payment_money = et_deposit_money.getText().toString();
		MessageData.charge = "0";
		MessageData.deposit_money=MessageData.payment_money;
		if(MessageData.payment_money.equals("")){
			Toast.makeText(this, "请输入充值金额", Toast.LENGTH_LONG).show();
			result=false;
		}else{
			shownumber=Integer.parseInt(MessageData.payment_money);
		}
		return result;
	}
	

	/**
	 * 响应银联支付之后的返回事件
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("uppay", "onActivityResult() +++");
		// Only the three R_* values are recognised, compared without regard to case; any other
		// result shows no dialog.
		String payResult = data.getExtras().getString("pay_result");

                if(payResult.equalsIgnoreCase(R_SUCCESS)) {
    		showResultDialog( " 支付成功！ ");
                }else if(payResult.equalsIgnoreCase(R_FAIL)) {
    		showResultDialog( " 支付失败！ ");
                }else if(payResult.equalsIgnoreCase(R_CANCEL)) {
    		showResultDialog( " 你已取消了本次订单的支付！ ");
                }

		Log.e("uppay", "onActivityResult() ---");
	}
    private void showResultDialog(String msg) {
	
        DialogInterface.OnClickListener clickedOk= new  DialogInterface.OnClickListener() {
			// Only an AlertDialog is dismissed by the OK handler.
			public void onClick(DialogInterface dialog, int which) {
				if(dialog instanceof AlertDialog) {
				    dialog.dismiss();
				}
			}
        };
	UPPayUtils.showAlertDlg(this, "支付结果", msg, "确定", clickedOk , null, null);
    }

    	@Override
	public void onStart() {
		super.onStart();
		DebugManager.println(TAG, "====================onStart");
		processTorderel.registerHeadReceive(this);
	}

	public void onStop() {
		super.onStop();
		DebugManager.println(TAG, "====================onStop");
	}

	@Override
	public void onResume() {
		super.onResume();
		DebugManager.println(TAG, "====================onResume");
		// Registration happens in both onStart and onResume, and onPause is where it is undone, so
		// the receiver is only active while the screen is in front.
		processTorderel.registerHeadReceive(this);
	}

	public void onRestart() {
		super.onRestart();
		DebugManager.println(TAG, "====================onReStart");
	}

	public void onPause() {
		super.onPause();
		DebugManager.println(TAG, "====================onPause");
		processTorderel.unregisterHeadReceive();
	}

	public void onDestroy() {
		super.onDestroy();
		DebugManager.println(TAG, "====================onDestroy");
	}

	/**
	 * Reached from the button of the -7 balance alert. The handler's -8 and -9 cases show the
	 * upload outcome.
	 */
	public void toUpload() {
		UIUtil.showConnectDialog(PhoneActivity.this, getResources().getString(R.string.dialog_note_checking));
		BaseMessage.action_for_charge="0";
		ProcessTorderel.startUpLoad();
	}

	private void getOrderId() {
	}
	
	
	/**
	 * Every case first dismisses the connect dialog opened by sendDataBlock or toUpload. Code 0
	 * only does that, and code 2 shows msg.obj as text. Unknown codes leave the dialog showing.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				UIUtil.dismissConnectDialog();
				Toast.makeText(getApplicationContext(),
						getString(R.string.dialog_message79),
						Toast.LENGTH_LONG).show();
				break;
			case 0:
				UIUtil.dismissConnectDialog();
				break;
			case 3:
				UIUtil.dismissConnectDialog();
				Toast.makeText(getApplicationContext(),
						getString(R.string.dialog_message_timeout),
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
			case -9:
				UIUtil.dismissConnectDialog();
				Toast.makeText(getApplicationContext(), "上传结果失败", 2000).show();
				break;
			case -8:
				UIUtil.dismissConnectDialog();
				Toast.makeText(getApplicationContext(), "上传结果成功", 2000).show();
				break;
			case -7:
				UIUtil.dismissConnectDialog();
				// Shows the balance from BaseMessage.show_the_cash, and its button starts the
				// result upload.
				warm_ma.createAlert("充值成功","卡内余额:"+BaseMessage.show_the_cash+"元","上传交易结果", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
						toUpload();
					}
				});
				break;
			case -6:
				UIUtil.dismissConnectDialog();
				CreatDialog();
				break;
			case -5:
				UIUtil.dismissConnectDialog();
				CreatDialog();
				break;
			case -4:
				UIUtil.dismissConnectDialog();
				Toast.makeText(getApplicationContext(), "读卡失败", Toast.LENGTH_LONG).show();
				break;
			
			case 4:
				UIUtil.dismissConnectDialog();
				Toast.makeText(getApplicationContext(), "未发现卡！请检测", 2000).show();
				break;
			case 11:
				UIUtil.dismissConnectDialog();
				Toast.makeText(getApplicationContext(), "商户额度不足！", Toast.LENGTH_LONG).show();
				break;
			case 2:
				UIUtil.dismissConnectDialog();
				Toast.makeText(getApplicationContext(), "" + msg.obj, 2000)
						.show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Tracks headset plug state in ResultContainer.isConnAudio: 1 when the state extra is 1, 0 for
	 * any other value, including unplugging.
	 */
	private final BroadcastReceiver headSetReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
				DebugManager.println(TAG, "in" + intent.getExtras().getInt("state"));
				DebugManager.println(TAG, "in" + intent.getExtras().getInt("name"));
				DebugManager.println(TAG, "in" + intent.getExtras().getInt("microphone"));
				
				if (intent.getExtras().getInt("state") == 1) {
					// 插入耳机
					DebugManager.println(TAG, "inthis is headphone plugged");
					ResultContainer.isConnAudio = 1;
				    
				} else {
					//拔出耳机
					DebugManager.println(TAG, "outthis is headphone unplugged");
					ResultContainer.isConnAudio = 0;
				}
			}
		}
	};



}
