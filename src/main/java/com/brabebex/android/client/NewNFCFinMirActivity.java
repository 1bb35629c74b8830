/*
 * Runs one card recharge screen and leaves it by a result, an error or a 60-second timeout.
 * onCreate starts the countdown and, while signfc is still "on", authenticates sector 0 of
 * BaseMTag.Tag with the MIFARE application-directory key A; on success it calls go_check, which
 * builds a BrabebexCity request from the CardInfo and RechargeCash extras and passes it to
 * BrabeBexUtilsMr.iPay with the handler. The handler acts on messages with what 402, reading the
 * string code and CityRechargeMess.recharge_result. onResume sets signfc to "off" and enables
 * foreground NFC dispatch, so later taps reach onNewIntent, which retries only for the same
 * physical card.
 */
package com.brabebex.android.client;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.nfc.NfcAdapter;
import android.nfc.tech.MifareClassic;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lantatix.mfc.BaseMTag;
import com.lantatix.mfcrecharge.BrabeBexUtilsMr;
import com.lantatix.nfc.CardInfo;
import com.lantatix.nfc.DataManager;
import com.lantatix.recharge.BrabeBexUtils;
import com.lantatix.recharge.RechargeCash;
import com.brabebex.dosdk.card.BrabebexCity;
import com.brabebex.nianshen.vo.RechargeFiniInfo;
import com.brabebex.dosdk.util.BrabeBexBase;
import com.brabebex.reutil.BrabeBexId;
import com.brabebex.reutil.CityRechargeMess;

/**
 * 手机钱包旋转页面
 */
public class NewNFCFinMirActivity extends Activity implements View.OnClickListener {

	   private static final String  TAG = "NewNFCFinMirActivity";

	private TextView spaceshipTv;
	private ImageView spaceshipImage;
	/*手机钱包充值过程中用*/
	private CardInfo  mData;
	private RechargeCash   mcash;
    private BrabebexCity dcity;
    private BrabeBexUtilsMr  brabebexUtilsMr;
    
	/*计数*/
	private TimeCount time;

	/**
	 * 显示时间的文本
	 */
	private TextView mTimeTv;
	/**
	 * 动画对象
	 */
	public static AnimationDrawable animationDrawable;
	
	/**
	 * 提示
	 */
	private TextView mTextTv;
	
	  private PendingIntent pendingIntent;
	  private NfcAdapter nfcAdapter;
	  private Resources res;
	  /**
	   * Gate between the two start paths: it is "on" only until the first onResume, so the direct
	   * authentication in onCreate runs once and onNewIntent does its work only for taps that
	   * arrive after resuming.
	   */
	  private String signfc="on";
	  
