/*
 * Lists the user's orders and lets a row be refused, agreed to, deleted or force-deleted; each
 * action is a server request whose reply edits the local list. Row taps arrive in doWork, which
 * stores the tapped bean in selectDcb and picks a request from the tap type and the row's status
 * string. backSuccessHttp then applies the reply for that request code to selectDcb. Because every
 * reply acts on selectDcb, the row changed is the one tapped last when the reply arrives.
 */
package com.bellerio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bellerio.activity.http.HttpStaticApi;
import com.brabebex.android.client.DebugManager;
import com.brabebex.android.client.R;
import com.bellerio.activity.adapter.MyOrderAdpter;
import com.bellerio.activity.base.BaseActivity;
import com.bellerio.activity.base.MyClicker;
import com.bellerio.activity.bean.DataBean;
import com.bellerio.activity.bean.OrderListBean;
import com.bellerio.activity.http.HttpMethodUtil;
import com.bellerio.activity.util.GsonUtil;
import com.bellerio.activity.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单
 */
public class MyOrderActivity extends BaseActivity implements MyClicker {

	private final static String TAG = "HelpAddActivity";
	private ListView lv_content;
	private List<OrderListBean.OrderBean> arrayList;// 数据
	private MyOrderAdpter adapter;// 适配器
	private String num;
	private TextView mNoDatatv;
	private OrderListBean.OrderBean selectDcb;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_help_add);
		// Views are found before initData hands lv_content its adapter, and refresh runs last so
		// the reply has a list and an adapter to fill.
		initView();
		setListener();
		initData();
		refresh();

	}

	private void initData() {
		arrayList = new ArrayList<OrderListBean.OrderBean>();
		adapter = new MyOrderAdpter(this, arrayList, this);
		lv_content.setAdapter(adapter);
	}

	private void setListener() {

	}

	private void initView() {
		lv_content = (ListView) findViewById(R.id.lv_content);
		mNoDatatv = ((TextView) findViewById(R.id.tv_no_data));
	}

	@Override
	protected void onResume() {
		DebugManager.printlni(TAG, "代充模块开启");
		super.onResume();
	}

	public void refresh() {
		showWaitDialog();
		HttpMethodUtil.mineorderform(this);
	}

	@Override
	public void backSuccessHttp(String data, int method) {// 网络请求成功的结果
		super.backSuccessHttp(data, method);
		switch (method) {
		case HttpStaticApi.HTTP_AGREE:// 我的订单同意
			DataBean db = GsonUtil.GsonToBean(data, DataBean.class);
			// On success the selected row moves to status "3" in place, which makes it eligible
			// for a type 3 forced delete; no reload is made.
			if (db.state == 1) {
				selectDcb.statue = "3";
				adapter.notifyDataSetChanged();
			} else {
				ToastUtil.makeShortText(this, db.message);
			}
			break;
		case HttpStaticApi.HTTP_DISAGREE:// 我的订单拒绝
			db = GsonUtil.GsonToBean(data, DataBean.class);
			if (db.state == 1) {
				// On success the row moves to status "1", which a type 2 tap can then delete.
				selectDcb.statue = "1";
				adapter.notifyDataSetChanged();
			} else {
				ToastUtil.makeShortText(this, db.message);
			}
			break;
		case HttpStaticApi.HTTP_FORCED:// 我的订单强制删除
			db = GsonUtil.GsonToBean(data, DataBean.class);
			// Forced and plain deletes share the same removal: drop the selected row, then show
			// the no-data text once none are left.
			if (db.state == 1) {
				arrayList.remove(selectDcb);
				adapter.notifyDataSetChanged();
				if (arrayList.size() == 0) {
					lv_content.setVisibility(View.GONE);
					mNoDatatv.setVisibility(View.VISIBLE);
				} else {
					lv_content.setVisibility(View.VISIBLE);
					mNoDatatv.setVisibility(View.GONE);
				}
			} else {
				ToastUtil.makeShortText(this, db.message);
			}
			break;
		case HttpStaticApi.HTTP_MINEORDERFORM:// 我的订单
			OrderListBean dcb = GsonUtil.GsonToBean(data, OrderListBean.class);
			if (dcb.state == 1) {
				// The rows are replaced on success; a null or empty list leaves the list empty and
				// shows the no-data text.
				arrayList.clear();
				if (dcb.list != null && dcb.list.size() > 0) {
					lv_content.setVisibility(View.VISIBLE);
					mNoDatatv.setVisibility(View.GONE);
					arrayList.addAll(dcb.list);
				} else {
					lv_content.setVisibility(View.GONE);
					mNoDatatv.setVisibility(View.VISIBLE);
				}
				adapter.notifyDataSetChanged();
			} else {
				ToastUtil.makeShortText(this, dcb.message);
			}
			break;
		case HttpStaticApi.HTTP_RECHAGEDEL:// 我的订单删除
			db = GsonUtil.GsonToBean(data, DataBean.class);
			if (db.state == 1) {
				arrayList.remove(selectDcb);
				adapter.notifyDataSetChanged();
				if (arrayList.size() == 0) {
					lv_content.setVisibility(View.GONE);
					mNoDatatv.setVisibility(View.VISIBLE);
				} else {
					lv_content.setVisibility(View.VISIBLE);
					mNoDatatv.setVisibility(View.GONE);
				}
			} else {
				ToastUtil.makeShortText(this, db.message);
			}
			break;
		}
	}

	@Override
	public void doWork(View view, int type) {
		// Each tap replaces selectDcb before any request is sent, including taps whose status
		// matches no branch and so send nothing.
		selectDcb = (OrderListBean.OrderBean) view.getTag();
		switch (type) {
		case 1:
			// 如果是待处理状态，可以拒绝
			if ("2".equals(selectDcb.statue)) {// 待处理
				showWaitDialog();
				HttpMethodUtil.disagree(this, selectDcb.id);
			}
			break;
		case 2:
			// 如果是已拒绝等状态，可以删除；待处理状态可以同意
			if ("1".equals(selectDcb.statue) || "4".equals(selectDcb.statue)) {
				showWaitDialog();
				HttpMethodUtil.rechagedel(this, selectDcb.id);
			} else if ("2".equals(selectDcb.statue)) {// 待处理
				showWaitDialog();
				HttpMethodUtil.agree(this, selectDcb.id);
			}
			break;
		case 3:
			// 如果是已同意状态，可以强制删除
			if ("3".equals(selectDcb.statue)) {
				showWaitDialog();
				HttpMethodUtil.forced(this, selectDcb.id);
			}
			break;
		}
	}

	/**
	 * 返回成功时刷新列表
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Any RESULT_OK reloads the whole order list, whatever the request code.
			refresh();
		}
	}

}
