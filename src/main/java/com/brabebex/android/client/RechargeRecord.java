/*
 * Loads the signed-in user's recharge orders over HTTP and shows them in the activity's list.
 * onCreate builds a main-looper handler and starts the query at once. goSearch fills and signs a
 * RechargeOrderVo, and processThread runs check on a worker thread. check stores the parsed list
 * in the application object, then signals the handler, which reads it back with app.getOl() and
 * binds a DeAlMessage adapter.
 */
package com.brabebex.android.client;

import android.app.ListActivity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brabebex.android.net.HttpUser;
import com.brabebex.android.tcpclient.processdata.CheckMatch;
import com.brabebex.android.tcpclient.util.BaseMessage;
import com.brabebex.reutil.VeDate;
import com.brabebex.init.GetMessageForCharge;
import com.brabebex.init.Orderlist;
import com.brabebex.vo.RechargeList;
import com.brabebex.vo.RechargeOrderVo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class RechargeRecord extends ListActivity implements View.OnClickListener {

	private Button search_btn_login;
	Orderlist currentOrder;
	private RelativeLayout rl_begin;
	private TextView data_show;// 开始时间
	private RelativeLayout trade_end_time_selector;
	private TextView end_time;// 结束时间
	String end_time_get;
	String start_time_get;
	private Button start_rl;
	LayoutInflater inflater;
	private List<RechargeList> rechargeLists = new ArrayList<RechargeList>();
	private List<Orderlist> tradeOrders;
	private LinearLayout show_no_message;
	private ListView listView;
	BaseAdapter listAdapter;
	/**
	 * Bound to the main looper in onCreate, so messages sent from the worker thread in
	 * processThread are handled on the UI thread.
	 */
	Handler handler;

	private final int CKECK_IN = 0;
	private final int CKECK_OUT = 1;
	private String tranname = "";
	private List<Orderlist> orderList = new ArrayList<Orderlist>();
	static BMapApiDemoApp app;
    SharedPreferences mPerferences;
    private String paysessionid;
    private String paysecuritysign;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.transaction_record);

		app = (BMapApiDemoApp) this.getApplication();
		mPerferences = PreferenceManager.getDefaultSharedPreferences(this);

		// Every handled code dismisses the progress dialog that processThread opened on the parent
		// activity. Only CKECK_IN also binds the list, and it binds nothing when the stored list
		// is null.
		handler = new Handler(Looper.getMainLooper()) {

			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);

				if (CKECK_IN == msg.what) {
					UIUtil.dismissConnectDialogTo(getParent());
					orderList = app.getOl();

					if (orderList != null) {
						setListAdapter(new DeAlMessage(RechargeRecord.this,
								orderList));
					}

				} else if (CKECK_OUT == msg.what) {

					UIUtil.dismissConnectDialogTo(getParent());
				}  else if (3 == msg.what) {

					UIUtil.dismissConnectDialogTo(getParent());
				} else if (2 == msg.what) {

					UIUtil.dismissConnectDialogTo(getParent());
				}

			}

		};
		goReadySearch();
		
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		}
	}

	/**
	 * 进行查询
	 */
	private void goReadySearch() {

		// Without a user id no request is built and the list stays empty; the user only sees a
		// long toast.
		if (BaseMessage.user_id != null) {
			goSearch();
		} else {
			Toast.makeText(this, "请先登录", Toast.LENGTH_LONG).show();
		}
	}

	private void goSearch() {
		
		final CheckMatch cm = new CheckMatch();
		final RechargeOrderVo rov = new RechargeOrderVo();
		rov.setRequestype("CZOS");
		rov.setMchnitid(BaseMessage.commercialId_);
		rov.setUserid(BaseMessage.user_id);
		// The recharge password goes through signStrS twice, and that result is what both the
		// request and the verify string carry.
		rov.setPassword(cm.signStrS(cm.signStrS(BaseMessage.password_recharge)));

		// 开始时间
		String start_time = "20131015";

		// 结束时间为系统当前时间；
		String end_time = VeDate.getStringToday().replace("-", "").substring(0, 8);
		
		rov.setStartdate(start_time);
		rov.setEnddate(end_time);
		
		// Signs the six fields joined in this exact order, which is also the order the query
		// string sends them. Changing any field or the order gives a different verify string.
		String vf_message = (cm.signStr(rov.getRequestype() + rov.getMchnitid()
				+ rov.getUserid() + rov.getPassword() + rov.getStartdate()
				+ rov.getEnddate()));
		System.out.println(vf_message);
		rov.setVerifystring(vf_message);
		processThread(rov);
	}

	/**
	 * Appends each field as-is as key=value pairs to the base URL, taken from the named system
	 * property or its default. Returns whatever GetMessageForCharge.getXForder parses from the
	 * response text.
	 */
	public static List<Orderlist> getTradeListByUserid(RechargeOrderVo rov)
			throws UnsupportedEncodingException {
		String dealsource = HttpUser.getUrlData(
				System.getProperty("brabebex.application.test.prdtest", "http://203.0.113.10:10997/") + "fapayc/mobileAppManager.action?",
				"requestype="
						+ rov.getRequestype()
						+ "&mchnitid="
						+ rov.getMchnitid()
						+ "&userid="
						+ rov.getUserid()
						+ "&password="
						+ rov.getPassword()
						+ "&startdate="
						+ rov.getStartdate()
						+ "&enddate="
						+ rov.getEnddate()
						+ "&verifystring=" + rov.getVerifystring());
		Log.d("varr", "requestype="
				+ rov.getRequestype()
				+ "&mchnitid="
				+ rov.getMchnitid()
				+ "&userid=" + rov.getUserid() + "&password=" + "***"
				+ "&startdate=" + rov.getStartdate() + "&enddate="
				+ rov.getEnddate()
				+ "&verifystring=" + rov.getVerifystring());

		Log.d("var", dealsource);
		List<Orderlist> ol = GetMessageForCharge.getXForder(dealsource);

		return ol;
	}

	private void processThread(final RechargeOrderVo vo) {
		UIUtil.showConnectDialog(getParent(), getResources().getString(R.string.dialog_note_checking));
		// Looper.prepare gives this thread its own looper; the code returned by check decides
		// which message reaches the handler.
		new Thread() {

			public void run() {
				Looper.prepare();
				int checkresult = check(vo);
				if (checkresult == 0) {
					handler.sendEmptyMessage(CKECK_IN);
				} else if(1 == checkresult){
					handler.sendEmptyMessage(CKECK_OUT);
				} else if(2 == checkresult){
					handler.sendEmptyMessage(2);
				} else if(3 == checkresult){
					handler.sendEmptyMessage(3);
				} 
			}
		}.start();
	}

	/**
	 * Runs on the worker thread. Returns 0 after saving a non-null list into app, and 2 when the
	 * list is null or an UnsupportedEncodingException is caught.
	 */
	public int check(RechargeOrderVo vo) {
		try {
			tradeOrders = getTradeListByUserid(vo);
			
			if (tradeOrders != null) {
				app.setOl(tradeOrders);
				return 0;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return 2;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onRestart() {

		super.onRestart();
		// The null checks skip any label whose view is not bound; the text comes from the shared
		// BaseMessage start and end times.
		if (BaseMessage.begin_time != null && data_show != null) {
			data_show.setText("开始时间 : " + BaseMessage.begin_time);
		}
		if (BaseMessage.end_time != null && end_time != null) {
			end_time.setText("结束时间 : " + BaseMessage.end_time);
		}

	}
	
}
