/*
 * Entry screen for the annual-review flow. onCreate turns the launching intent's string extras
 * into a LoginUser and publishes it, along with the NFC id, through CityRechargeMess's static
 * fields, which NianShenRecordActivity later reads to build its query. On devices with NFC,
 * foreground dispatch is turned on in onResume and off in onPause, so tags scanned while the
 * screen is visible arrive in onNewIntent. There the card is read with DataManager and, when its
 * name is "1100", handed to NewNFCardActivity. Buttons lead to the record list and the help page.
 */
package com.brabebex.nianshen;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brabebex.nianshen.log.AVOSCLloudUtil;
import com.brabebex.nianshen.util.DebugManager;
import com.brabebex.nianshen.vo.LoginUser;
import com.renriro.reutil.CityRechargeMess;
import com.brabebex.util.MyDialog;
import com.belsazo.nfc.CardInfo;
import com.belsazo.nfc.CardIso;
import com.belsazo.nfc.DataManager;

public class NianshenActivity extends MSubActivity implements View.OnClickListener {
	private static final String TAG = "NianshenActivity";
	private TextView tv_content, record;
	private NfcAdapter nfc_adapter;
	private LoginUser user;
	private PendingIntent pendingIntent;
	private ImageView one_back;
	private RelativeLayout show_warm;
	private static IntentFilter[] mFilters;
	private Resources res;
	/**
	 * Last card read from a tag. It is null until a tag is scanned and is passed as "cardinfo"
	 * when the record screen opens.
	 */
	private CardInfo ci;

