/*
 * Lists orders held by the application object. onCreate takes the list from BMapApiDemoApp.getOl()
 * and hands it to a DeAlMessage adapter. Tapping a row copies that order's fields into a Bundle
 * and opens DealFinishActivity, and the back_up button finishes the screen.
 */
package com.brabebex.android.client;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.brabebex.init.Orderlist;

import java.util.ArrayList;
import java.util.List;

public class CostomerListActivity extends ListActivity implements
		android.view.View.OnClickListener {

	private ImageButton back_up;

	private ListView lv;

	private String paysessionid;

	private String paysecuritysign;

	private String tranname = "";

	BaseAdapter ba;

	Orderlist ol;

	private List<Orderlist> li = new ArrayList<Orderlist>();

	LayoutInflater inflater;

	BMapApiDemoApp app;

	private RelativeLayout addOrderList;

	private RelativeLayout delOrderList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.costume_order_info);

		app = (BMapApiDemoApp) this.getApplication();

		back_up = (ImageButton) findViewById(R.id.back_up);
		back_up.setOnClickListener(this);

		// li must be the same list the adapter gets, because onListItemClick indexes li by the
		// clicked row's position.
		li = app.getOl();

		setListAdapter(new DeAlMessage(this, li));

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent();
		intent.setClass(CostomerListActivity.this, DealFinishActivity.class);
		ol = li.get(position);

		Bundle bundle = new Bundle();
		// Keys must match what DealFinishActivity reads; send_data carries getSenddate, and pos_id
		// is put here but not read there.
		bundle.putString("order_id", ol.getOrderid());
		bundle.putString("ykt_name", ol.getYktname());
		bundle.putString("card_no", ol.getCardno());
		bundle.putString("pos_id", ol.getPosid());
		bundle.putString("amt", ol.getAmt());
		bundle.putString("send_data", ol.getSenddate());
		bundle.putString("order_state", ol.getOrderstates());

		intent.putExtras(bundle);

		startActivity(intent);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.back_up:
			finish();
			break;
		}
	}

}
