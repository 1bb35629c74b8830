/*
 * Collects free-text feedback and saves it as a row in the cloud table "User_Feedback_Table"
 * through the AVOS cloud SDK. The row holds the user's id and name, the login name, the current
 * city and the device model. The screen shows a progress dialog while the save runs in the
 * background. The save callback closes the dialog and either reports failure or closes the
 * activity.
 */
package com.brabebex.android.client;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.SaveCallback;
import com.brabebex.util.LoginUtils;

public class FeedBackActivity extends Activity implements View.OnClickListener {
	public static final String TAG = "FeedBackActivity";
	private TextView mUserName;
	private ImageView mFlip;
	private EditText mFeedBackEt;
	private Button mSubmitLl;
	/**
	 * The field is static and is assigned in onCreate. onClick reads the city and the user from
	 * it.
	 */
	static BMapApiDemoApp app;
	private String mCheckCity = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back);
		app = (BMapApiDemoApp) getApplication();
		
		initView();
	}

	private void initView() {
		mFlip = (ImageView) findViewById(R.id.chat_flip);
		mFeedBackEt = (EditText) findViewById(R.id.et_feed_back_info);
		mSubmitLl = (Button) findViewById(R.id.ll_submit_feedback);
		mUserName = (TextView) findViewById(R.id.tv_user_name);
		mFlip.setOnClickListener(this);
		mSubmitLl.setOnClickListener(this);
		mUserName.setText(LoginUtils.getUserName(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chat_flip:
			finish();
			break;
		case R.id.ll_submit_feedback:
			String info = mFeedBackEt.getText().toString().trim();
			// The city is read at submit time, so it reflects the application's latest value
			// rather than its value when the screen opened.
			mCheckCity = app.mCity;
			String mMachineType = Build.MODEL;
			// The text is trimmed first, so input made only of whitespace is refused and nothing
			// is sent.
			if (TextUtils.isEmpty(info)) {
				Toast.makeText(FeedBackActivity.this, "反馈内容不能为空！", Toast.LENGTH_SHORT).show();
				return;
			}
			// The dialog opened here is closed in done() whatever the outcome, so the success and
			// failure paths both dismiss it.
			UIUtil.showConnectDialog(this,getResources().getString(R.string.dialog_note_checking));
			AVObject testObject = new AVObject("User_Feedback_Table");
			testObject.put("userId", app.getUser_2().getUserid());
			testObject.put("cityName", mCheckCity);
			testObject.put("loginName", AVOSCLloudUtil.loginName);
			testObject.put("userName", app.getUser_2().getUsername());
			testObject.put("phoneModel", mMachineType);
			testObject.put("feedbackInfo", info);
			testObject.saveInBackground(new SaveCallback() {
				
				@Override
				public void done(AVException e) {
					UIUtil.dismissConnectDialog();
					// A non-null AVException means the save failed; the activity stays open with
					// the text intact so the user can submit again.
					if(e != null){
						Toast.makeText(FeedBackActivity.this, "反馈失败，请稍后重试", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(FeedBackActivity.this, "反馈成功！", Toast.LENGTH_SHORT).show();
						FeedBackActivity.this.finish();
					}
				}
			});
			break;

		default:
			break;
		}
	}

}
