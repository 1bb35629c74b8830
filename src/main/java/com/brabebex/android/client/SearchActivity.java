/*
 * Lets the user pick a city and query a card through a card device on the audio jack. The two
 * wired city buttons require ResultContainer.isConnAudio to be 1. They then set the current city
 * through CityForSearch, show a progress dialog and send a sign-in command. Result codes arrive at
 * mHandler, which ProcessTorderel receives at creation; each handled code dismisses the dialog,
 * and some open a confirm dialog whose button sends the data-block command. Head-plug receiving is
 * registered in onStart, onResume and onRestart and unregistered in onPause.
 */
package com.brabebex.android.client;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.brabebex.android.tcpclient.processdata.MessFromPosQD;
import com.brabebex.android.tcpclient.processdata.MessToPosChong;
import com.brabebex.android.tcpclient.processdata.MessToPosQD;
import com.brabebex.android.tcpclient.processdata.ProcessTorderel;
import com.brabebex.android.tcpclient.util.BaseMessage;
import com.brabebex.android.tcpclient.util.MineAlert;
import com.brabebex.util.CityForSearch;

public class SearchActivity extends MSubActivity implements View.OnClickListener {		
	private ImageButton imageButton1;
	private ImageButton image_haerb;
	private ImageButton image_qingdao;
	private ImageButton image_chongqing;
	private ImageButton image_ningbo;
	private ImageButton image_jiaxing;
	private ImageButton image_shaoxing;
	private TextView select_city_title;
	private Dialog alertDialog;
	private ImageButton back_up_ib;
	private ImageButton image_nanchang;
	MineAlert warm_ma;// 提示信息
	ProcessTorderel processIboxpayqing;
	private int selectedIndex = 0;
	String pos_ati;
	/**
	 * Prefix for the text that CreatDialog shows. Case -6 switches it to a balance label only
	 * while building its alert, then restores it.
	 */
	private String total_for_search = "设备状态 : ";//用来组合显示信息的字符串
	private static final String TAG = "SearchActivity";
	/**
	 * Sets the shared ResultContainer.isConnAudio to 1 when a headset-plug broadcast reports state
	 * 1, and to 0 otherwise; the city buttons read this flag.
	 */
	private final BroadcastReceiver headSetReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			final String action = intent.getAction();
			// Only headset-plug broadcasts change the flag; broadcasts with any other action leave
			// it as it is.
			if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
				DebugManager.println(TAG, "in" + intent.getExtras().getInt("state"));
				DebugManager.println(TAG, "in" + intent.getExtras().getInt("name"));
				DebugManager.println(TAG, "in" + intent.getExtras().getInt("microphone"));
				if (intent.getExtras().getInt("state") == 1) {
					DebugManager.println(TAG, "inthis is headphone plugged");
					ResultContainer.isConnAudio = 1;
				} else {
					DebugManager.println(TAG, "outthis is headphone unplugged");
					ResultContainer.isConnAudio = 0;
				}
			}
		}
	};
	Toast toast;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layer_hot_city);
		
		// mHandler is a field initializer, so it already exists when it is passed to
		// ProcessTorderel here.
		processIboxpayqing = new ProcessTorderel(mHandler);
		
		image_chongqing = (ImageButton) findViewById(R.id.image_chongqing);
		image_ningbo = (ImageButton) findViewById(R.id.image_ningbo);
		image_haerb = (ImageButton) findViewById(R.id.image_haerb);
		image_jiaxing = (ImageButton) findViewById(R.id.image_jiaxing);
		image_shaoxing = (ImageButton) findViewById(R.id.image_shaoxing);
		image_nanchang = (ImageButton) findViewById(R.id.image_nanchang);
		image_qingdao = (ImageButton) findViewById(R.id.image_qingdao);
		imageButton1 = (ImageButton) findViewById(R.id.imageButton1);
		
		warm_ma = new MineAlert(this);
		
		
		image_chongqing.setOnClickListener(this);
		image_ningbo.setOnClickListener(this);
		image_haerb.setOnClickListener(this);
		image_jiaxing.setOnClickListener(this);
		image_shaoxing.setOnClickListener(this);
		image_nanchang.setOnClickListener(this);
		image_qingdao.setOnClickListener(this);
		imageButton1.setOnClickListener(this);

	}
	
	@Override
	public void onClick(View view) {
		
		int viewID = view.getId();
		switch (viewID) {

		case R.id.imageButton1:
			finish();
			break;
		case R.id.image_qingdao:
			// Without an attached device no command is sent and only a toast appears.
			if (1 == ResultContainer.isConnAudio) {
				// This path uses MessToPosQD.sendPosSinInQ, not the method of the same name in
				// this class.
				CityForSearch.getCurrentCity("青岛", "266000", "266000");	
				UIUtil.showConnectDialog(SearchActivity.this, getResources()
						.getString(R.string.dialog_note_checking));
				MessToPosQD.sendPosSinInQ();

			} else {
				UIUtil.ShowToast(this, getString(R.string.no_nofind_card));
			}
			break;
		case R.id.image_chongqing:   
			if (1 == ResultContainer.isConnAudio) {
				search();
			} else {
				UIUtil.ShowToast(this, getString(R.string.no_nofind_card));
			}

			break;		
		default:
			break;
		}
	}
	
	public void checkPos() {
		
		int i = ResultContainer.isConnAudio;
	}
	
	private void search() {
		
		// Stores 101 in the shared BaseMessage.re_action before opening the dialog and sending the
		// sign-in through MessToPosChong.
		BaseMessage.re_action = 101;
		UIUtil.showConnectDialog(SearchActivity.this, getResources()
				.getString(R.string.dialog_note_checking));
		CityForSearch.getCurrentCity("重庆", "4000", "400000");
		MessToPosChong.sendPosSinIn();
		
	}
	
    public void sendDataBlock() {
    	
    	DebugManager.println("发送取随机数(取得32位随机数)指令当前状态为103"); 

    	// Records step 103 in the shared BaseMessage.all_get_deal before sending.
    	BaseMessage.all_get_deal = 103;
    	// The entries left unset here, indices 1, 5 and 6, stay 0 because Java zero-initialises
    	// the array.
    	short[] data_block = new short[8];
    	data_block[0] = 0x07;
    	data_block[2] = 0x05;// length
    	data_block[3] = 0xBC;// data[0]
    	data_block[4] = 0x84;// data[1]
    	data_block[7] = 0x20;  
    	ProcessTorderel.sendByTordeRel(data_block);
    } 
    
