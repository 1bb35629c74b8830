/*
 * Performs a contactless debit on a city transit card, choosing the card flow from the shared code
 * in NfcOtherMess.city_no_name. onCreate runs init_city first, which for some codes reads card
 * files through Iso7816.Tag to fill NfcOtherMess.card_no and card_sec, and then shows the card
 * number, balance and amount from NfcOtherMess. The consume button starts processThread, which
 * shows a progress dialog and runs the matching get* flow on a worker thread. That flow's int
 * result goes to the main-thread handler, which closes the dialog and reports the outcome. Steps
 * pass data through static fields: NfcOtherMess, BaseMessage.responseCode (the reply to the latest
 * exchange) and MessageData.client, so each step reads what the step before it wrote.
 */
package com.brabebex.android.client;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.brabebex.android.BaseRecharge;
import com.brabebex.android.tcpclient.TcpClientNfc;
import com.brabebex.android.tcpclient.util.BaseMessage;
import com.brabebex.android.tcpclient.util.MessageData;
import com.brabebex.android.tcpclient.util.MineAlert;
import com.brabebex.xnfc.recharge.NFcSendCode207CC;
import com.brabebex.xnfc.recharge.NfcOtherMess;
import com.brabebex.xnfc.recharge.NfcSendCode203CA;
import com.brabebex.xnfc.recharge.NfcSendCode203Consumer;
import com.brabebex.xnfc.recharge.Nfc_2203_Constom_NanChang;
import com.brabebex.xnfc.recharge.Nfc_2203_Constom_NanChang_A;
import com.brabebex.xnfc.recharge.Nfc_2203_SZCXiao;
import com.brabebex.xnfc.recharge.Nfc_2203_SZC_XiaoF;
import com.brabebex.xnfc.recharge.Nfc_2207_Constom;
import com.brabebex.xnfc.recharge.Nfc_2207_SZCConstom;
import com.brabebex.xnfc.recharge.Nfc_Mess_FChong;
import com.lantatix.nfc.Iso7816;

public class Nfc_ConsumeActivity extends Activity  implements View.OnClickListener {
	 
	private static final String TAG = "Nfc_ConsumeActivity";

	private Button btn_consume;
	
	private EditText et_consume_money;
	
	private TextView tv_select_city;
	private TextView card_no;
	private TextView card_leave;
	//消费金额
	private TextView rechare_how;
	
	//城市
	private String[] cityCode;
	
	private int selectedCityIndex = 0;

	private String[] operates;

    private String title_state;
    
    private ImageButton imageButton1;
    
    MineAlert ma;
    
    
	MineAlert warm_ma;
    
    private Dialog alertDialog;
	
	
	
	BaseRecharge br = new BaseRecharge();
	
