/*
 * Shows the signed-in user's recharge orders for the last seven days. onCreate calls getData and
 * then goReadySearch, which sends a query only when BaseMessage.user_id is set. goSearch fills a
 * RechargeOrderVo with the date range, the processed password and a verify string.
 * getTradeListByUserid puts those fields into a GET URL and sends it with Volley. The XML reply is
 * parsed by ParserByPull, reversed, stored on the application object and shown through
 * DeAlMessage. The back key cancels the tagged request, and onDestroy stops the queue.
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
import com.brabebex.reutil.VeDate;
import com.brabebex.dosdk.util.ParserByPull;
import com.brabebex.init.Orderlist;
import com.brabebex.util.LoginUtils;
import com.brabebex.vo.RechargeOrderVo;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * 查询充值记录
 * 
 *
 */
public class RecordActivity extends Activity {

	/**
	 * Static reference to the application object, set in onCreate; the parsed orders are kept
	 * there so they outlive this screen.
	 */
	static BMapApiDemoApp app;
	/**
	 * Replaced in the response handler by the list read back from the application object.
	 */
	private List<Orderlist> orderList = new ArrayList<Orderlist>();
	private ImageView mFlip;
	private LinearLayout mNoJiLuLl;
	private ListView mRecordLv;
	Handler handler;
	private LinearLayout ll_nocontent;
	private RequestQueue mQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (BMapApiDemoApp) this.getApplication();
		setContentView(R.layout.activity_record);
		mFlip = (ImageView) findViewById(R.id.chat_flip);
		mRecordLv = (ListView) findViewById(R.id.transaction_list);
		mNoJiLuLl = (LinearLayout) findViewById(R.id.ll_no_jilu);
		ll_nocontent = (LinearLayout) findViewById(R.id.ll_nocontent);

		mFlip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getData();
	}

	public void getTradeListByUserid(RechargeOrderVo rov)
			throws UnsupportedEncodingException {
		// The connect dialog shown here is dismissed in both the success and the error listener.
		UIUtil.showConnectDialog(this, this.getResources().getString(
				R.string.dialog_note_checking));
		String url = HttpUser.getInstance().useUrl + "requestype="
				+ rov.getRequestype() + "&mchnitid=" + rov.getMchnitid()
				+ "&userid=" + rov.getUserid() + "&password="
				+ rov.getPassword() + "&startdate=" + rov.getStartdate()
				+ "&enddate=" + rov.getEnddate() + "&verifystring="
				+ rov.getVerifystring();
		// 不记录含密码的请求参数
		DebugManager.printlni("RecordActivity", "url===" + HttpUser.getInstance().useUrl);
		// A new queue is created on each call and kept in mQueue so that onKeyDown can cancel the
		// request and onDestroy can stop the queue.
		mQueue = Volley.newRequestQueue(this);
		StringRequest stringRequest = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						DebugManager.printlni("RecordActivity", "response===" + response);
						UIUtil.dismissConnectDialog();
						List<Orderlist> ol = null;
						InputStream is;
						try {
							is = new ByteArrayInputStream(response.getBytes("UTF-8"));
							ol = ParserByPull.pullxml(is);
							is.close();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
						// ol stays null when encoding or parsing threw, and that case shows the
						// no-content view instead of the list.
						if (ol != null) {
							// The parsed order is reversed before it is stored and displayed.
							Collections.reverse(ol);
							app.setOl(ol);
							orderList = app.getOl();
							// An empty result shows the no-record view and returns before any
							// adapter is set, so the list keeps its earlier state.
							if (orderList == null
									|| orderList.size() == 0) {
								mNoJiLuLl.setVisibility(View.VISIBLE);
								return;
							} else {
								mNoJiLuLl.setVisibility(View.GONE);
								mRecordLv.setVisibility(View.VISIBLE);
							}
							mRecordLv.setAdapter(new DeAlMessage(
									RecordActivity.this, orderList));
						} else {
							mRecordLv.setVisibility(View.GONE);
							ll_nocontent.setVisibility(View.VISIBLE);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						UIUtil.dismissConnectDialog();
						Toast.makeText(RecordActivity.this, "网络错误,请稍后重试",
								Toast.LENGTH_SHORT).show();
						mRecordLv.setVisibility(View.GONE);
						ll_nocontent.setVisibility(View.VISIBLE);
					}
				});

		// Sets a 10-second timeout, 0 retries and a backoff of 0, so each request is tried once
		// only.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(
				10 * 1000,
				0,
				0.0f));
		// 设置单独的tag，方便在进行网络请求的时候取消本次请求
		stringRequest.setTag("my-tag");
		mQueue.add(stringRequest);
	}

	private void goReadySearch() {
		// Without a user id no request is sent, and both the list and the no-record view are
		// hidden.
		if (BaseMessage.user_id != null) {
			goSearch();
			mRecordLv.setVisibility(View.VISIBLE);
		} else {
			mRecordLv.setVisibility(View.GONE);
			mNoJiLuLl.setVisibility(View.GONE);
		}
	}

	private void goSearch() {
		Calendar calendar = Calendar.getInstance();
		// 七天前
		calendar.add(Calendar.DAY_OF_MONTH, -7);
		// Formats the start date as eight digits in yyyyMMdd form.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		String before7Day = format.format(calendar.getTime());
		CheckMatch cm = new CheckMatch();
		RechargeOrderVo rov = new RechargeOrderVo();
		rov.setRequestype("CZOS");
		rov.setMchnitid(BaseMessage.commercialId_);
		rov.setUserid(BaseMessage.user_id);
		// The stored password is passed through signStrS twice before it goes into the request.
		rov.setPassword(cm.signStrS(cm.signStrS(LoginUtils
				.getUSER_PASSWORD(this))));
		String start_time = before7Day;
		// Removes the dashes from today's string and keeps the first eight characters, the same
		// length as the yyyyMMdd start date.
		String end_time = VeDate.getStringToday().replace("-", "")
				.substring(0, 8);
		rov.setStartdate(start_time);
		rov.setEnddate(end_time);
		// Signs the six fields joined in this exact order. Every field must be set before this
		// line, and the server presumably expects the same order.
		String vf_message = cm.signStr(rov.getRequestype() + rov.getMchnitid()
				+ rov.getUserid() + rov.getPassword() + rov.getStartdate()
				+ rov.getEnddate());
		System.out.println(vf_message);
		rov.setVerifystring(vf_message);
		try {
			getTradeListByUserid(rov);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	private void getData() {
		goReadySearch();
		

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only on the first back-key event and only after a request queue exists.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0 && mQueue != null) {
			// Cancelling by the shared tag stops pending listeners from running after the user
			// leaves.
			mQueue.cancelAll("my-tag");   //取消对应tag的request
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		if (mQueue != null) {
			// Stops the queue's worker threads; mQueue is null if no request was ever sent.
			mQueue.stop();
		}
		super.onDestroy();
	}
}