//  发送验证pos指令
	public static void sendPosSinInQ() {

		System.out.println("发送验证pos指令当前状态为----101");
		// Records step 101 in the shared BaseMessage.all_get_deal before the frame is built.
		BaseMessage.all_get_deal = 101;
		
		final int mode = 0x07;
		final int POSVAL = 0xBC;
		final int online = 0x37;
		final int mainKey = 0x02;
		final int WayToCard = 0x26;
		final int barPayToHost = 0x0060;		
		short[] sin_in = new short[10];
		sin_in[0] = (short) mode;
		sin_in[1] = 0x00;
		sin_in[2] = 0x07;
		sin_in[3] = (short) POSVAL;
		sin_in[4] = (short) online;
		sin_in[5] = 0x00;
		sin_in[6] = 0x00;
		sin_in[7] = (short) mainKey;
		// A right shift by 0 changes nothing, so the mask keeps only the low byte: 0x26 stays 0x26
		// and 0x0060 becomes 0x60.
		sin_in[8] = (short) (((WayToCard >> 0) & 0xFF));
		sin_in[9] = (short) (((barPayToHost >> 0) & 0xFF));

		ProcessTorderel.sendByTordeRel(sin_in);
	}
	
	/**
	 * Created without a looper argument, so it runs on the thread that constructs the activity.
	 * Each handled code first dismisses the progress dialog, and codes not listed are ignored.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			
			// Codes -1 and 101 set pos_ati and open the confirm dialog, whose button sends the
			// data block.
			case -1:
				UIUtil.dismissConnectDialog();
				pos_ati = "设备正常,卡片无异常";
				
				CreatDialog();
				
				break;
				
			case -2:
				
				UIUtil.dismissConnectDialog();
				pos_ati = "设备正常,卡片与查询地不符!";
				warm_ma.createAlert("状态", "设备状态 ：" + pos_ati,
						"无法查询,请检测卡", new DialogInterface.OnClickListener() {
							
							public void onClick(DialogInterface dialog, int which) {
								
							}
						});
				
				break;
			case -3:
				
				UIUtil.dismissConnectDialog();
				pos_ati = "设备正常,卡片正常";
				
				warm_ma.createAlert("状态", "设备状态 ：" + pos_ati,
						"确定查询", new DialogInterface.OnClickListener() {
							
							// Confirming this alert sends the data block from a worker thread
							// through processThread.
							public void onClick(DialogInterface dialog, int which) {
								processThread();		
							}
						});
				
				break;
				
			case -4:

				UIUtil.dismissConnectDialog();
				pos_ati = "设备正常,读卡失败";
				warm_ma.createAlert("状态", "设备状态 ：" + pos_ati,
						"取消", new DialogInterface.OnClickListener() {
							
							public void onClick(DialogInterface dialog, int which) {
								
							}
						});
				
				break;
			case -6:
				
				UIUtil.dismissConnectDialog();
				total_for_search="卡内余额 : ";
				// Shows the balance string held in BaseMessage.over_final.
				pos_ati = BaseMessage.over_final;
				
				System.out.println(pos_ati);
				warm_ma.createAlert("提示",
						total_for_search + pos_ati,
						"查询成功", new DialogInterface.OnClickListener() {
							
							public void onClick(DialogInterface dialog, int which) {
								
								}
						});
				// Restoring the prefix after createAlert means later confirm dialogs show the
				// device-status label again.
				total_for_search = "设备状态 : ";
				break;
			case -5:
				
				UIUtil.dismissConnectDialog();
				pos_ati = "卡不在";
				warm_ma.createAlert("状态", "设备状态 ：" + pos_ati,
						"无法查询,请检测卡",  new DialogInterface.OnClickListener() {
							
							public void onClick(DialogInterface dialog, int which) {
								
							}
						});
				break;
			case 3:
				
				UIUtil.dismissConnectDialog();
				Toast.makeText(getApplicationContext(),
						getString(R.string.dialog_message_timeout),
						2000).show();
				
				break;
			case 4:
				
				UIUtil.dismissConnectDialog();
				pos_ati = "未找到卡片，请确认卡片已放到设备上";					
				Toast.makeText(getApplicationContext(),
						pos_ati,
						2000).show();
				
				break;
			case 101:	
				UIUtil.dismissConnectDialog();
				pos_ati = "指令为" + MessFromPosQD.message_re;
				CreatDialog();			
				
				break;					
			case 2:
				UIUtil.dismissConnectDialog();
				// The message object is turned into text, so a null obj appears as the word null.
				Toast.makeText(getApplicationContext(), ""+msg.obj,
						2000).show();
				
				break;
			case 10:
				
				UIUtil.dismissConnectDialog();
				Toast.makeText(getApplicationContext(),
						"pos未注册，请注册后再使用",
						2000).show();
				
				break;
			case 11:
				
				UIUtil.dismissConnectDialog();
				Toast.makeText(getApplicationContext(),
						"系统故障,请稍后重试",
						2000).show();
				
				break;
				
			case 0:
				
				UIUtil.dismissConnectDialog();
				
				break;
			case 1:
				
				UIUtil.dismissConnectDialog();
				Toast.makeText(getApplicationContext(),
						getString(R.string.dialog_message79),
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	/**
	 * 创建查询确认对话框
	 */
	
	public void CreatDialog() {

		LayoutInflater factory = null;
		View textEntryView = null;
		AlertDialog.Builder builder;

		builder = new AlertDialog.Builder(this);
		factory = LayoutInflater.from(this);
		textEntryView = factory.inflate(R.layout.search_order_dialog, null);
		builder.setIcon(R.drawable.icon_info);
		builder.setTitle("查询提示");
		builder.setView(textEntryView);
		TextView tv_city = (TextView) textEntryView.findViewById(R.id.tv_city);
		TextView tv_deposit_money = (TextView) textEntryView
				.findViewById(R.id.tv_deposit_money);
		// Both labels read shared state at the moment the dialog is built: the city comes from
		// BaseMessage.localcity, and the status is total_for_search plus pos_ati.
		tv_city.setText("查询城市 : " + BaseMessage.localcity);
		tv_deposit_money.setText(total_for_search + pos_ati);
		builder.setPositiveButton("确认查询",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int whichButton) {
						// Sends the data block on the UI thread, then closes the dialog.
						sendDataBlock();
						dialog.cancel();
					}

				});
	
		builder.create().show();
	}
	
	public void onStart() {
		super.onStart();
		DebugManager.println(TAG, "====================onStart");
		// Registration is repeated in onStart, onResume and onRestart, while only onPause
		// unregisters.
		processIboxpayqing.registerHeadReceive(this);
	}

	public void onStop() {
		super.onStop();
		DebugManager.println(TAG, "====================onStop");
	}

	public void onResume() {
		super.onResume();
		DebugManager.println(TAG, "====================onResume");
		processIboxpayqing.registerHeadReceive(this);
	}

	public void onRestart() {
		super.onRestart();
		processIboxpayqing.registerHeadReceive(this);
		DebugManager.println(TAG, "====================onReStart");
	}

	public void onPause() {
		super.onPause();
		DebugManager.println(TAG, "====================onPause");

		processIboxpayqing.unregisterHeadReceive();

	}

	public void onDestroy() {
		super.onDestroy();
		DebugManager.println(TAG, "====================onDestroy"); 
	}
	
	private int timesNumber = 0;

	/**
	 * Blocks through DebugPrintTime.delayTime10s, then counts and logs each call in timesNumber.
	 */
	private void loopSend() {

		DebugPrintTime.delayTime10s();
		
		timesNumber++;
		DebugManager.println(TAG, " timesNumber = " + timesNumber);
		
	}
    
    /**
     * Shows the searching dialog and sends the data block from a new thread. Looper.prepare gives
     * that thread a looper, so code it calls can create a handler.
     */
    private void processThread() {
		UIUtil.showConnectDialog(this, getResources().getString(
				R.string.dialog_note_searching));
		new Thread() {

			public void run() {
				Looper.prepare();
								
				sendDataBlock();
				
			}
		}.start();
	}
}