	/**
	 * Every branch of init_city sets this, so it is non-null by the time onCreate builds the
	 * business title.
	 */
	String city_name = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugManager.println(TAG, "====================onCreate");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layer_bus_constom);
		// Must run before the TextViews are filled, because it sets city_name and, for codes 2660,
		// 1231 and 3300, overwrites NfcOtherMess.card_no from the card.
		init_city();
		
    	warm_ma = new MineAlert(Nfc_ConsumeActivity.this);
		
		et_consume_money = (EditText) findViewById(R.id.et_consume_money);		
		
		btn_consume = (Button) findViewById(R.id.btn_consume);
		btn_consume.setOnClickListener(this);
		
		imageButton1 = (ImageButton) findViewById(R.id.imageButton1);
		
		
		 ma = new MineAlert(Nfc_ConsumeActivity.this); 
		 
		 card_no = (TextView) findViewById(R.id.card_no);
		 card_leave = (TextView) findViewById(R.id.card_leave);
		 rechare_how = (TextView) findViewById(R.id.rechare_how);
		
		 tv_select_city = (TextView) findViewById(R.id.tv_select_city);
		 
		 
		 tv_select_city.setText("当前业务:"+city_name+"CPU卡片消费");
		 
		 // These static values are read once here, so the labels are not refreshed after a debit.
		 card_no.setText("卡片号码:"+NfcOtherMess.card_no);
		 card_leave.setText("卡片余额:"+NfcOtherMess.card_leave_base+"元");
		 rechare_how.setText("消费金额:"+NfcOtherMess.coustom_fir+"元");
		
		// Bound to the main looper so the worker thread in processThread can post result codes and
		// the dialog, toast and alert run on the UI thread. Code 0 shows an alert whose button
		// finishes the screen, code 1 only closes the progress dialog, and code 2 also shows a
		// data-error toast.
		handler = new Handler(Looper.getMainLooper()) {		
			@Override
			public void handleMessage(Message msg) {

				super.handleMessage(msg);

				switch (msg.what) {
				case 0:
					
					UIUtil.dismissConnectDialog();
					Toast.makeText(Nfc_ConsumeActivity.this, "消费成功", Toast.LENGTH_LONG).show();
					warm_ma.createAlert("提示", "消费成功", new DialogInterface.OnClickListener() {				
						public void onClick(DialogInterface dialog, int which) {							
							finish();
						}
					});
					
					break;
				case 1:
					
					UIUtil.dismissConnectDialog();
					break;
				case 2:
					
					UIUtil.dismissConnectDialog();
					
					Toast.makeText(Nfc_ConsumeActivity.this, "数据异常", Toast.LENGTH_LONG).show();
					
					break;

				default:
					break;
				}
			}

		};
	

	}
	/**
	 * Assigned in onCreate, before any click can reach processThread, which posts to it.
	 */
	Handler handler;
	
	
	
	 
	public void check(){
		
		
	}
	
	public void onClick(View v) {

		int viewID = v.getId();

		switch (viewID) {

		case R.id.btn_consume:
			processThread();
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Checks city_no_name against three codes, and both null and unknown values fall through to
	 * the Shenzhen label without touching the card. Codes 2660 and 3300 read the card with
	 * getSome05, while 1231 uses init_chongqing. The same code order is used for dispatch in
	 * processThread.
	 */
	private void init_city(){
		
		if(NfcOtherMess.city_no_name!=null&&NfcOtherMess.city_no_name.equals("2660")){
    		
    		city_name="青岛一卡通";
    		
    		getSome05();
    		
    		//重庆
    	}else if(NfcOtherMess.city_no_name!=null&&NfcOtherMess.city_no_name.equals("1231")){
    		city_name="重庆一卡通";
    		init_chongqing();
    		//nanchang
    	}else if(NfcOtherMess.city_no_name!=null&&NfcOtherMess.city_no_name.equals("3300")){
    		
    		city_name="南昌一卡通";
    		getSome05();
    			
    	}else{
    		
    		city_name="深圳一卡通";
    	}
	}
	

	/**
	 * 青岛无接触消费流程
	 */
	
	private int get201(){
		
		int result = 0;

		// Creates the shared TCP client on first use; later flows reuse the same instance.
		if (MessageData.client == null) {
			MessageData.client = new TcpClientNfc();
		}		
		
		//上电命令
		int sin_in = Nfc_Mess_FChong.startSearch();
			
			if(sin_in==1){
					
				
				NfcSendCode203Consumer nfcsc203 = new NfcSendCode203Consumer();
				
				boolean flag = nfcsc203.getGetKEYAT();
				
				//初始化成功
				if(flag){
					
					System.out.println(BaseMessage.responseCode);
					
					// The command is the fixed prefix, then constom_up, then the reply to the
					// previous exchange.
					String send = "805001020B01"+NfcOtherMess.constom_up+BaseMessage.responseCode;
					
					
					System.out.println("发送的数据"+send);
					NfcOtherMess.consume_05 = Iso7816.Tag.getMacConsume(send).toString();
					
					// A 34-character reply is cut to its first 30 characters. A reply of 30
					// characters or fewer skips the rest and ends in return 1.
					if(NfcOtherMess.consume_05!=null&&NfcOtherMess.consume_05.length()>30){
					
					NfcOtherMess.consume_05 = NfcOtherMess.consume_05.substring(0, 30);
					
					System.out.println(NfcOtherMess.consume_05);
					
					NfcSendCode203CA nfcsc203ca = new NfcSendCode203CA();
					
					boolean fin = nfcsc203ca.getGetKEYAT();
					
					if(fin){
						
						String send_mac2 ="805401000F"+BaseMessage.responseCode;
						
						//计算mac2
						NfcOtherMess.consume_mac = Iso7816.Tag.toMacConsume(send_mac2).toString();
						System.out.println("消费流程"+NfcOtherMess.consume_mac);
											
						// Only the first 8 characters of the card reply are kept as consume_mac
						// for the upload step.
						NfcOtherMess.consume_mac = NfcOtherMess.consume_mac.substring(0, 8);
						System.out.println("消费完"+NfcOtherMess.consume_mac);
						
						NFcSendCode207CC nsc207 = new NFcSendCode207CC();
						
						
						nsc207.sendResult();
						return result;
					}else{
						
						return 2;
					
					}
				}
			}
		}
		return 1;
	}
	
	
	
	/**
	 * Follows the same shape as get201, but first sets card_kind and city_id, then uses the
	 * NanChang exchange classes. It keeps the whole MAC reply without cutting it to 8 characters
	 * and uploads through Nfc_2207_Constom.upLoadNew.
	 */
	private int get223(){
		
		int result = 0;

		if (MessageData.client == null) {
			MessageData.client = new TcpClientNfc();
		}		
		
		//上电命令
		int sin_in = Nfc_Mess_FChong.startSearch();
			
			if(sin_in==1){
					
				NfcOtherMess.card_kind = "01";
				//城市为南昌
				NfcOtherMess.city_id = "330000";
				
				Nfc_2203_Constom_NanChang nfcsc203 = new Nfc_2203_Constom_NanChang();
				
				boolean flag = nfcsc203.getGetKEYAC();
				
				//初始化成功
				if(flag){
					
					System.out.println(BaseMessage.responseCode);
					
					String send = "805001020B01"+NfcOtherMess.constom_up+BaseMessage.responseCode;
					
					
					System.out.println("发送的数据"+send);
					NfcOtherMess.consume_05 = Iso7816.Tag.getMacConsume(send).toString();
					
					if(NfcOtherMess.consume_05!=null&&NfcOtherMess.consume_05.length()>30){
					
					NfcOtherMess.consume_05 = NfcOtherMess.consume_05.substring(0, 30);
					
					System.out.println(NfcOtherMess.consume_05);
					
					Nfc_2203_Constom_NanChang_A nfcsc203ca = new Nfc_2203_Constom_NanChang_A();
					
					boolean fin = nfcsc203ca.getGetKEYA_B();
					
					if(fin){
						
						String send_mac2 ="805401000F"+BaseMessage.responseCode;
						
						//计算mac2
						NfcOtherMess.consume_mac = Iso7816.Tag.toMacConsume(send_mac2).toString();
					
						System.out.println("消费完"+NfcOtherMess.consume_mac);
						
						
						//上传消费结果
						Nfc_2207_Constom nsc207 = new Nfc_2207_Constom();
						
						nsc207.upLoadNew();
						return result;
						
					}else{
						
						return 2;
					
					}
				}
			}
		}
		return 1;
	}
	
	
	
	
	//重庆消费
	private int get201_cq(){
		
		int result = 0;

		if (MessageData.client == null) {
			MessageData.client = new TcpClientNfc();
		}		
		
		
		//上电命令
		int sin_in = Nfc_Mess_FChong.startSearch();
			
			if(sin_in==1){
				
				//城市为重庆
				NfcOtherMess.city_id = "400000";
					
				
				NfcSendCode203Consumer nfcsc203 = new NfcSendCode203Consumer();
				
				boolean flag = nfcsc203.getGetKEYAT();
				
				//初始化成功
				if(flag){
					
					System.out.println(BaseMessage.responseCode);
					
					String send = "805001020B01"+NfcOtherMess.constom_up+BaseMessage.responseCode;
					
					
					System.out.println("发送的数据"+send);
					NfcOtherMess.consume_05 = Iso7816.Tag.getMacConsume(send).toString();
					if(NfcOtherMess.consume_05.length()<30){
						return 1;
					}
					NfcOtherMess.consume_05 = NfcOtherMess.consume_05.substring(0, 30);
					
					System.out.println(NfcOtherMess.consume_05);
					
					NfcSendCode203CA nfcsc203ca = new NfcSendCode203CA();
					
					boolean fin = nfcsc203ca.getGetKEYAT();
					
					if(fin){
						
						String send_mac2 ="805401000F"+BaseMessage.responseCode;
						
						//计算mac2
						NfcOtherMess.consume_mac = Iso7816.Tag.toMacConsume(send_mac2).toString().substring(0, 8);
						System.out.println("消费完"+NfcOtherMess.consume_mac);
						
						NFcSendCode207CC nsc207 = new NFcSendCode207CC();
						
						
						nsc207.sendResult();
						return result;
					}
				}
			}
		return 1;
	}
	
	
	
	
	
	//青岛消费
	private void QingDaoConsume(){
		
	
		getSome05();
		
	}
	
	
	
	/**
	 * The dialog is shown on the UI thread before the worker starts, and the handler dismisses it.
	 */
	private void processThread() {

		UIUtil.showConnectDialog(
				Nfc_ConsumeActivity.this,
				getResources().getString(R.string.dialog_note_checking));

		new Thread() {
			public void run() {
				
				// Gives the worker thread a message queue, which Android requires before anything
				// on this thread creates a Handler.
				Looper.prepare();
			
				int charge = -1;
				//青岛公交
				if(NfcOtherMess.city_no_name!=null&&NfcOtherMess.city_no_name.equals("2660")){
					
					charge = get201();
					//重庆
				}else if(NfcOtherMess.city_no_name!=null&&NfcOtherMess.city_no_name.equals("1231")){
					
					charge = get201_cq();
					//南昌
				}else if(NfcOtherMess.city_no_name!=null&&NfcOtherMess.city_no_name.equals("3300")){
					
					charge = get223();
				}else{
					charge = getShenZhen();
				}
				
				
				
				
				// Only 0, 1 and 2 are posted; any other value posts nothing, and the progress
				// dialog stays open.
				if (charge == 0) {
					handler.sendEmptyMessage(0);
				} else if (1 == charge) {
					handler.sendEmptyMessage(1);
				}else if(2 == charge){
					handler.sendEmptyMessage(2);
				}
				
			}
		}.start();
	}
	
	//深圳无接触
	private int getShenZhen() {

		int result = 1;
		if (MessageData.client == null) {
			MessageData.client = new TcpClientNfc();
		}
		
		//如果是深圳
		NfcOtherMess.city_id = "518000";
		

		// 上电命令
		int sin_in = Nfc_Mess_FChong.startSearch();
		if (sin_in == 1) {

			int sour_open = Nfc_Mess_FChong.search_open_new();
			if (sour_open == 1) {

				int sour_open_ = Nfc_Mess_FChong.search_open_new_();

				if (sour_open_ == 1) {
					Nfc_2203_SZCXiao nfcsz = new Nfc_2203_SZCXiao();
					boolean flag = nfcsz.getGetKEYA();

					if (flag) {
						Nfc_2203_SZC_XiaoF nfcszc = new Nfc_2203_SZC_XiaoF();
						boolean flag1 = nfcszc.getGetKEYA();

						// 重复发送，直到返回失败为止
						while(flag1){
							flag1 = new Nfc_2203_SZC_XiaoF().getGetKEYA();
						}
						
						
						
						// After the loop, responseCode holds the reply to the last, failed
						// exchange. Characters 16 to 19 must equal "FFFF", and a reply shorter
						// than 20 characters throws StringIndexOutOfBoundsException.
						String junge = BaseMessage.responseCode.substring(16, 20);

						if (junge.equals("FFFF")) {
							
							
							Nfc_2207_SZCConstom nfcszcons = new Nfc_2207_SZCConstom();
							boolean flagc = nfcszcons.upLoadNew();
							if(flagc){
								return 0;
							}
							
							
						} else {
							return 1;
						}

					}
				}

			} else {
				return 1;
			}
		}

		return result;
	}
	
	/**
	 * Builds card_no and card_sec from two card file reads; the trailing 4 characters of each
	 * reply are dropped before use.
	 */
	private void getSome05() {

		Iso7816.Tag.getRoot().toString();

		String get00 = Iso7816.Tag.find05().toString();
		
		String key_before = get00.substring(0, get00.length()-4);
		
		
		
		Iso7816.Tag.getSelectPackageConsu().toString();
		
		String get0015 = Iso7816.Tag.selectZFive().toString();
		
		// Characters 24 to 39 of the selectZFive reply (logged as the 0015 file) are the raw card
		// number.
		String card_no = get0015.substring(24,40);
		DebugManager.println("卡片号码", card_no);
		
		String card_bef = card_no.substring(0,8);
		String card_after = card_no.substring(8,16);
		
		DebugManager.println("卡片号码", card_bef);
		DebugManager.println("卡片号码", card_after);
		
		
		// The last 8 hex characters become decimal and are left-padded with zeros to 8 digits, so
		// "0000000A" becomes 10 and then "00000010". Values above 99999999, such as "FFFFFFFF"
		// (4294967295), stay 10 digits long and are not padded.
		String card_fin = String.valueOf(Long.parseLong(card_after,16));
		
		while(card_fin.length()<8){
			
			card_fin = 0+card_fin;
		}
		
		System.out.println("卡片号码"+card_fin);
		
		NfcOtherMess.card_no = card_bef+card_fin+"    ";
		
		
		DebugManager.println("卡片号码", NfcOtherMess.card_no);
		
		String key_after = get0015.substring(0, get0015.length()-4);
		
		System.out.println("读取0015文件后"+key_after);
		
		
		
		String uto ;
		// Code 2660 uses 18 zeros in place of the authentication code; other cities read it with
		// getAuto.
		if(NfcOtherMess.city_no_name!=null&&NfcOtherMess.city_no_name.equals("2660")){
			uto = "000000000000000000";
		}else{
			String auto_index = Iso7816.Tag.getAuto().toString();
			uto = auto_index.substring(0, auto_index.length()-4);
		}
		
		
		
		DebugManager.println("安全认证码", uto);
			
		// The order is fixed: city_ats, then the authentication code, then the trimmed find05
		// reply, then the trimmed selectZFive reply.
		NfcOtherMess.card_sec = NfcOtherMess.city_ats+uto+key_before+key_after;
		
	}
	
/**
 * Unlike getSome05, the card number is taken unconverted from characters 24 to 39 of the find05
 * reply. The wallet application is selected before selectZFive, and card_sec always uses 18 zeros
 * as the authentication code.
 */
private void init_chongqing(){
		
		String root_05 = Iso7816.Tag.getRoot().toString();
		
		System.out.println("读取0005root"+root_05);
		
		String get0005 = Iso7816.Tag.find05().toString();
		
		System.out.println("读取0005文件"+get0005);
		
		String card_no = get0005.substring(24,40)+"    ";
		
		System.out.println("重庆卡号"+card_no);
		//内部认证key前
		String key_before = get0005.substring(0, get0005.length()-4);
		
		System.out.println("读取0005文件后"+key_before);
		
		String getU = Iso7816.Tag.selectUse(true).toString();
		System.out.println(" 选择钱包应用"+ getU);
		
		String get0015 = Iso7816.Tag.selectZFive().toString();
		
		
		
		System.out.println("读取0015文件"+get0015);
		
		NfcOtherMess.card_no = card_no;
		
		String key_after = get0015.substring(0, get0015.length()-4);
		
		System.out.println("读取0015文件后"+key_after);
		
		
		NfcOtherMess.card_sec = NfcOtherMess.city_ats+"000000000000000000"+key_before+key_after;
		
	}
	

	/**
	 * Each lifecycle override only logs its transition after calling super.
	 */
	@Override
	public void onStart() {
		super.onStart();
		DebugManager.println(TAG, "====================onStart");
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
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DebugManager.println(TAG, "====================onDestroy");
		
		
	}

}
