/*
 * Loads a list of cards from HttpMethodUtil.salelist into a ListView through CardServiceAdpter,
 * and lets the user call a card's phone number or open its picture. onActivityCreated sets up the
 * views, the confirm dialog and the adapter, then requests page 1; backSuccessHttp refills
 * arrayList from the response. doWork handles MyClicker callbacks by type, and onClick handles the
 * dialog buttons. The static instance is set in onCreateView and cleared in onDestroyView, so it
 * only points at this fragment while its view exists.
 */
package com.bellerio.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bellerio.activity.http.HttpStaticApi;
import com.brabebex.android.client.R;
import com.bellerio.activity.adapter.CardServiceAdpter;
import com.bellerio.activity.base.BaseFragment;
import com.bellerio.activity.base.MyClicker;
import com.bellerio.activity.bean.CardListBean;
import com.bellerio.activity.bean.CardListBean.CardBean;
import com.bellerio.activity.http.HttpMethodUtil;
import com.bellerio.activity.util.DialogUtil;
import com.bellerio.activity.util.GsonUtil;
import com.bellerio.activity.util.StringUtil;
import com.bellerio.activity.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class FragmentPersonSellCard extends BaseFragment implements MyClicker, OnClickListener {
    private ListView lv_content;
    private CardServiceAdpter adapter;
    private List<CardBean> arrayList;
    public static FragmentPersonSellCard instance;
    private View dialogview;
    private Dialog dialog;
    private TextView tv_one, tv_two, tv_cancel_dialog, tv_sure_dialog;
    private CardBean selectDcb;
    /**
     * The page number sent to salelist; backSuccessHttp clears the old rows only when it is 1.
     */
    private int page = 1;
    private String pic_url;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	instance = this;
	return inflater.inflate(R.layout.bellerio_fragment_sellcard, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);
	// initView must run before initData, which binds the adapter to lv_content, and before
	// initListener, which needs the dialog buttons; refresh comes last so the views exist when the
	// reply arrives.
	initView();
	initListener();
	initData();
	refresh();
    }

    private void initData() {
	arrayList = new ArrayList<CardBean>();
	// backSuccessHttp changes arrayList in place instead of replacing it, then calls
	// notifyDataSetChanged on this adapter.
	adapter = new CardServiceAdpter(ctx, arrayList, this);
	lv_content.setAdapter(adapter);
    }

    private void initListener() {
	tv_cancel_dialog.setOnClickListener(this);
	tv_sure_dialog.setOnClickListener(this);

    }

    public void refresh() {
	// Resetting to page 1 makes the reply replace the list instead of appending to it.
	page = 1;
	HttpMethodUtil.salelist(this, page);
    }

    private void initView() {
	lv_content = (ListView) getView().findViewById(R.id.lv_content);

	dialogview = LayoutInflater.from(ctx).inflate(R.layout.bellerio_layout_dialogone, null);
	tv_one = (TextView) dialogview.findViewById(R.id.tv_one);
	tv_two = (TextView) dialogview.findViewById(R.id.tv_two);
	tv_cancel_dialog = (TextView) dialogview.findViewById(R.id.tv_cancel_dialog);
	tv_sure_dialog = (TextView) dialogview.findViewById(R.id.tv_sure_dialog);
	dialog = DialogUtil.getDialog(ctx, dialogview);
	tv_one.setText("是否拨打电话");
	tv_one.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
	tv_cancel_dialog.setText("取消");
	tv_sure_dialog.setText("确定");
    }

    @Override
    public void backSuccessHttp(String data, int method) {
	super.backSuccessHttp(data, method);
	switch (method) {
	// HTTP_SALELIST is the salelist response code. Page 1 clears old rows first; a null or empty list
	// leaves the list empty but still notifies the adapter.
	case HttpStaticApi.HTTP_SALELIST:
	    CardListBean dcb = GsonUtil.GsonToBean(data, CardListBean.class);
	    if (dcb.state == 1) {
		if (page == 1) {
		    arrayList.clear();
		}
		if (dcb.list != null && dcb.list.size() > 0) {
		    arrayList.addAll(dcb.list);
		}
		adapter.notifyDataSetChanged();
	    } else {
		ToastUtil.makeShortText(ctx, dcb.message);
	    }
	    break;
	}
    }

    @Override
    public void doWork(View view, int type) {
	switch (type) {
	case 1:
	    // Type 1: the view's tag is a CardBean, and its telephone goes into tv_two, which the
	    // confirm button later dials.
	    selectDcb = (CardBean) view.getTag();
	    tv_two.setText(selectDcb.telephone);
	    dialog.show();
	    break;

	case 2:
	    // Type 2: the tag is turned into a string with + "" (a null tag becomes "null") and passed
	    // as the "url" extra; other types do nothing.
	    pic_url = view.getTag() + "";
	    Intent intent = new Intent(getActivity(), LookOneImageActivity.class);
	    intent.putExtra("url", pic_url);
	    startActivity(intent);
	    break;
	}

    }

    @Override
    public void onDestroyView() {
	super.onDestroyView();
	instance = null;
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.tv_cancel_dialog:
	    DialogUtil.dissDl(dialog);
	    break;
	case R.id.tv_sure_dialog:
	    // Dials the text in tv_two, which holds the telephone of the last card chosen in doWork.
	    StringUtil.call(ctx, tv_two.getText() + "");
	    DialogUtil.dissDl(dialog);
	    break;
	}
    }
}