	@SuppressLint({ "NewApi", "InlinedApi" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugManager.printlni(TAG,"====================onCreate");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_readcardsy);

		// inituser, called just below, replaces this value with a new LoginUser built from
		// separate string extras.
		user = getIntent().getParcelableExtra("user");

		initviews();
		inituser();

		IntentFilter ndef2, ndef;
		res = getResources();
		nfc_adapter = NfcAdapter.getDefaultAdapter(this);
		if (nfc_adapter == null) {
			 // Without an adapter, no filters or pending intent are created, and the lifecycle
			 // methods check nfc_adapter for null before using dispatch. Duration 0 is
			 // Toast.LENGTH_SHORT.
			 Toast.makeText( this, "您的手机没有NFC芯片，只提供年审申请！", 0 ).show();
		}else{
			ndef = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
			ndef2 = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
			try {
				// Accepts any MIME type on the tech-discovered filter. The exception can only come
				// from a malformed type string, so it is rethrown unchecked.
				ndef.addDataType("*/*");
			} catch (IntentFilter.MalformedMimeTypeException e) {
				throw new RuntimeException("fail", e);
			}
			mFilters = new IntentFilter[] { ndef, ndef2 };
			// Tag intents are sent to this same activity class with FLAG_ACTIVITY_CLEAR_TOP. The
			// call below handles a tag that launched the activity directly; if there is none,
			// EXTRA_TAG is absent and ci becomes null.
			pendingIntent = PendingIntent.getActivity( this, 0, new Intent( this, this.getClass()).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), 0);
			onNewIntent(getIntent());
		}
	}

	/**
	 * Must run before anything reads CityRechargeMess.user. posid and nfcid are stored on the
	 * user, and nfcid also becomes CityRechargeMess.pos_id.
	 */
	public void inituser() {
		DebugManager.printlni("zhi userid zhi ", getIntent().getStringExtra("userid"));

		String requestype = getIntent().getStringExtra("requestype");
		String backcode = getIntent().getStringExtra("backcode");
		String userid = getIntent().getStringExtra("userid");
		String nfcid = getIntent().getStringExtra("nfcid");
		String posid = getIntent().getStringExtra("posid");
		String username = getIntent().getStringExtra("username");
		AVOSCLloudUtil.loginName = getIntent().getStringExtra("loginname");

		String verifystring = getIntent().getStringExtra("verifystring");
		user = new LoginUser(requestype, backcode, userid, username, verifystring);
		user.setPosid(posid); // 固定码
		user.setNfcid(nfcid); // 手机唯一识别码
		CityRechargeMess.pos_id = nfcid;
		CityRechargeMess.user = user;
	}
	
	private void initviews(){
		 tv_content=(TextView)findViewById(R.id.tv_content);
		 tv_content.setOnClickListener(this);
		 // 为“查看详细介绍>>”设置字体颜色
		 SpannableString sp=new SpannableString("当前仅支持沈阳地区夕阳红卡、关爱卡和爱心卡进行年审。查看详细介绍>>");
		 // Indices 26 to 34 cover exactly the last 8 characters, "查看详细介绍>>", of this 34-character
		 // string; editing the text means recomputing them.
		 sp.setSpan(new ForegroundColorSpan(0xff42aefa),26,34,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		 tv_content.setText(sp);
		
		 tv_content.setMovementMethod(LinkMovementMethod.getInstance()); 
		
		 show_warm=(RelativeLayout)findViewById(R.id.show_warm);
		 one_back = (ImageView) findViewById(R.id.chat_flip);
		 one_back.setOnClickListener(this);
		
		 DisplayMetrics displayMetrics = new DisplayMetrics();  
			 getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		 int width=displayMetrics.widthPixels; 
		
		 ViewGroup.LayoutParams params= show_warm.getLayoutParams();
		 // Keeps the banner at a 480:415 width-to-height ratio: a 1080 px wide screen gives
		 // 1080*415/480 = 933 px. Multiplying before dividing avoids losing precision to integer
		 // division.
		 params.height=(width*415)/480;
		 show_warm.setLayoutParams(params);
		
		 record=(TextView)findViewById(R.id.record);
		 record.setOnClickListener(this);
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Parcelable p = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

		try {
			// A missing tag gives null without calling DataManager.load.
			ci = p == null ? null : DataManager.load(p, res);
			// Cards are acted on only while CardIso.add_card holds "FINDCARD"; otherwise ci is
			// updated and nothing else happens.
			if (!TextUtils.isEmpty(CardIso.add_card)) {
				if (CardIso.add_card.equals("FINDCARD")) {
					MyDialog.dismissdialog();
					if (ci != null) {
						
						// getCard_name must be non-null here; otherwise the resulting exception
						// reaches the catch below and shows the read-failure toast.
						if (ci.getCard_name().equals("1100")) {// 沈阳卡
							Intent in = new Intent(this, NewNFCardActivity.class);
							Bundle bundle = new Bundle();
							bundle.putParcelable("cardinfo", ci);
							in.putExtras(bundle);
							startActivity(in);
						} else {// 非沈阳卡
							Toast.makeText(this, "此卡非沈阳卡，不支持年审", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		} catch (Exception e) {
			// Any failure in loading or routing the card, including a NullPointerException, ends
			// in a read-failure toast instead of a crash.
			e.printStackTrace();
			Toast.makeText(this, "读卡失败", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		DebugManager.printlni(TAG,"====================onStart");
	}

	@Override
	public void onStop() {
		super.onStop();
		DebugManager.printlni(TAG,"====================onStop");
	}

	@SuppressLint("NewApi")
	@Override
	public void onResume() {
		super.onResume();
		DebugManager.printlni(TAG,"====================onResume");
		if (nfc_adapter != null) {
			DebugManager.printlni(TAG,"创建新的adapter");
			// Registers DataManager.FILTERS and DataManager.TECHLISTS, not mFilters, and dispatch stays on
			// only while the activity is resumed.
			nfc_adapter.enableForegroundDispatch(this, pendingIntent, DataManager.FILTERS, DataManager.TECHLISTS);
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();
		DebugManager.printlni(TAG,"====================onReStart");
	}

	@SuppressLint("NewApi")
	@Override
	public void onPause() {
		super.onPause();
		DebugManager.printlni(TAG,"====================onPause");
		if (nfc_adapter != null) {
			// Android requires foreground dispatch to be disabled before the activity leaves the
			// foreground, so this must stay paired with the enable call in onResume.
			nfc_adapter.disableForegroundDispatch(this);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DebugManager.printlni(TAG,"====================onDestroy");
	}
	


	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.chat_flip) {
			finish();
			overridePendingTransition(0, R.anim.roll_down);
		} else if (v.getId() == R.id.record) {// 申请记录
			// 进入申请记录界面
			Intent in = new Intent(this, NianShenRecordActivity.class);
			Bundle bundle = new Bundle();
			bundle.putParcelable("cardinfo", ci);
			in.putExtras(bundle);
			startActivity(in);
		} else if (v.getId() == R.id.tv_content) {
			// 点击“查看详情”，进入查看详情界面 NianshenHelpActivity
			Intent in = new Intent(this, NianshenHelpActivity.class);
			new Bundle();
			startActivity(in);
		}
	}


}
