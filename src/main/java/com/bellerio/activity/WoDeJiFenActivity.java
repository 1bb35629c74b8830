/*
 * Shows the user's points: a total, today's activity points and a list of entries, all fetched
 * from the server when the screen opens, plus a label that opens JifenRuleActivity. initData
 * creates the list that JiFenAdpter shares. backSuccessHttp refills that same list in place, so
 * the adapter shows the new rows.
 */
package com.bellerio.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.bellerio.activity.http.HttpStaticApi;
import com.brabebex.android.client.JifenRuleActivity;
import com.brabebex.android.client.R;
import com.bellerio.activity.adapter.JiFenAdpter;
import com.bellerio.activity.base.BaseActivity;
import com.bellerio.activity.base.MyClicker;
import com.bellerio.activity.bean.JiFenListBean;
import com.bellerio.activity.bean.JiFenListBean.JiFenBean;
import com.bellerio.activity.http.HttpMethodUtil;
import com.bellerio.activity.util.GsonUtil;
import com.bellerio.activity.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class WoDeJiFenActivity extends BaseActivity implements MyClicker {

	private TextView txt_jifenguize;
	private TextView txt_zongjifen;
	private TextView txt_jinrijifen;
	private ListView lis_jifenxiangqing;
	private MyClicker myClicker;
	/**
	 * The same list instance the adapter holds; it must be cleared and refilled, never reassigned,
	 * or the adapter would keep showing the old list.
	 */
	private List<JiFenBean> beans;
	private JiFenAdpter jiFenAdpter;
	private int page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bellerio_activity_wodejifen);
		setTitle(R.string.wodejifen, true, 1, R.drawable.ic_btn_back, false, 0, R.string.kong);
		// initView must come before initData, which sets the adapter on the ListView that initView
		// finds; refresh comes last because its response fills beans.
		initView();
		initData();
		registerBack();
		refresh();
	}

	private void initData() {
		beans = new ArrayList<JiFenBean>();
		jiFenAdpter = new JiFenAdpter(this, beans, this);
		lis_jifenxiangqing.setAdapter(jiFenAdpter);

	}

	private void initView() {
		txt_jifenguize = (TextView) findViewById(R.id.txt_jifenguize);
		txt_zongjifen =  (TextView) findViewById(R.id.txt_zongjifen);
		txt_jinrijifen =  (TextView) findViewById(R.id.txt_jirijifen);
		lis_jifenxiangqing =  (ListView) findViewById(R.id.lis_jifenxiangqing);
		txt_jifenguize.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openActivity(JifenRuleActivity.class);
			}
		});
	}

	/**
	 * Passed to JiFenAdpter as its click callback; rows cause no work here.
	 */
	@Override
	public void doWork(View v, int type) {
	}

	private void refresh() {
		// Always loads page 1. The result comes back through backSuccessHttp with method HTTP_INTEGRALLIST.
		page =1;
		showWaitDialog();
		HttpMethodUtil.integrallist(this, page);
	}
	
	@Override
	public void backSuccessHttp(String content, int method) {
		super.backSuccessHttp(content, method);
		switch (method) {
		case HttpStaticApi.HTTP_INTEGRALLIST:
			JiFenListBean jflb = GsonUtil.GsonToBean(content, JiFenListBean.class);
			// The list is emptied whatever the state; on state 1 it is refilled from jflb.list and
			// the adapter is notified, otherwise a toast is shown.
			beans.clear();
			if (jflb.state == 1) {
				beans.addAll(jflb.list);
				Log.i("lllzz", beans.toString());
				jiFenAdpter.notifyDataSetChanged();
				txt_zongjifen.setText(jflb.amounts);
				txt_jinrijifen.setText("今日活动积分："+jflb.todaymoney);
			} else {
				ToastUtil.makeShortText(this, "您还没有积分！");
			}
			break;
		}
	
	}

}
