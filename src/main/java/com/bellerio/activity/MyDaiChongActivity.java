/*
 * Shows the user's recharge-order list and lets a row do one of three things: dial its stored
 * telephone through a confirm dialog, open the card-reading screen, or be deleted on the server.
 * onCreate builds the views and one reusable dialog, wires the dialog buttons, attaches the
 * adapter and requests page 1. The adapter was given this activity as its MyClicker, so row taps
 * arrive in doWork. Network replies come back through backSuccessHttp, keyed by request code, and
 * the list, adapter and empty-state text are updated there.
 */
package com.bellerio.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bellerio.activity.http.HttpStaticApi;
import com.brabebex.android.client.DebugManager;
import com.brabebex.android.client.R;
import com.brabebex.android.client.ReadCardActvity;
import com.bellerio.activity.adapter.MyDaiChongAdpter;
import com.bellerio.activity.base.BaseActivity;
import com.bellerio.activity.base.MyClicker;
import com.bellerio.activity.bean.DataBean;
import com.bellerio.activity.bean.OrderListBean;
import com.bellerio.activity.http.HttpMethodUtil;
import com.bellerio.activity.util.DialogUtil;
import com.bellerio.activity.util.GsonUtil;
import com.bellerio.activity.util.StringUtil;
import com.bellerio.activity.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的代充，可拨打代充电话
 */
public class MyDaiChongActivity extends BaseActivity implements MyClicker,
		View.OnClickListener {

	private final static String TAG = "HelpAddActivity";
	private ListView lv_content;
	private List<OrderListBean.OrderBean> arrayList;// 数据
	private MyDaiChongAdpter adapter;// 适配器
	private String num;
	private TextView mNoDatatv;
	private int page;// 当前页
	private OrderListBean.OrderBean selectDcb;
	private OrderListBean.OrderBean deleteDcb;// 待删除的记录
	private TextView tv_one,tv_two;
	private View dialogview;
	private Dialog dialog;
	private TextView tv_cancel_dialog,tv_sure_dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_help_add);
		// initView must run first, because setListener attaches to the dialog buttons and initData
		// to lv_content, and both are found there; refresh runs last so its reply finds arrayList
		// and the adapter ready.
		initView();
		setListener();
		initData();
		refresh();

	}

	private void initData() {
		// The adapter holds this same list object, so it shows whatever the later clear, addAll
		// and remove calls leave, once notifyDataSetChanged is called.
		arrayList = new ArrayList<OrderListBean.OrderBean>();
		adapter = new MyDaiChongAdpter(this, arrayList, this);
		lv_content.setAdapter(adapter);
	}

	private void setListener() {
		tv_cancel_dialog.setOnClickListener(this);
		tv_sure_dialog.setOnClickListener(this);
		
	}

	private void initView() {
		lv_content = (ListView) findViewById(R.id.lv_content);
		mNoDatatv = ((TextView) findViewById(R.id.tv_no_data));
		
		// The dialog view is inflated once and reused for every row; only tv_two changes, set in
		// doWork to the tapped row's telephone and read back in onClick.
		dialogview = LayoutInflater.from(ctx).inflate(
				R.layout.bellerio_layout_dialogone, null);
		tv_one = (TextView) dialogview.findViewById(R.id.tv_one);
		tv_two = (TextView) dialogview.findViewById(R.id.tv_two);
		tv_cancel_dialog = (TextView) dialogview.findViewById(R.id.tv_cancel_dialog);
		tv_sure_dialog = (TextView) dialogview.findViewById(R.id.tv_sure_dialog);
		dialog = DialogUtil.getDialog(ctx, dialogview);
		tv_one.setText("是否拨打代充电话");
		tv_one.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
		tv_cancel_dialog.setText("取消");
		tv_sure_dialog.setText("确定");
	}

	@Override
	protected void onResume() {
		DebugManager.printlni(TAG, "代充模块开启");
		super.onResume();
	}

	public void refresh() {
		// Each refresh requests page 1.
		page = 1;
		showWaitDialog();
		HttpMethodUtil.minerecharge(this, page);
	}

	@Override
	public void backSuccessHttp(String data, int method) {// 网络请求成功的结果
		super.backSuccessHttp(data, method);
		switch (method) {
		case HttpStaticApi.HTTP_MINERECHARGE:// 我的代充
			OrderListBean dcb = GsonUtil.GsonToBean(data, OrderListBean.class);
			if (dcb.state == 1) {
				// On success the rows are replaced, not appended; a null or empty list leaves it
				// empty and shows the no-data text instead of the list. A state other than 1 only
				// shows the server message and keeps the old rows.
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
		// Removal uses deleteDcb, the row whose delete request was sent last.
		case HttpStaticApi.HTTP_MINERECHAGEDEL:// 我的代充删除
			DataBean db = GsonUtil.GsonToBean(data, DataBean.class);
			if (db.state == 1) {
				arrayList.remove(deleteDcb);
				adapter.notifyDataSetChanged();
				// Visibility follows the remaining row count, so deleting the last row switches to
				// the no-data text.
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
		// The adapter is expected to tag each clicked view with its row's OrderBean; the cast
		// fails otherwise.
		selectDcb = (OrderListBean.OrderBean) view.getTag();
		switch (type) {
		case 1:// 如果是待充值状态,可以进行充值
			// Only status "2" rows react to type 1, and this screen is finished after the card
			// reader starts.
			if ("2".equals(selectDcb.statue)) {
				ToastUtil.makeShortText(this, "跳转到代充页面");
				Intent ient = new Intent();
				ient.setClass(this, ReadCardActvity.class);
				startActivity(ient);
				MyDaiChongActivity.this.finish();
			}
			break;
		case 2:// 如果是待充值状态,可以拨打代充电话
			if ("2".equals(selectDcb.statue)) {
				tv_two.setText(selectDcb.telephone);
				dialog.show();
			} else if("3".equals(selectDcb.statue)){//已充值状态，可以删除我的代充记录
				// deleteDcb is kept apart from selectDcb, so a later tap that only selects or
				// dials does not change which row the delete reply removes.
				deleteDcb = selectDcb;
				HttpMethodUtil.minerechagedel(this,selectDcb.id);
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
			// Any RESULT_OK from a child activity reloads the list from page 1, whatever the
			// request code.
			refresh();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel_dialog:
			DialogUtil.dissDl(dialog);
			break;
		case R.id.tv_sure_dialog:
			// Concatenating with an empty string turns the CharSequence into a String before it is
			// handed to StringUtil.call.
			StringUtil.call(ctx, tv_two.getText()+"");
			DialogUtil.dissDl(dialog);
			break;
		}
	}
}