	  private Button clickit,know,fail,success,clicunknow,clicfail;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recharge_finimir);
		overridePendingTransition(R.anim.roll_up, R.anim.roll);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  
		brabebexUtilsMr =new BrabeBexUtilsMr(this);
		mData=(CardInfo) getIntent().getParcelableExtra("cardinfo");
		mcash=getIntent().getParcelableExtra("cashinfo");
		spaceshipTv = (TextView) findViewById(R.id.dialog_tv);
		mTimeTv = (TextView) findViewById(R.id.time_tv);
		mTextTv = (TextView) findViewById(R.id.text_tv);
		
		rfi=new RechargeFiniInfo();
		mTextTv.setText("正在努力为您充值，请稍候...");
		/*计时60S跳出定义*/
		 time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
		time.start();// 开始计时
		time.cancel();
		// This second timer is the one left running; each tick shows whole seconds left (42500 ms
		// shows 42), and onFinish closes the page.
		time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
		time.start();// 开始计时
   if (signfc.equals("on")) {
	      // Only the authentication result decides the first attempt; a failure just asks for
	      // another tap and leaves the timer running.
	      boolean auth =  BaseMTag.Tag.authenticateSectorWithKeyA(0, MifareClassic.KEY_MIFARE_APPLICATION_DIRECTORY);
				if (auth) {
				    go_check(3);
				}else {
					mTextTv.setText("找不到卡片,请再次贴卡...");
					Toast.makeText(NewNFCFinMirActivity.this, "找不到卡片,请再次贴卡...",
							Toast.LENGTH_LONG).show();
				}
			
		}
		
		res = getResources();
		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		// SINGLE_TOP makes dispatched tag intents reach this instance's onNewIntent instead of
		// opening a new copy of the page.
		pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
		
		// signfc is still "on" here, so this call returns without reading the launch intent.
		onNewIntent(getIntent());
	}
		
	
	/**
	 * Result handler for iPay; each branch that finishes the page also decides whether the
	 * countdown is cancelled first.
	 */
	private  Handler handle = new Handler() {
		public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);
			try {
			 
				// A non-String obj throws ClassCastException, caught at the bottom, leaving the
				// page open.
				String strRet = (String) msg.obj;
				switch (msg.what) {
				
				case 402 :
					// 获取返回数据
					//接口成功
					if (strRet != null && strRet.equals("000000")&&CityRechargeMess.recharge_result.equals("0")) {
						time.cancel();
						DebugManager.printlni("NewNFCFinMirActivity", "充值完成,进行跳转"+mcash.getAfter_cash()+mcash.getSelect_cash());
						rfi.setCard_now_cash(mcash.getAfter_cash());
						rfi.setCard_name("哈哈");
						rfi.setCard_order_id(BrabeBexBase.order_id);
						rfi.setCard_charge_cash(mcash.getSelect_cash());
						rfi.setCard_no(mData.getCard_no());
						rfi.setFinishorno("YES");
						
						Intent intent=new Intent();
						intent.setClass(NewNFCFinMirActivity.this, NfReCompleActivity.class);
						Bundle  bun=new Bundle();
						bun.putParcelable("finishdata",rfi);
						intent.putExtras(bun);
						startActivity(intent);
						NewNFCFinMirActivity.this.finish();
					}else if(strRet != null && strRet.equals("222222")){
						Toast.makeText(NewNFCFinMirActivity.this, "卡片为黑名单卡，请到通卡公司网点处理", Toast.LENGTH_SHORT).show();
						NewNFCFinMirActivity.this.finish();
					}else if(strRet != null && strRet.equals("000000")&& CityRechargeMess.recharge_result.equals("1")){ 
						time.cancel();
							Toast.makeText(NewNFCFinMirActivity.this, "充值失败,2天内为您退款", Toast.LENGTH_SHORT).show();
							NewNFCFinMirActivity.this.finish();
					}else if(strRet != null && strRet.equals("000000")&& CityRechargeMess.recharge_result.equals("2")){ 
						time.cancel();
							Toast.makeText(NewNFCFinMirActivity.this, "抱歉暂时无法核实交易记过,请联系客服确认信息",Toast.LENGTH_SHORT).show();
							NewNFCFinMirActivity.this.finish();
					}else if(strRet != null && strRet.equals("000000")&& CityRechargeMess.recharge_result.equals("8")){ 
						time.cancel();
							Toast.makeText(NewNFCFinMirActivity.this, "充值失败,2天内为您退款", Toast.LENGTH_LONG).show();
							NewNFCFinMirActivity.this.finish();
					}else if(strRet != null && strRet.equals("000000")&& CityRechargeMess.recharge_result.equals("3")){ 
						time.cancel();
						Intent intent=new Intent();
						intent.setClass(NewNFCFinMirActivity.this, NewNUnkowActivity.class);
						startActivity(intent);
						NewNFCFinMirActivity.this.finish();
					}else if(strRet != null && strRet.equals("500009")){ 
						time.cancel();
							Toast.makeText(NewNFCFinMirActivity.this, "充值失败,2天内为您退款", Toast.LENGTH_SHORT).show();
							NewNFCFinMirActivity.this.finish();
					}else if(strRet != null && strRet.equals("500010")){ 
						time.cancel();
							Toast.makeText(NewNFCFinMirActivity.this, "充值失败,2天内为您退款", Toast.LENGTH_SHORT).show();
							NewNFCFinMirActivity.this.finish();
					}else if(strRet != null && strRet.equals("500005")){ 
						time.cancel();
							Toast.makeText(NewNFCFinMirActivity.this, "充值失败,2天内为您退款", Toast.LENGTH_SHORT).show();
							NewNFCFinMirActivity.this.finish();
					}else if(strRet != null && strRet.equals("6F0000")){ 
						Toast.makeText(NewNFCFinMirActivity.this, "找不到卡片,请重新贴卡", Toast.LENGTH_SHORT).show();
						mTextTv.setText("请再次贴卡...");
				    }else{ 
						time.cancel();
							Toast.makeText(NewNFCFinMirActivity.this, "充值失败,2天内为您退款", Toast.LENGTH_SHORT).show();
							NewNFCFinMirActivity.this.finish();
					}
					break;
			
				}

				
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	
	};


	/**
	 * 倒计时，结束时关闭页面
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		/**
		 * Timeout path: closes the page with no toast and no result page.
		 */
		@Override
		public void onFinish() {// 计时完毕时触发
					finish();
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程回调
			mTimeTv.setText(millisUntilFinished / 1000+"");// 设置Textview的倒计时文本内容
		}
	}
	
	
	

	/**
	 * Built in onCreate and filled only in the success branch of the handler.
	 */
	RechargeFiniInfo  rfi;

