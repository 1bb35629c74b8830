/*
 * Shows a list of notices fetched from the server. onCreate wires the ListView to an adapter over
 * arrayList and then calls refresh, which shows a wait dialog and requests one page through
 * HttpMethodUtil. The reply is handled in backSuccessHttp under method code 1000128: it is parsed
 * with GsonUtil and replaces the list contents before the adapter is notified. A child activity
 * that returns RESULT_OK triggers another refresh.
 */
package com.brabebex.android.client;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.bellerio.activity.base.BaseActivity;
import com.bellerio.activity.base.MyClicker;
import com.bellerio.activity.bean.NoticeListBean;
import com.bellerio.activity.http.HttpMethodUtil;
import com.bellerio.activity.util.GsonUtil;
import com.bellerio.activity.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示公告
 * 
 */
public class NoticeActivity extends BaseActivity implements MyClicker,
		View.OnClickListener {

	private static final String TAG = "HelpAddActivity";
	private ListView lv_content;

	private List<NoticeListBean.NoticeBean> arrayList;
	private NoticeAdpter adapter;
	/**
	 * Page number sent with every notice request; nothing here changes it, so each request asks
	 * for page 1.
	 */
	private int page = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.layer_help_addt);

		setTitle(R.string.notice, true, 1, R.drawable.ic_btn_back, true,
				0, R.string.kong);

		// initView must run before initData, which hands lv_content its adapter, and both must run
		// before refresh so arrayList exists when the reply arrives.
		initView();
		initData();
		registerBack();
		refresh();

	}

	private void initData() {
		arrayList = new ArrayList<NoticeListBean.NoticeBean>();
		adapter = new NoticeAdpter(this, arrayList);
		lv_content.setAdapter(adapter);

	}

	private void initView() {
		lv_content = (ListView) findViewById(R.id.lv_content);

	}

	@Override
	protected void onResume() {
		DebugManager.printlni(TAG, "代充模块开启");
		super.onResume();
	}

	/*
	 * 刷新
	 */
	public void refresh() {
		showWaitDialog();

		HttpMethodUtil.notice(this, page);
	}

	/**
	 * 返回网络请求成功
	 */
	@Override
	public void backSuccessHttp(String data, int method) {
		super.backSuccessHttp(data, method);
		switch (method) {
		case 1000128:// 公告

			NoticeListBean dcb = GsonUtil.GsonToBean(data,
					NoticeListBean.class);
			// A state of 1 means success; any other state only toasts the server's message and
			// leaves the current list untouched.
			if (dcb.state == 1) {
				// Clearing first makes each reply replace the list rather than append to it, so an
				// empty reply also empties the view.
				arrayList.clear();
				if (dcb.list != null && dcb.list.size() > 0) {
					arrayList.addAll(dcb.list);
				} else {
					ToastUtil.makeShortText(this, "暂时没有数据");
				}
				// Called on every successful reply, including an empty one, so the ListView never
				// shows rows that were just cleared.
				adapter.notifyDataSetChanged();

			} else {
				ToastUtil.makeShortText(this, dcb.message);
			}

			break;
		}
	}

	@Override
	public void doWork(View view, int type) {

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

	}

}
