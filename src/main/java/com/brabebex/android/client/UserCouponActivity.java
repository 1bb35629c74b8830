/*
 * Shows the signed-in user's coupons in a list fetched from the server. onCreate binds the record
 * layout, relabels it for coupons and calls getData, which goes on only when a user id is stored;
 * goSearch builds a request object with a doubly signed password, and getTradeListByUserid sends
 * it as a Volley GET. The response handler parses the JSON into UserCouponModel entries in
 * mListInfo and switches between the list and the empty-state panel. Requests carry a tag so
 * onDestroy can cancel them and stop the queue.
 */
package com.brabebex.android.client;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.brabebex.util.LoginUtils;
import com.brabebex.vo.RechargeOrderVo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCouponActivity extends Activity {

	/**
	 * 优惠券页面
	 */
	private LinearLayout  mNoJiLuLl, mRemindLl;
	private ImageView mFlip, mNoCouponIv;
	private ListView mRecordLv;
	private UserCouponAdapter mAdapter;
	private TextView mNoCouponTv,mTitleTv;
	private RequestQueue mQueue;
	Handler handler;
	/**
	 * Static, so it holds the application object from the most recent onCreate of any instance.
	 */
	static BMapApiDemoApp app;
	private static final String TAG = "UserCouponActivity";
	/**
	 * Filled by the response handler and passed to the adapter; each response appends to it rather
	 * than replacing it.
	 */
	private ArrayList<UserCouponModel> mListInfo = new ArrayList<UserCouponModel>();

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (BMapApiDemoApp)this.getApplication();
		setContentView(R.layout.activity_record);
		mFlip = (ImageView) findViewById(R.id.chat_flip);
		mRecordLv = (ListView) findViewById(R.id.transaction_list);
		mNoJiLuLl = (LinearLayout) findViewById(R.id.ll_no_jilu);
		mNoCouponTv = (TextView) findViewById(R.id.no_coupon_tv);
		mTitleTv = (TextView) findViewById(R.id.title_tv);
		mRemindLl =  (LinearLayout) findViewById(R.id.ll_remind);
		mNoCouponIv = (ImageView) findViewById(R.id.iv_nocoupon);
		mNoCouponIv.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_nocoupon));
		mTitleTv.setText("优惠券");
		mNoCouponTv.setText("抱歉！未能找到您的优惠券信息");
		mFlip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getData();
	}



	/***
	 * 查询用户优惠券列表
	 * @throws UnsupportedEncodingException
	 */
	public void getTradeListByUserid(RechargeOrderVo rov)
			throws UnsupportedEncodingException {
		// The connect dialog opened here is dismissed in both the success and the error callback.
		UIUtil.showConnectDialog(UserCouponActivity.this, getResources().getString(R.string.dialog_note_checking));
		// Only the user id and the signed password from rov go into the query, asking for page 1
		// with up to 100 rows.
		String url =HttpUser.getInstance().useUrl_kehao + "fapayc/getActivityUserCouponList.action?"
				+ "userid=" +LoginUtils.getUserId(UserCouponActivity.this) + "&securitycode="
				+ rov.getPassword()
				+ "&page=" + "1" + "&rows=" + "100";
		DebugManager.printlni("RecordActivity", "url === " + HttpUser.getInstance().useUrl_kehao
				+ "fapayc/getActivityUserCouponList.action");

		// A new queue is made per call; mQueue keeps the latest so onDestroy can stop it.
		mQueue = Volley.newRequestQueue(this);
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						UIUtil.dismissConnectDialog();
						DebugManager.printlni("RecordActivity", "response === " + response);
						int status = 0;
						int listcount = 0;
						try {
							JSONObject json = new JSONObject(response);
							status = json.getInt("status");
							listcount = json.getInt("listcount");
							// A status of 0 means success, and listcount then chooses between the
							// list and the empty-state panel; any other status shows the empty
							// state with a network-error toast.
							if (status == 0) {
								if (listcount > 0) {
									mNoJiLuLl
											.setVisibility(View.GONE);
									mRemindLl.setVisibility(View.VISIBLE);
									mRecordLv.setVisibility(View.VISIBLE);
									JSONArray jsonArray = json.getJSONArray("couponlist");
									for (int i = 0; i < jsonArray.length(); i++) {
										// A missing key makes getString throw, which jumps to the
										// JSONException handler and skips the rest of the array,
										// while coupons already added stay in mListInfo.
										JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
										UserCouponModel coupon = new UserCouponModel();
										coupon.setCouponid(jsonObject.getString("couponid"));
										coupon.setActiveid(jsonObject.getString("activeid"));
										coupon.setActivename(jsonObject.getString("activename"));
										coupon.setAmt(jsonObject.getString("amt"));
										coupon.setBorntime(jsonObject.getString("borntime"));
										coupon.setFinishtime(jsonObject.getString("finishtime"));
										coupon.setOverduetime(jsonObject.getString("overduetime"));
										coupon.setStatus(jsonObject.getString("status"));
										DebugManager.printlni("UserCouponActivity", "couponid = " + jsonObject.getString("couponid"));
										DebugManager.printlni("UserCouponActivity", "activeid = " + jsonObject.getString("activeid"));
										DebugManager.printlni("UserCouponActivity", "activename = " + jsonObject.getString("activename"));
										DebugManager.printlni("UserCouponActivity", "amt = " + jsonObject.getString("amt"));
										DebugManager.printlni("UserCouponActivity", "borntime = " + jsonObject.getString("borntime"));
										DebugManager.printlni("UserCouponActivity", "finishtime = " + jsonObject.getString("finishtime"));
										DebugManager.printlni("UserCouponActivity", "status = " + jsonObject.getString("status"));
										mListInfo.add(coupon);
									}
								}else{
									mNoJiLuLl
									.setVisibility(View.VISIBLE);
									mRemindLl.setVisibility(View.GONE);
								}
							}else{
								mNoJiLuLl
								.setVisibility(View.VISIBLE);
								mRecordLv.setVisibility(View.GONE);
								Toast.makeText(UserCouponActivity.this,
										"网络错误，请稍后重试！",
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(UserCouponActivity.this,
									"网络错误，请稍后重试！",
									Toast.LENGTH_SHORT).show();
						}
						// The adapter is rebuilt after every parse, failures included, so the list
						// shows whatever mListInfo holds at that point.
						mAdapter = new UserCouponAdapter(UserCouponActivity.this, mListInfo);
						mRecordLv.setAdapter(mAdapter);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						UIUtil.dismissConnectDialog();
						Toast.makeText(UserCouponActivity.this, "网络错误,请稍后重试",
								Toast.LENGTH_SHORT).show();
					}
				});
		// 10-second timeout, no retries and a zero backoff multiplier.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(
				10 * 1000, 0, 0f));
		// Matches the tag cancelled in onDestroy.
		stringRequest.setTag("my-tag");
		mQueue.add(stringRequest);
	}

	/**
	 * With no stored user id nothing is requested, and both the list and the empty-state panel are
	 * hidden.
	 */
	private void goReadySearch() {
		if (LoginUtils.getUserId(UserCouponActivity.this)!=null) {
			goSearch();
			mRecordLv.setVisibility(View.VISIBLE);
		} else {
			mRecordLv.setVisibility(View.GONE);
			mNoJiLuLl.setVisibility(View.GONE);
		}
	}

	private void goSearch() {
		// The stored login password is passed through signStrS twice; that result is sent as
		// securitycode together with the user id.
		CheckMatch cm = new CheckMatch();
		// 封装查询请求串实体
		RechargeOrderVo rov = new RechargeOrderVo();
		rov.setRequestype("CZOS");

		// 商户id
		rov.setMchnitid(BaseMessage.commercialId_);
		// 用户id
		rov.setUserid(LoginUtils.getUserId(UserCouponActivity.this));
		// 登录密码
		rov.setPassword(cm.signStrS(cm.signStrS(LoginUtils.getUSER_PASSWORD(UserCouponActivity.this))));

		// 发送查询优惠券列表的请求
		try {
			getTradeListByUserid(rov);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private void getData() {
		/**
		 * 从服务器获取优惠券列表
		 */
		goReadySearch();
	}

	@Override
	protected void onDestroy() {
		// mQueue stays null when no request was ever sent, for example when no user id was stored.
		if (mQueue != null) {
			mQueue.cancelAll("my-tag");
			mQueue.stop();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key gets no special handling and goes on to the default behaviour.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			event.getRepeatCount();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

}
