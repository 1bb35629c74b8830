/*
 * Loads the user's message list and lets each row be refused, agreed to, called, or used to jump
 * to card reading, depending on the row's type string. refresh requests the list, and
 * backSuccessHttp dispatches each reply by request constant. doWork records the tapped row in
 * selectDcb before sending, so each reply updates or removes the row tapped last. One reused
 * dialog shows a phone number, and its confirm button dials that number.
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
import com.bellerio.activity.adapter.MessageAdpter;
import com.bellerio.activity.base.BaseActivity;
import com.bellerio.activity.base.MyClicker;
import com.bellerio.activity.bean.DataBean;
import com.bellerio.activity.bean.MessageListBean;
import com.bellerio.activity.bean.MessageListBean.MessageBean;
import com.bellerio.activity.http.HttpMethodUtil;
import com.bellerio.activity.util.DialogUtil;
import com.bellerio.activity.util.GsonUtil;
import com.bellerio.activity.util.StringUtil;
import com.bellerio.activity.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity implements MyClicker, android.view.View.OnClickListener {
	private static final String TAG = "HelpAddActivity";
	private ListView lv_content;
	private MessageAdpter adapter;
	private List<MessageBean> arrayList;
	private Dialog dialog;
	private View dialogview;
	private TextView tv_one;
	private TextView tv_two;
	private TextView tv_cancel_dialog;
	private TextView tv_sure_dialog;
	/**
	 * Set at the top of every doWork call; the agree, disagree and delete replies all act on this
	 * object.
	 */
	private MessageBean selectDcb;

	/**
	 * Stays 1 in this class, so refresh always asks for the first page.
	 */
	private int page = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_help_addt);
		setTitle(R.string.message, true, 1, R.drawable.ic_btn_back, true, 0, R.string.kong);
		initView();
		setListener();
		initData();
		registerBack();
		refresh();
	}

	private void initData() {
		arrayList = new ArrayList<MessageListBean.MessageBean>();
		adapter = new MessageAdpter(this, arrayList, this);
		lv_content.setAdapter(adapter);
	}

	private void setListener() {
		tv_cancel_dialog.setOnClickListener(this);
		tv_sure_dialog.setOnClickListener(this);
	}

	private void initView() {
		lv_content = (ListView) findViewById(R.id.lv_content);

		// The dialog is built once; tv_two is filled with the row's telephone just before each
		// show, and the confirm handler reads the number back from it.
		dialogview = LayoutInflater.from(ctx).inflate(R.layout.bellerio_layout_dialogone, null);
		tv_one = (TextView) dialogview.findViewById(R.id.tv_one);
		tv_two = (TextView) dialogview.findViewById(R.id.tv_two);
		tv_cancel_dialog = (TextView) dialogview.findViewById(R.id.tv_cancel_dialog);
		tv_sure_dialog = (TextView) dialogview.findViewById(R.id.tv_sure_dialog);
		dialog = DialogUtil.getDialog(ctx, dialogview);
		tv_one.setText("是否拨打代充电话");
		tv_one.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tv_cancel_dialog.setText("取消");
		tv_sure_dialog.setText("确定");
	}

	@Override
	protected void onResume() {
		DebugManager.printlni(TAG, "代充模块开启");
		super.onResume();
	}

	public void refresh() {
		showWaitDialog();
		HttpMethodUtil.information(this, page);
	}

	@Override
	public void backSuccessHttp(String data, int method) {
		super.backSuccessHttp(data, method);
		switch (method) {
		// On success, a full reload is requested and the row is also set to type "2" right away,
		// so it shows as agreed until the reload replaces the list.
		case HttpStaticApi.HTTP_AGREE:
			DataBean db = GsonUtil.GsonToBean(data, DataBean.class);
			if (db.state == 1) {
				refresh();
				selectDcb.type = "2";
				adapter.notifyDataSetChanged();
			} else {
				ToastUtil.makeShortText(this, db.message);
			}
			break;
		case HttpStaticApi.HTTP_DISAGREE:
			DataBean dbb = GsonUtil.GsonToBean(data, DataBean.class);
			if (dbb.state == 1) {
				// Type "3" marks the row refused; doWork acts only on "1", so the row can't be
				// answered again.
				selectDcb.type = "3";
				adapter.notifyDataSetChanged();
			} else {
				ToastUtil.makeShortText(this, dbb.message);
			}
			break;
		case HttpStaticApi.HTTP_INFORMATION:// 消息列表
			MessageListBean dcb = GsonUtil.GsonToBean(data, MessageListBean.class);
			if (dcb.state == 1) {
				// Clearing before adding makes each reload replace the rows; an empty result still
				// notifies the adapter so the old rows vanish.
				arrayList.clear();
				if (dcb.list != null && dcb.list.size() > 0) {
					arrayList.addAll(dcb.list);
				} else {
					ToastUtil.makeShortText(this, "暂时没有数据");
				}
				adapter.notifyDataSetChanged();
			} else {
				ToastUtil.makeShortText(this, dcb.message);
			}
			break;
		case HttpStaticApi.HTTP_RECHAGEDEL:// 删除
			DataBean dc = GsonUtil.GsonToBean(data, DataBean.class);
			if (dc.state == 1) {
				// Removes the row tapped last from the list shared with the adapter; List.remove
				// matches it with equals.
				arrayList.remove(selectDcb);
				adapter.notifyDataSetChanged();
			} else {
				ToastUtil.makeShortText(this, dc.message);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void doWork(View view, int type) {
		selectDcb = (MessageBean) view.getTag();
		switch (type) {
		// Refusing is only sent while the row is pending, that is type "1".
		case 1:// 拒绝
			if ("1".equals(selectDcb.type)) {
				showWaitDialog();
				HttpMethodUtil.disagree(this, selectDcb.rid);
			}
			break;
		case 2:
			// The same button does different things by type: "1" agrees, "2" offers a call, "5"
			// opens card reading; any other type does nothing.
			if ("1".equals(selectDcb.type)) {// 同意
				showWaitDialog();
				HttpMethodUtil.agree(this, selectDcb.rid);
			} else if ("2".equals(selectDcb.type)) {// 打电话
				tv_two.setText(selectDcb.telephone);
				dialog.show();
			} else if ("5".equals(selectDcb.type)) {
				Intent ient = new Intent();
				ient.setClass(this, ReadCardActvity.class);
				// finish follows the start, so Back from card reading does not come back to this
				// list.
				startActivity(ient);
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel_dialog:
			DialogUtil.dissDl(dialog);
			break;
		case R.id.tv_sure_dialog:
			// 拨打电话并关闭弹框
			StringUtil.call(ctx, tv_two.getText()+"");
			DialogUtil.dissDl(dialog);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK return reloads the list; other results leave it as it is.
		if (resultCode == RESULT_OK) {
			refresh();
		}
	}
}
