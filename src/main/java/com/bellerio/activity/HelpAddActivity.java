/*
 * Loads a list of recharge-help requests from the server, lets the user take up another user's
 * pending request, and opens a form to post a new one. Every server reply comes back through
 * backSuccessHttp, and the request constant picks the branch. The list adapter and this activity
 * share arrayList, and row taps reach doWork with a type code. doWork stores the tapped item in
 * selectDcb so the later HTTP_HELP reply can update that same object. Posting first checks the
 * city, then starts FaQiDaiChongActivity, and any RESULT_OK return reloads the list.
 */
package com.bellerio.activity;

import android.app.Dialog;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bellerio.activity.http.HttpStaticApi;
import com.brabebex.android.client.BMapApiDemoApp;
import com.brabebex.android.client.DaiChongRuleActivity;
import com.brabebex.android.client.DebugManager;
import com.brabebex.android.client.R;
import com.brabebex.android.client.UIUtil;
import com.brabebex.util.LoginUtils;
import com.bellerio.activity.adapter.DaiChongAdpter;
import com.bellerio.activity.base.BaseActivity;
import com.bellerio.activity.base.MyClicker;
import com.bellerio.activity.bean.DaiChongListBean;
import com.bellerio.activity.bean.DaiChongListBean.DaiChongBean;
import com.bellerio.activity.bean.DataBean;
import com.bellerio.activity.http.HttpMethodUtil;
import com.bellerio.activity.util.DialogUtil;
import com.bellerio.activity.util.GsonUtil;
import com.bellerio.activity.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class HelpAddActivity extends BaseActivity implements MyClicker, android.view.View.OnClickListener {
	/**
	 * Stays null when the device has no NFC hardware, and doWork uses that null to show the
	 * warning dialog instead of sending a request.
	 */
	private NfcAdapter nfc_adapter;
	private static final String TAG = "HelpAddActivity";
	private ListView lv_content;
	private DaiChongAdpter adapter;
	private List<DaiChongBean> arrayList;

	private TextView tv_cancel_dialog;
	private TextView tv_sure_dialog;
	private Dialog dialog;
	private View dialogview;
	private TextView tv_one;
	private TextView tv_two;
	private String num;
	private TextView tv_fabuadd;
	/**
	 * Holds the row tapped last; the HTTP_HELP reply changes this object in place, so it must be
	 * set before HttpMethodUtil.help is called.
	 */
	private DaiChongBean selectDcb;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_help_addtrue);
		setTitle(R.string.daichong, true, 1, R.drawable.ic_btn_back, true, 0, R.string.daichong_rule);
		// initView must run first because setListener attaches to the views it finds, and initData
		// needs lv_content.
		initView();
		setListener();
		initData();
		registerBack();
		rightDo();
		refresh();
	}

	@Override
	protected void rightDoWhat() {
		openActivity(DaiChongRuleActivity.class);
	}

	private void initData() {
		arrayList = new ArrayList<DaiChongBean>();
		adapter = new DaiChongAdpter(this, arrayList, this);
		lv_content.setAdapter(adapter);
		nfc_adapter = NfcAdapter.getDefaultAdapter(this);
	}

	private void setListener() {
		tv_cancel_dialog.setOnClickListener(this);
		tv_sure_dialog.setOnClickListener(this);
		tv_fabuadd.setOnClickListener(this);
	}

	private void initView() {
		lv_content = (ListView) findViewById(R.id.lv_content);
		tv_fabuadd = (TextView) findViewById(R.id.tv_fabuadd);

		// The dialog is inflated once and reused; its fixed text tells the user the phone has no
		// NFC and cannot recharge for others.
		dialogview = LayoutInflater.from(ctx).inflate(R.layout.bellerio_layout_dialogone, null);
		tv_one = (TextView) dialogview.findViewById(R.id.tv_one);
		tv_two = (TextView) dialogview.findViewById(R.id.tv_two);
		tv_cancel_dialog = (TextView) dialogview.findViewById(R.id.tv_cancel_dialog);
		tv_sure_dialog = (TextView) dialogview.findViewById(R.id.tv_sure_dialog);
		dialog = DialogUtil.getDialog(ctx, dialogview);
		tv_one.setText("您不是NFC手机，无法\n为他人代充");
		tv_one.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		// Only one line of message is needed, so the second text view is hidden.
		tv_two.setVisibility(View.GONE);
		tv_cancel_dialog.setText("再想想");
		tv_sure_dialog.setText("确定");
	}

	@Override
	protected void onResume() {
		DebugManager.printlni(TAG, "代充模块开启");
		super.onResume();
	}

	/**
	 * The wait dialog covers the request until its reply arrives as HTTP_RECHARGELIST;
	 * onActivityResult also calls this to reload.
	 */
	public void refresh() {
		showWaitDialog();
		HttpMethodUtil.rechargelist(this);
	}

	@Override
	public void backSuccessHttp(String data, int method) {
		super.backSuccessHttp(data, method);
		switch (method) {
		case HttpStaticApi.HTTP_RECHARGELIST:
			DaiChongListBean dcb = GsonUtil.GsonToBean(data,
					DaiChongListBean.class);
			// state 1 is success; the list is cleared first so a reload replaces rows instead of
			// appending, and a null or empty list still notifies the adapter so old rows
			// disappear.
			if (dcb.state == 1) {
				arrayList.clear();
				if (dcb.list != null && dcb.list.size() > 0) {
					arrayList.addAll(dcb.list);
				} else {
					ToastUtil.makeShortText(this, "暂时没有好友帮活动,来发一笔吧");
				}
				adapter.notifyDataSetChanged();
			} else {
				ToastUtil.makeShortText(this, dcb.message);
			}
			break;
		case HttpStaticApi.HTTP_HELP:
			DataBean db = GsonUtil.GsonToBean(data, DataBean.class);
			if (db.state == 1) {
				// Setting statue to "1" marks the row as taken; doWork only acts on "0", so
				// tapping the same row again does nothing.
				selectDcb.statue = "1";
				adapter.notifyDataSetChanged();
			} else {
				ToastUtil.makeShortText(this, db.message);
			}
			break;
		case HttpStaticApi.HTTP_CHECKCITY:
			DebugManager.printlni(TAG, "................." + data);
			DataBean dbb = GsonUtil.GsonToBean(data, DataBean.class);
			if (dbb.state == 1) {
				// The server's num is passed on as the "data" extra; onActivityResult ignores the
				// request code 100 and checks only the result code.
				num = dbb.num;
				Intent i = new Intent(HelpAddActivity.this,
						FaQiDaiChongActivity.class);
				i.putExtra("data", num);
				startActivityForResult(i, 100);
			} else {
				ToastUtil.makeShortText(this, dbb.message);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void doWork(View view, int type) {
		switch (type) {
		case 1:// 去充值
			// The row view's tag carries the bean for that row.
			selectDcb = (DaiChongBean) view.getTag();
			// 是自己的
			if (LoginUtils.getUserId(BMapApiDemoApp.getInstance_2()).equals(
					selectDcb.user_id)) {
				return;
			}
			// Only status "0" leads to an action; any other status falls through to break.
			if ("0".equals(selectDcb.statue)) {
				if (nfc_adapter == null) {// 不能充值

					dialog.show();
				} else {// 可以充值
					UIUtil.showConnectDialog(
							this,
							getResources().getString(
									R.string.dialog_note_checking));
					HttpMethodUtil.help(this, selectDcb.id);
				}
			} 
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			refresh();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel_dialog:
			DialogUtil.dissDl(dialog);
			break;
		// Both dialog buttons only dismiss it.
		case R.id.tv_sure_dialog:
			// 关闭弹框
			DialogUtil.dissDl(dialog);
			break;
		case R.id.tv_fabuadd:// 发布求充值
			// The reply comes back as HTTP_CHECKCITY and, on success, opens the posting form.
			UIUtil.showConnectDialog(this, getResources().getString(R.string.dialog_note_checking));
			HttpMethodUtil.checkcity(this);
			break;
		default:
			break;
		}

	}
}