/**
 * WLID
 */
	@Override
	protected void onNewIntent(Intent intent) {
		
	// While signfc is "on" every intent is ignored, including the launch intent passed from
	// onCreate.
	if(signfc.equals("off")){
		CardInfo cardInfo = null;
		try {
			Parcelable tag =  intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			if (tag != null) {
				// With no tag extra cardInfo stays null, so mData becomes null and the next call
				// throws; the catch then finishes the page.
				cardInfo =  DataManager.load(tag,res);
			}
			mData=cardInfo;
		                  /**
		                   * 卡号获取
		                   */
		            String wlnumber= mData.getCard_phyno();
		            DebugManager.printlni("m1 当前-wlnumber", wlnumber);
		            DebugManager.printlni("正确物理卡号", CityRechargeMess.wlnumber);
		            
					// The tapped card must match the physical number held in
					// CityRechargeMess.wlnumber; any other card gets a prompt and the page waits.
					if(wlnumber!=null&&wlnumber.equals(CityRechargeMess.wlnumber)){  
					// Retries only when a city name is present and the card number has more than 6
					// characters; otherwise the tap is silently ignored.
					if (mData.getCard_name()!=null&& mData.getCard_no().length()>6)	 {	
					go_check(3);
		            }
					}else{
						// A duration of 0 equals Toast.LENGTH_SHORT.
						Toast.makeText(this, "非同一张卡,请重新贴卡",0 ).show();
						mTextTv.setText("请再次贴卡...");
					}
		                   
		}catch (final Exception e) {
			// Any failure while reading the tapped card closes the page, sliding it out with
			// roll_down.
			finish();
			overridePendingTransition(0, R.anim.roll_down);
	}	
  }
	}
	

	@Override
	public void onClick(View v) {
		v.getId();
	}



	@Override
	protected void onResume() {
		super.onResume();
		// From here on, tags go to onNewIntent instead of the direct check in onCreate.
		signfc = "off";

		if (nfcAdapter != null) {
			nfcAdapter.enableForegroundDispatch(this, pendingIntent, DataManager.FILTERS, DataManager.TECHLISTS);
		}
	}

	@Override
	protected void onPause() {
		if (nfcAdapter != null) {
			// Dispatch is released before super.onPause, pairing with enableForegroundDispatch in
			// onResume.
			nfcAdapter.disableForegroundDispatch(this);
		}
		super.onPause();
	}


	/**
	 * 充值开始干活了
	 */
	private void go_check(int i) {
		mTextTv.setText("正在努力为您充值，请稍候...");
		dcity = new BrabebexCity();
		dcity.setRequestype("");
		dcity.setUsertype("6");
		dcity.setMchnitid(mData.getCard_ats());
		dcity.setNfcid("");
		// The card name is sent as the city number, and the ATS as the merchant id.
		dcity.setCityno(mData.getCard_name());
		dcity.setRecharge_cash(mcash.getSelect_cash());
		dcity.setCard_nu(mData.getCard_no());
		dcity.setFinal_cash(mcash.getAfter_cash());
		dcity.setSpecial_data("");
		DebugManager.printlni(TAG, "specialdata"+dcity.getSpecial_data());
		// The card's current cash is converted with changeY2F and then formatted with addZeroE
		// before being sent as the normal cash.
		dcity.setNor_cash(BrabeBexUtils.addZeroE(String.valueOf(BrabeBexUtils.changeY2F(mData.getCard_cash()))));
		dcity.setHexcash(mcash.getHex_cash());
		try {
			// Errors thrown while starting the payment are shown, asking for the card to be tapped
			// again; the page stays open until the timer ends.
			brabebexUtilsMr.iPay(i,dcity,BrabeBexId.PAY_REQUEST, handle);
		}catch (Exception e){
			e.printStackTrace();
			mTextTv.setText("充值失败,请再次贴卡...");
			Toast.makeText(NewNFCFinMirActivity.this, "充值失败,请再次贴卡...", Toast.LENGTH_SHORT).show();
		}
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back is consumed, so the page can only close through a handler result, a card read
		// failure or the timer.
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			return  true;
		}
		
		
		return super.onKeyDown(keyCode, event);

	}
	
}
