/*
 * Shows the single card the user has sold, lets it be deleted on the server, and opens a tapped
 * picture full screen. onCreate finds the views, attaches an adapter over arrayList and requests
 * the sales data. backSuccessHttp fills or empties the list from that reply and removes the
 * selected card after a delete reply. Row taps reach doWork through the adapter, which received
 * this activity as its MyClicker.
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
import com.bellerio.activity.adapter.MySellCardAdpter;
import com.bellerio.activity.base.BaseActivity;
import com.bellerio.activity.base.MyClicker;
import com.bellerio.activity.bean.CardListBean;
import com.bellerio.activity.bean.DataBean;
import com.bellerio.activity.http.HttpMethodUtil;
import com.bellerio.activity.util.GsonUtil;
import com.bellerio.activity.util.StringUtil;
import com.bellerio.activity.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的售卡
 */
public class MySellCardActivity extends BaseActivity implements MyClicker {

	private final static String TAG = "HelpAddActivity";
	private ListView lv_content;
	private List<CardListBean.CardBean> arrayList;// 数据
	private MySellCardAdpter adapter;// 适配器
	private String num;
	private TextView mNoDatatv;
	private CardListBean.CardBean selectDcb;
	private String pic_url;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_help_add);
		initView();
		setListener();
		initData();
		refresh();

	}

	private void initData() {
		arrayList = new ArrayList<CardListBean.CardBean>();
		adapter = new MySellCardAdpter(this, arrayList, this);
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
		HttpMethodUtil.sales(this);
	}

	@Override
	public void backSuccessHttp(String data, int method) {// 网络请求成功的结果
		super.backSuccessHttp(data, method);
		switch (method) {
		case HttpStaticApi.HTTP_SALES:// 我的销售
			// The same JSON is read twice, first as DataBean for state and message and then as one
			// CardBean, so the list holds at most one card.
			DataBean dcb = GsonUtil.GsonToBean(data, DataBean.class);
			if (dcb.state == 1) {
				arrayList.clear();
				CardListBean.CardBean cb = GsonUtil.GsonToBean(data,CardListBean.CardBean.class);
				// A card whose kid is empty counts as no sale and shows the no-data text.
				if (!StringUtil.isEmpty(cb.kid)) {
					lv_content.setVisibility(View.VISIBLE);
					mNoDatatv.setVisibility(View.GONE);
					arrayList.add(cb);
				} else {
					lv_content.setVisibility(View.GONE);
					mNoDatatv.setVisibility(View.VISIBLE);
				}
				adapter.notifyDataSetChanged();
			} else {
				ToastUtil.makeShortText(this, dcb.message);
			}
			break;
		case HttpStaticApi.HTTP_SALEDEL:// 我的销售删除
			DataBean db = GsonUtil.GsonToBean(data, DataBean.class);
			if (db.state == 1) {
				// Removes the card last chosen for deletion; with at most one card, a successful
				// removal leaves the list empty and shows the no-data text.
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
		// The tag means different things per type: type 1 expects the row's CardBean, and type 2 a
		// picture address.
		switch (type) {
		case 1:
			selectDcb = (CardListBean.CardBean) view.getTag();
			showWaitDialog();
			// The card is deleted by its kid, the same field used above to decide that a card
			// exists.
			HttpMethodUtil.saledel(this, selectDcb.kid);
			break;
		case 2:
			// 跳到查看图片界面
			pic_url = view.getTag() + "";
			Intent intent =new Intent(this,LookOneImageActivity.class);
			intent.putExtra("url",pic_url);
			startActivity(intent);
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
			// Any RESULT_OK reloads the sales data, whatever the request code.
			refresh();
		}
	}

}
