/*
 * A password-reset screen that is used both to change a password and to recover one. It checks the
 * phone number and the two password entries, then builds a PassWordVo with request type "XGMM",
 * the merchant id, the phone and a transformed password, signed by CheckMatch. It sends these
 * fields as query parameters in a single Volley GET request. A response that parses to a
 * ChangePass with backcode "000000" counts as success and leads through goBack to an alert whose
 * cancel callback closes the activity. Any other result, or a network error, only shows a toast.
 */
package com.brabebex.android.client;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.brabebex.android.net.HttpUser;
import com.brabebex.android.tcpclient.util.BaseMessage;
import com.brabebex.android.tcpclient.util.CheckMatch;
import com.brabebex.init.ChangePass;
import com.brabebex.init.GetMessageForCharge;
import com.brabebex.util.MyDialog;
import com.brabebex.util.StringUtils;
import com.brabebex.vo.PassWordVo;

import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

public class FindPassActivity extends MSubActivity implements View.OnClickListener
{
	private ImageView back_up;
	private EditText phone_edit;
	private EditText password_edit,password_edit_again;
	private Button next_btn;
	String user_name = null;
	private static final String TAG = "FindPassActivity";
	private RequestQueue mQueue;
	private TextView tv_findpwd_title;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		DebugManager
				.printlni(TAG, "====================onCreate");
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.findpass);
		String phone                =getIntent().getStringExtra("phone_number");
		String type                =getIntent().getStringExtra("type");
		back_up						=(ImageView)findViewById(R.id.back_up);
		tv_findpwd_title =	(TextView)findViewById(R.id.tv_findpwd_title);
		phone_edit					=(EditText)findViewById(R.id.phone_edit);
		// The launching intent is expected to carry a "type" extra. The value "change_pwd" selects
		// the change-password title, and any other value selects the find-password title.
		if(type.equals("change_pwd")){
			tv_findpwd_title.setText("更改密码");
		}else{
			tv_findpwd_title.setText("找回密码");
		}
		// The phone number passed in is pre-filled, but it is still validated on submit because
		// the field can be edited.
		phone_edit.setText(phone);
		password_edit				=(EditText)findViewById(R.id.password_edit);
		password_edit_again =(EditText)findViewById(R.id.password_edit_again);
		next_btn						=(Button)findViewById(R.id.next_btn);
		back_up.setOnClickListener(this);
		next_btn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v)
	{
		switch(v.getId()){
		case R.id.next_btn:
			getCode();
			break;
		case R.id.back_up:
			finish();
			break;
		}
		
	}
	PassWordVo pwv;
	private void getCode(){

		// Checks run in a fixed order: phone empty, phone format, password empty, password shorter
		// than 6 characters, confirmation empty, then the two entries differing. The first check
		// that fails shows its toast and nothing is sent.
		if (StringUtils.isEmpty(phone_edit.getText().toString() )){
			Toast.makeText(FindPassActivity.this, R.string.phone_check_nil, Toast.LENGTH_SHORT).show();
		} else if (!StringUtils.isMobileNO(phone_edit.getText().toString())){
			Toast.makeText(FindPassActivity.this, "手机号格式不正确", Toast.LENGTH_SHORT).show();
		} else {
			String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";//中英文特殊符号
			Pattern.compile(regEx);
			if (StringUtils.isEmpty(password_edit.getText().toString())){
				Toast.makeText(FindPassActivity.this, R.string.password_check_nil, Toast.LENGTH_SHORT).show();
			} else if(password_edit.getText().toString().length()<6){
				Toast.makeText(FindPassActivity.this, R.string.password_check_less, Toast.LENGTH_SHORT).show();
			}
			else if (StringUtils.isEmpty(password_edit_again.getText().toString())){
				Toast.makeText(FindPassActivity.this, R.string.pass_again_nil, Toast.LENGTH_SHORT).show();
			}
			else if(!password_edit_again.getText().toString().equals(password_edit.getText().toString())){
				Toast.makeText(FindPassActivity.this, R.string.pass_check_error, Toast.LENGTH_SHORT).show();
			}
			else {
				pwv				=new PassWordVo();
				CheckMatch cm=new CheckMatch();
				pwv.setRequestype("XGMM");
				pwv.setMchnitid(BaseMessage.commercialId_);
				pwv.setMobiltel(phone_edit.getText().toString());
				// The plain password is run through signStrS twice, and only the result is stored
				// in the request object and sent.
				pwv.setNewpassword(cm.signStrS(cm.signStrS(password_edit.getText().toString())));
				// The signature covers requestype, mchnitid, mobiltel and the already-transformed
				// newpassword, joined in that order. Any change to these values or to their order
				// after this line makes verifystring disagree with the fields that are sent.
				pwv.setVerifystring(cm.signStr(pwv.getRequestype()+pwv.getMchnitid()
						+pwv.getMobiltel()+pwv.getNewpassword()));
				try
				{
					getPhoneMessage(pwv);
				}
				catch(UnsupportedEncodingException e) 
				{
					e.printStackTrace();
				}
			}
		}
	}
	ChangePass cp;
	/**
	 * The dialog is shown before the request is queued. Both the success listener and the error
	 * listener dismiss it.
	 */
	public void getPhoneMessage(PassWordVo pwv) throws UnsupportedEncodingException
	{ 
		UIUtil.showConnectDialog(this,getResources().getString(R.string.dialog_note_checking));
		// Each value is appended to useUrl as it is, with no encoding step, so the URL holds
		// exactly what the request object holds.
		String url = HttpUser.getInstance().useUrl + "requestype="
				+ pwv.getRequestype() + "&mchnitid=" + pwv.getMchnitid() + "&mobiltel=" + pwv.getMobiltel()
				+ "&newpassword=" + pwv.getNewpassword()+"&verifystring="+pwv.getVerifystring();
		// The logged line repeats the request parameters but replaces newpassword with asterisks.
		DebugManager
				.printlni(TAG, "requestype="
				+ pwv.getRequestype() + "&mchnitid=" + pwv.getMchnitid() + "&mobiltel=" + pwv.getMobiltel()
				+ "&newpassword=***"+"&verifystring="+pwv.getVerifystring());
		// The queue is created on the first submit and then reused by later submits. onDestroy
		// stops it, which is why it checks for null there.
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(this);
		}
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>()
				{
					@Override public void onResponse(String response) 
					{ 
						UIUtil.dismissConnectDialog();
						// A null parse result and any backcode other than "000000" both fall into
						// the failure toast.
						cp=GetMessageForCharge.getChangePassFinal(response);
						if(cp != null && "000000".equals(cp.getBackcode())){
							Toast.makeText(FindPassActivity.this, "更改成功", Toast.LENGTH_SHORT).show();
							goBack();
						}else{
							Toast.makeText(FindPassActivity.this, "修改密码失败", Toast.LENGTH_SHORT).show();
						}
					} 
				}, 
				new Response.ErrorListener() 
				{ 
					@Override public void onErrorResponse(VolleyError arg0) { 
						UIUtil.dismissConnectDialog();
						Toast.makeText(FindPassActivity.this, "网络错误，请稍后重试！", Toast.LENGTH_SHORT).show();
					} 
				});
		// The request times out after 10000 ms, with 0 retries and a backoff multiplier of 0, so
		// each submit makes exactly one attempt.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 0.0f));
		stringRequest.setTag("my-tag");
		mQueue.add(stringRequest);
	}
	@Override
	public void onStart()
	{
		super.onStart();
		DebugManager
				.printlni(TAG, "====================onStart");
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		DebugManager
				.printlni(TAG, "====================onStop");
	}
	@Override
	public void onResume()
	{
		super.onResume();
		DebugManager
		.printlni(TAG, "====================onResume");
	}
	@Override
	public void onRestart()
	{
		super.onRestart();
		DebugManager
		.printlni(TAG, "====================onReStart");
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		DebugManager
		.printlni(TAG, "====================onPause");
	}
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The queue exists only if a submit happened, so leaving the screen without submitting
		// skips stop().
		if (mQueue != null) {
			mQueue.stop();
		}
		DebugManager
		.printlni(TAG, "====================onDestroy");
	}
	
	/**
	 * The activity closes only through the alert's cancel callback; confirm is empty, so it leaves
	 * the screen open.
	 */
	public void goBack(){
		MyDialog.showAlertView(this, false, 0, "提示", "密码修改成功！", "确定", new String[]{}, new MyDialog.OnAlertViewClickListener() {
			
			@Override
			public void confirm(String result) {
			}
			
			@Override
			public void cancel() {
				FindPassActivity.this.finish();
			}
		});
	}
	
}
