/*
 * Fetches the logged-in user's top-up transaction list over HTTP and shows it as this list's
 * adapter. onCreate builds a main-looper handler and calls goReadySearch, which goes on only when
 * BaseMessage.user_id is set. goSearch then fills and signs a RechargeOrderVo, and processThread
 * runs check on a worker thread. check stores the parsed list in the application object, and on
 * code 0 the handler reads it back from there to build the adapter, so the application object is
 * the hand-off between the two threads.
 */
package com.brabebex.android.client;

import android.app.ListActivity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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

public class CardTransactionRecord extends ListActivity implements
		View.OnClickListener {

	static BMapApiDemoApp app;
	private TextView data_show;
	private ListView lv;
	private List<RechargeList> at = new ArrayList<RechargeList>();

	LayoutInflater inflater;
	private RelativeLayout trade_end_time_selector, rl_begin;
	String end_time_get;
	String start_time_get;
	private final int CKECK_IN = 0;
	private final int CKECK_OUT = 1;
	private String paysessionid;
	private String paysecuritysign;

	SharedPreferences mPerferences;
	private Button start_rl;
	private Button search_btn_login;
	Handler handler;
	private String tranname = "";
	Orderlist ol;
	/* 消息提示块 */
	private LinearLayout show_no_message;
	BaseAdapter ba;
	private TextView end_time;
	private List<Orderlist> li = new ArrayList<Orderlist>();
	private List<Orderlist> lo;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transaction_record);

		app = (BMapApiDemoApp) this.getApplication();
		mPerferences = PreferenceManager.getDefaultSharedPreferences(this);
		// Bound to the main looper so list and dialog updates run on the UI thread even though
		// processThread sends from a worker; dismissal targets getParent(), the same window the
		// dialog was shown on.
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {

				case 0:
					/*
					 * 数据检查成功后的结果
					 */
					UIUtil.dismissConnectDialogTo(getParent());
					li = app.getOl();

					System.out.println("get message from app" + String.valueOf(li));
					// A null list leaves the current adapter in place.
					if (li != null) {
						setListAdapter(new DeAlMessage(
								CardTransactionRecord.this, li));
					}
					break;
				case 1:
					/*
					 * 数据检查error
					 */
					UIUtil.dismissConnectDialogTo(getParent());
					break;

				case 2:
					/*
					 * 无法获取数据
					 */
					UIUtil.dismissConnectDialogTo(getParent());
					break;

				case 3:
					/*
					 * 检查错误
					 */
					UIUtil.dismissConnectDialogTo(getParent());
					break;

				}

			}
		};
		goReadySearch();
	}

	public void onClick(View v) {
		switch (v.getId()) {

		}
	}


	private void goReadySearch() {
		// Without a user id no request is sent and no dialog is shown; the user only sees a login
		// prompt toast.
		if (BaseMessage.user_id != null) {
			goSearch();
		} else {
			Toast.makeText(this, "请先登录", Toast.LENGTH_LONG).show();
		}

	}

	private void goSearch() {

		CheckMatch cm = new CheckMatch();
		RechargeOrderVo rov = new RechargeOrderVo();
		rov.setRequestype("XFOS");
		rov.setMchnitid(BaseMessage.commercialId_);// 商户编号commercialId_
		rov.setUserid(BaseMessage.user_id);
		// The recharge password goes through signStrS twice, and that doubly signed value is used
		// in both the request and the verify string.
		rov.setPassword(cm.signStrS(cm
				.signStrS(BaseMessage.password_recharge)));
		VeDate.getStringToday().replace("-", "");
		String start_time = "20131015";
		// The end date is today's VeDate string with hyphens removed, cut to its first eight
		// characters; the start date is a fixed string.
		String end_time = VeDate.getStringToday().replace("-", "").substring(0, 8);
		System.out.println(start_time);
		rov.setStartdate(start_time);
		rov.setEnddate(end_time);
		// Signs the fields joined with no separators in exactly this order: request type, merchant
		// id, user id, signed password, start date, end date; changing any field after this line
		// breaks the match with the values sent.
		String vf_message = cm.signStr(rov.getRequestype()
				+ rov.getMchnitid() + rov.getUserid() + rov.getPassword()
				+ rov.getStartdate() + rov.getEnddate());
		System.out.println(vf_message);
		rov.setVerifystring(vf_message);
		processThread(rov);
	}

	public static List<Orderlist> getTradeListByUserid(RechargeOrderVo rov)
			throws UnsupportedEncodingException {// 流水查询

		// The server base comes from the brabebex.xfos.server system property, with a built-in
		// default; the values are appended to the query without URL encoding.
		String dealsource = HttpUser
				.getUrlData(System.getProperty("brabebex.xfos.server", "http://203.0.113.51:10997/") + "fapayc/mobileAppManager.action?",
						"requestype=" + rov.getRequestype() + "&mchnitid="
								+ rov.getMchnitid() + "&userid="
								+ rov.getUserid() + "&password="
								+ rov.getPassword() + "&startdate="
								+ rov.getStartdate() + "&enddate="
								+ rov.getEnddate() + "&verifystring="
								+ rov.getVerifystring());

		// The logged query masks the password but otherwise matches the one sent.
		Log.d("varr", "requestype=" + rov.getRequestype() + "&mchnitid="
				+ rov.getMchnitid() + "&userid=" + rov.getUserid()
				+ "&password=***" + "&startdate="
				+ rov.getStartdate() + "&enddate=" + rov.getEnddate()
				+ "&verifystring=" + rov.getVerifystring());
		Log.d("var", dealsource);
		return GetMessageForCharge.getXForder(dealsource);
	}

	/**
	 * <p>
	 * Description:获取流水列表的线程
	 * </p>
	 * 
	 * @param vo
	 */
	private void processThread(final RechargeOrderVo vo) {
		UIUtil.showConnectDialog(this.getParent(), getResources().getString(R.string.dialog_note_checking));
		new Thread() {
			@Override
			public void run() {
				// Looper.prepare gives the worker thread its own looper; results still go to the
				// main-thread handler.
				Looper.prepare();
				// check as written returns only 0 or 2, so only those two branches send a message.
				int checkresult = check(vo);
				if (checkresult == 0) {
					handler.sendEmptyMessage(0);
				} else if (1 == checkresult) {
					handler.sendEmptyMessage(1);
				} else if (2 == checkresult) {
					handler.sendEmptyMessage(2);
				} else if (3 == checkresult) {
					handler.sendEmptyMessage(3);
				}
			}
		}.start();
	}

	public int check(RechargeOrderVo vo) {
		try {
			// Returns 0 after storing a non-null list in both lo and the application object; a
			// null list or an UnsupportedEncodingException gives 2, which the handler treats as no
			// data.
			lo = getTradeListByUserid(vo);
			if (lo != null) {
				app.setOl(lo);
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

}
