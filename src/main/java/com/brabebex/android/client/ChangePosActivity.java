/*
 * Runs a two-step server exchange that binds a device id to the signed-in merchant user. The user
 * enters a password, picks a city from a dialog, and confirms a pre-filled pos field. On next,
 * getCode validates the fields and builds rv, then getNfcId asks the server for an id. On success,
 * the handler message fills and signs the rest of rv and calls getPhoneMessage to submit the
 * binding, and goBack saves the result. State passes through the rv field and the static
 * MessageData.cityCode and BrabeBexBase.nfc_id, so rv must be built in getCode before message 1
 * reaches the handler.
 */
package com.brabebex.android.client;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.lantatix.nfc.SpeciaDataTran;
import com.brabebex.android.net.HttpUser;
import com.brabebex.android.tcpclient.util.BaseMessage;
import com.brabebex.android.tcpclient.util.CheckMatch;
import com.brabebex.android.tcpclient.util.MessageData;
import com.brabebex.android.tcpclient.util.MineAlert;
import com.brabebex.dosdk.util.BrabeBexBase;
import com.brabebex.init.GetMessageForCharge;
import com.brabebex.init.RegisterUser;
import com.brabebex.reutil.CityRechargeMess;
import com.brabebex.util.LoginUtils;
import com.brabebex.util.StringUtils;
import com.brabebex.vo.ChangePos;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePosActivity extends MSubActivity implements View.OnClickListener{
	private static final String TAG="ChangePosActivity";
	private Button next_btn;
	private EditText password_edit,pos_password;
	private TextView select_city;
	private ImageView back_up;
	/**
	 * Rebuilt by getCode on every press of next, filled in by the handler, and read by
	 * getPhoneMessage and its response listener.
	 */
	private ChangePos rv;
	/**
	 * Holds the dialog last shown by showAlert so the list's item click listener can dismiss it.
	 */
	private Dialog alertDialog;
	private RelativeLayout trade_type_selector;
	/** 地区选择 */
	/** 选中的地区的索引 */
	private int selectedType = 2;
	/**
	 * Index into both operates and city_code, which come from two parallel resource arrays, so
	 * those arrays must keep the same length and order.
	 */
	private int selectedCityIndex = 0;
	/** 地区 */
	private String[] operates;
	/** 地区码 */
	private String[] city_code;
	private String title;
	static BMapApiDemoApp app;
	/**
	 * Created lazily by whichever request method runs first and stopped in onDestroy.
	 */
	private RequestQueue mQueue;
	String user_name = null;
	private String user_name_this;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugManager.printlni(TAG,"====================onCreate");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layer_change_pos);
		app=(BMapApiDemoApp)this.getApplication();
		BaseMessage.register_phone=null;
		// Default city code, so the binding request still carries a cityno when the user never
		// opens the city dialog.
		MessageData.cityCode="400000-1123";
		back_up = (ImageView) findViewById(R.id.back_up);
		password_edit = (EditText) findViewById(R.id.password_edit);
		select_city = (TextView) findViewById(R.id.select_city);
		pos_password = (EditText) findViewById(R.id.pos_password);
		next_btn = (Button) findViewById(R.id.next_btn);
		trade_type_selector = (RelativeLayout) findViewById(R.id.trade_type_selector);
		back_up.setOnClickListener(this);
		next_btn.setOnClickListener(this);
		trade_type_selector.setOnClickListener(this);
        // Pre-fills the pos field with the last stored nfc_id; getCode refuses to continue while
        // this field is empty.
        pos_password.setText(BrabeBexBase.nfc_id);	
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_btn:
			getCode();
			break;
		case R.id.back_up:
			this.finish();
			break;
		case R.id.time_click:
			pos_password.setText(BrabeBexBase.nfc_id);	
			break;
		case R.id.trade_type_selector:
			selectedType = 0;
			// Arrays are re-read on each tap; showAlert returns as soon as the dialog is shown, so
			// the log line below prints the earlier choice (index 0 the first time), not the new
			// one.
			operates = this.getResources().getStringArray(
					R.array.city_name_register);
			city_code = this.getResources().getStringArray(
					R.array.city_code_register);
			showAlert(operates, getString(R.string.dialog_title_choose_city));
			DebugManager.printlni(TAG,operates[selectedCityIndex]+city_code[selectedCityIndex]);
			break;
		}
	}
	/**
	 * 有地区选择时，弹出的对话框<br/>
	 */
	private void showAlert(String[] operates, String title) {
		// Builds a single-choice list inside a plain AlertDialog instead of using the builder's
		// own choice items.
		final ListView list = (ListView) LayoutInflater.from(this).inflate(
				R.layout.single_choice_list, null);
		list.setItemsCanFocus(false);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		ArrayAdapter<CharSequence> adapter1 = new ArrayAdapter(this,
				R.layout.price_item_single_choice, operates);

		list.setAdapter(adapter1);

		// Marks the current city so reopening the dialog shows the earlier selection checked.
		if (selectedType == 0) {
			list.setItemChecked(selectedCityIndex, true);
		} 

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// In single-choice mode the clicked row is already checked here, so
				// getCheckedItemPosition returns the tapped position.
				alertDialog.dismiss();

				if (selectedType == 0) {
					selectedCityIndex = list.getCheckedItemPosition();
					select_city.setText(" 所在城市    "
							+ operates[selectedCityIndex]);
					MessageData.cityName=operates[selectedCityIndex];
					// Stored statically; the handler copies it into rv as cityno before the
					// binding request is sent.
					MessageData.cityCode=city_code[selectedCityIndex];
					list.setItemChecked(selectedCityIndex, true);
				} 
			}
		});
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setInverseBackgroundForced(true);
		builder.setTitle(title);
		builder.setView(list);
		// show() returns the created dialog, which is kept so the click listener above can close
		// it.
		alertDialog = builder.show();
	}

	private void getCode() {
		// Checks run in order (empty password, fewer than 6 characters, empty pos field); the
		// first failure shows a toast and returns. For example, "12345" passes the first check and
		// stops at the second.
		if (StringUtils.isEmpty(password_edit.getText().toString())) {// 密码
			Toast.makeText(ChangePosActivity.this, R.string.password_check_nil,
					Toast.LENGTH_SHORT).show();
			return;
		} else if (password_edit.getText().toString().length() < 6) {
			Toast.makeText(ChangePosActivity.this,
					R.string.password_check_less, Toast.LENGTH_SHORT).show();
			return;
		} else if (StringUtils.isEmpty(pos_password.getText().toString())) {
			Toast.makeText(ChangePosActivity.this, R.string.poss_again_nil,
					Toast.LENGTH_SHORT).show();
			return;
			}else {
				// A fresh rv per attempt, seeded only with the merchant id; the remaining fields
				// are set in the handler once the server answers.
				rv=new ChangePos();
			rv.setMchnitid(BaseMessage.commercialId_);
			try {
				getNfcId(rv);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
	// 向服务器请求获取nfcid,成功后绑定pos
	public void getNfcId(final ChangePos rv)
			throws UnsupportedEncodingException {
		// The progress dialog stays up through both requests; it is closed on any failure here or
		// on any answer to the second request.
		UIUtil.showConnectDialog(this, getResources().getString(
				R.string.dialog_note_checking));
		CheckMatch cm = new CheckMatch();
		// Query is the merchant id plus a sign made by signStr over that same id.
		String url = HttpUser.getInstance().getNfcId + "mchnitid="
				+ rv.getMchnitid() + "&" + "sign="
				+ cm.signStr(rv.getMchnitid());
		DebugManager.printlni(TAG,"***url**"+url);
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(ChangePosActivity.this);
		}
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						DebugManager.printlni(TAG,"response==" + response);
						String retcode;
						String retmsg = null;
						try {
							JSONObject jb = new JSONObject(response);
							// A retcode of "1" means success, and the posid value is passed on;
							// any other code shows retmsg (null when absent). A missing key or
							// malformed JSON goes to the catch, which only closes the dialog.
							retcode = (String) jb.get("retcode");
							if (jb.has("retmsg")) {
								retmsg = (String) jb.get("retmsg");
							}
							if (retcode != null && retcode.equals("1")) {
								String model_id = (String) jb.get("posid");
								// The id is sent as message 1 so filling rv and sending the
								// binding request happen in handleMessage.
								Message msg = handle.obtainMessage();
								msg.what = 1;
								msg.obj = model_id;
								handle.sendMessage(msg);
							} else {
								UIUtil.dismissConnectDialog();
								Toast.makeText(ChangePosActivity.this,
										"获取nfcid失败," + retmsg, Toast.LENGTH_SHORT)
										.show();
							}
						} catch (JSONException e) {
							UIUtil.dismissConnectDialog();
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						UIUtil.dismissConnectDialog();
						Toast.makeText(ChangePosActivity.this, "网络错误，请稍后重试！",
								Toast.LENGTH_SHORT).show();
						Log.e("TAG", error.getMessage(), error);
					}
				});
		// 10000 ms timeout, 0 retries and no backoff, so each request is tried exactly once.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(
				10000,
				0,
				0.0F));
		// Both requests share this tag, so one cancelAll on the tag would drop either of them.
		stringRequest.setTag("my-tag");
		mQueue.add(stringRequest);
	}
	/**
	 * Created during field initialisation on the UI thread, so messages are handled on that
	 * thread's looper.
	 */
	private Handler handle = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			try {
				String obj = (String) msg.obj;
				switch (msg.what) {
				case 1:
					String model_id = (String) msg.obj;
					rv.setNfcid(model_id);
					// The global id is replaced here, before the binding result is known.
					BrabeBexBase.nfc_id=model_id;
					CheckMatch cm = new CheckMatch();
					rv.setRequestype("BNOP");
					rv.setUserid(app.getUser_2().getUserid());
					// The typed password is passed through signStrS twice, and only that value is
					// sent.
					rv.setPassword(cm.signStrS(cm.signStrS(password_edit.getText().toString())));
					rv.setCityno(MessageData.cityCode);
					rv.setPosid("000000000000");
					// verifystring signs the fields joined in this fixed order, so every setter
					// above must run before this line or the signature no longer matches rv.
					rv.setVerifystring(cm.signStr(rv.getRequestype()+rv.getMchnitid()+
							 rv.getUserid()+rv.getPassword()+rv.getNfcid()+rv.getPosid()+rv.getCityno()));
					getPhoneMessage();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};
	
	// 提交绑定pos请求
		public void getPhoneMessage() throws UnsupportedEncodingException {
			String url = null;
			CheckMatch cm = new CheckMatch();
			// Parameters are appended in the same order used to build verifystring.
			url = HttpUser.getInstance().useUrl + "requestype=" + rv.getRequestype()+"&"+"mchnitid="+rv.getMchnitid()
					+"&"+"userid="+rv.getUserid()+"&"+"password="+rv.getPassword()+"&"+"nfcid="+rv.getNfcid()
					+"&"+"posid="+rv.getPosid()+"&"+"cityno="+rv.getCityno()+"&"
					+"verifystring="+rv.getVerifystring();
			DebugManager.printlni(TAG,"requestype=" + rv.getRequestype()+"&"+"mchnitid="+rv.getMchnitid()
					+"&"+"userid="+rv.getUserid()+"&"+"password="+"***"+"&"+"nfcid="+rv.getNfcid()
					+"&"+"posid="+rv.getPosid()+"&"+"cityno="+rv.getCityno()+"&"
					+"verifystring="+rv.getVerifystring());
			// 日志中隐去密码
			String logUrl = url.replace("&password=" + rv.getPassword(), "&password=***");
			DebugManager.printlnd(TAG,"信息", logUrl);
			if (mQueue == null) {
				mQueue = Volley.newRequestQueue(ChangePosActivity.this);
			}
			StringRequest stringRequest = new StringRequest(url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							// Closes the dialog on every answer, whatever backcode follows.
							UIUtil.dismissConnectDialog();
							// A null result falls through every branch and shows nothing.
							RegisterUser re_get = GetMessageForCharge
									.getRegisterUserFinal(response);
							if (re_get!=null && ("000000").equals(re_get
										.getBackcode())) {
								// Backcodes 000000 and 000017 both count as success: the id is
								// passed through SpeciaDataTran.addZero with length 12, stored in
								// both globals, and goBack asks for confirmation. Codes not listed
								// below show no message.
								BrabeBexBase.nfc_id = SpeciaDataTran.addZero(rv.getNfcid(),12);
								CityRechargeMess.pos_id = BrabeBexBase.nfc_id;
								goBack();
							}else if (re_get!=null &&("000010").equals(re_get
									.getBackcode())) {
								Toast.makeText(ChangePosActivity.this,
										"注册失败!请重试",
										Toast.LENGTH_SHORT).show();
							}else if (re_get!=null &&("000007").equals(re_get
									.getBackcode())) {
								Toast.makeText(ChangePosActivity.this,
										"pos已被注册！",
										Toast.LENGTH_SHORT).show();
							}else if (re_get!=null &&("000008").equals(re_get
									.getBackcode())) {
								Toast.makeText(ChangePosActivity.this,
										"邮箱已被注册！",
										Toast.LENGTH_SHORT).show();
							}else if (re_get!=null &&("000002").equals(re_get
									.getBackcode())) {
								Toast.makeText(ChangePosActivity.this,
										"网络错误,请稍后重试",
										Toast.LENGTH_SHORT).show();
							}else if (re_get!=null &&("000003").equals(re_get
									.getBackcode())) {
								Toast.makeText(ChangePosActivity.this,
										"数据错误，请重试",
										Toast.LENGTH_SHORT).show();
							}else if (re_get!=null &&("000017").equals(re_get
									.getBackcode())) {
								BrabeBexBase.nfc_id = SpeciaDataTran.addZero(rv.getNfcid(),12);
								CityRechargeMess.pos_id = BrabeBexBase.nfc_id;
								goBack();
							}else if (re_get!=null &&("000016").equals(re_get
									.getBackcode())) {
								Toast.makeText(ChangePosActivity.this,
										"该城市不支持nfc",
										Toast.LENGTH_SHORT).show();
							}else if (re_get!=null &&("000001").equals(re_get
									.getBackcode())) {
								Toast.makeText(ChangePosActivity.this,
										"无此商户信息或商户已停用",
										Toast.LENGTH_SHORT).show();
							}else if (re_get!=null &&("000013").equals(re_get
									.getBackcode())) {
								Toast.makeText(ChangePosActivity.this,
										"用户名或密码错误",
										Toast.LENGTH_SHORT).show();
							}else if (re_get!=null &&("000018").equals(re_get
									.getBackcode())) {
								Toast.makeText(ChangePosActivity.this,
										"绑定nfc/pos失败",
										Toast.LENGTH_SHORT).show();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							// A network failure on this step only closes the dialog, with no
							// toast.
							UIUtil.dismissConnectDialog();
						}
					});
			stringRequest.setRetryPolicy(new DefaultRetryPolicy(
	                10000,
	                0,
	                0.0F));
			stringRequest.setTag("my-tag");
			mQueue.add(stringRequest);
		}
		
		public void onStart() {
			super.onStart();
			DebugManager.printlni(TAG,"====================onStart");
		}
		
		public void onStop() {
			super.onStop();
			DebugManager.printlni(TAG,"====================onStop");
		}
		
		public void onResume() {
			super.onResume();
			DebugManager.printlni(TAG,"====================onResume");
		}
		
		public void onRestart() {
			super.onRestart();
			DebugManager.printlni(TAG,"====================onReStart");
		}
		
		public void onPause() {
			super.onPause();
			DebugManager.printlni(TAG,"====================onPause");
		}
		
		public void onDestroy() {
			super.onDestroy();
			// Stopping the queue keeps callbacks from reaching a destroyed activity.
			if (mQueue != null) {
				mQueue.stop();
			}
			DebugManager.printlni(TAG,"====================onDestroy");
		}
	/**
	 * Shows the success alert; the id is written to the user object and to LoginUtils storage only
	 * when the user presses its button, after which the activity finishes.
	 */
	public void goBack(){
		MineAlert ma=new MineAlert(ChangePosActivity.this);
		ma.createAlert("提示", "绑定成功！", "确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				app.getUser_2().setNfcid(BrabeBexBase.nfc_id);
				LoginUtils.setUserNfcId(ChangePosActivity.this, BrabeBexBase.nfc_id);
				DebugManager.printlnd(TAG,"更改后的pos号",app.getUser_2().getNfcid());
				 finish();
			}
		});
	}
}
