/*
 * Lists the logged-in user's annual-review records. onCreate binds the views, shows a progress
 * dialog and sends one Volley GET whose URL carries the user id from the shared
 * CityRechargeMess.user. The XML reply is parsed into NianShenRecord objects kept in nsrList and
 * copied, in the same order, into MessageItem rows that NianShenAdapter draws. Every outcome
 * (success, server error code or network failure) dismisses the dialog, and an empty or unparsable
 * reply replaces the list with the no-content layout. goNianshen relies on list positions matching
 * nsrList indices.
 */
package com.brabebex.nianshen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.brabebex.nianshen.util.DebugManager;
import com.brabebex.nianshen.vo.LoginUser;
import com.brabebex.nianshen.vo.NianShenRecord;
import com.brabebex.nianshen.xml.GetMessageForCharge;
import com.brabebex.nianshen.xml.XFNianShenRecord;
import com.renriro.dosdk.net.HttpUser;
import com.renriro.reutil.CheckMatch;
import com.renriro.reutil.CityRechargeMess;
import com.brabebex.android.client.UIUtil;

import java.util.ArrayList;
import java.util.List;

public class NianShenRecordActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "CardRecordActivity";
	private ListView mListView;
	private LinearLayout ll_nocontent;
	private ImageView iv_nocontent;
	private RequestQueue mQueue;

	/**
	 * Display-only form of one record: iconRes holds the numeric card status (0, 1 or 2 drive the
	 * switch in getView), not a drawable id.
	 */
	public class MessageItem {

		// 图标
		public int iconRes;
		// 卡号
		public String cardno;
		// 时间
		public String time;
	}

	/**
	 * Backs the adapter. It is cleared only in initView and the response handler only appends, so
	 * it must start empty for row positions to line up with nsrList indices.
	 */
	private List<MessageItem> mMessageItems = new ArrayList<MessageItem>();
	private LoginUser user;
	private ImageView mBackIv;
	private NianShenAdapter myAdapter;
	/**
	 * Set from the latest parsed reply and indexed by list position in goNianshen.
	 */
	private List<NianShenRecord> nsrList;

	/**
	 * A negative position starts a new application in NianshenActivity with a null record. Any
	 * other position opens NianshenInfoActivity for nsrList.get(position), so it may only be
	 * called after a reply has filled nsrList.
	 */
	private void goNianshen(int position) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		if (position < 0) {
			intent.setClass(this, NianshenActivity.class);
			bundle.putParcelable("nianShenRecord", null);
			bundle.putParcelable("user", user);
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			intent.setClass(this, NianshenInfoActivity.class);
			bundle.putParcelable("nianShenRecord", nsrList.get(position));
			bundle.putParcelable("user", user);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nianshen_record);
		initView();
		// Each path of the request below ends by dismissing this dialog.
		UIUtil.showConnectDialog(NianShenRecordActivity.this, "正在获取年审信息，请稍候...");
		getNianShenRecord();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		if (mQueue != null) {
			mQueue.cancelAll("my-tag");
			mQueue.stop();
		}
		super.onDestroy();
	}

	private void initView() {
		mMessageItems.clear();
		ll_nocontent = (LinearLayout) findViewById(R.id.ll_nocontent);
		mListView = (ListView) findViewById(R.id.lv_card_list);
		mBackIv = (ImageView) findViewById(R.id.chat_flip);
		iv_nocontent = (ImageView) findViewById(R.id.iv_nocontent);
		mBackIv.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				goNianshen(position);
			}
		});
	}

	/**
	 * Runs the same parse-and-bind flow as getNianShenRecord on an embedded response string, with
	 * no network call and no progress dialog.
	 */
	private void getNianShenRecordTest() {
		String response = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><reMobile><messagecode>000000</messagecode><trade><cardinnerno>0201000000020002</cardinnerno><after>20150912</after><cityid>20150912</cityid><cardcoverno>02010000000131056</cardcoverno><cardtype>0003</cardtype><type>01</type><identitycard>31313123</identitycard><name>11</name><cardstatus>0</cardstatus><time>20150901</time><lasttime>20150728</lasttime><whether>true</whether><phone>45555888888</phone><importantphone>55555888888</importantphone><validity>20161111</validity><orderid>20150918141000600000</orderid><id>1044</id><userid>4924</userid></trade><trade><cardinnerno>0201000000020002</cardinnerno><after>20150912</after><cityid>20150912</cityid><cardcoverno>02010000000131074</cardcoverno><cardtype>0002</cardtype><type>04</type><identitycard>46676767</identitycard><name>老公</name><cardstatus>1</cardstatus><time>20150915</time><lasttime>20150728</lasttime><whether>true</whether><phone>46464646464</phone><importantphone>46466464646</importantphone><validity>20161111</validity><orderid>20150918135402200000</orderid><id>1041</id><userid>4924</userid></trade><trade><cardinnerno>020100001A39E1F8</cardinnerno><after>20150912</after><cityid>20150912</cityid><cardcoverno>02010000440001016</cardcoverno><cardtype>0007</cardtype><type>01</type><identitycard>414144</identitycard><name>老婆</name><cardstatus>0</cardstatus><time>20150920</time><lasttime>20140923</lasttime><whether>true</whether><phone>15100000000</phone><importantphone>45444454544</importantphone><validity>20161111</validity><orderid>20150918140004700000</orderid><id>1043</id> <userid>4924</userid></trade><sign/></reMobile>";
		XFNianShenRecord xfnsr = GetMessageForCharge.getXFNianShenRecord(response);
		if (null != xfnsr) {
			if (null == xfnsr.getMessagecode() || !xfnsr.getMessagecode().equals("000000")) {
				mListView.setVisibility(View.GONE);
				Toast.makeText(NianShenRecordActivity.this, "查询年审记录，白云龙给返回的错误码" + xfnsr.getMessagecode() + "，", Toast.LENGTH_SHORT).show();
			}
			nsrList = xfnsr.getTradelist();
			if (null != nsrList && nsrList.size() != 0) {
				mListView.setVisibility(View.VISIBLE);
				for (int i = 0; i < nsrList.size(); i++) {
					MessageItem item = new MessageItem();
					item.iconRes = Integer.valueOf(nsrList.get(i).getCardstatus());
					item.cardno = nsrList.get(i).getCardcoverno();
					item.time = nsrList.get(i).getTime();
					mMessageItems.add(item);
				}
				myAdapter = new NianShenAdapter();
				mListView.setAdapter(myAdapter);
			}else {
				mListView.setVisibility(View.GONE);
				ll_nocontent.setVisibility(View.VISIBLE);
			}
		}
	}
	
	private void getNianShenRecord() {
		new CheckMatch();

		// CityRechargeMess.user must already be set, which NianshenActivity.inituser does;
		// otherwise getUserid throws a NullPointerException.
		String url = HttpUser.getInstance().QUERY_NIANSHENRECORDALL + "userid=" + CityRechargeMess.user.getUserid();
		DebugManager.printlnd(TAG, "信息", url);
		mQueue = Volley.newRequestQueue(this);
		StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {

			// Volley delivers this on the main thread, so the views can be changed directly.
			@Override
			public void onResponse(String response) {
				DebugManager.printlni("查询返回数据 ", response);
				UIUtil.dismissConnectDialog();
				// A null result from the parser is handled the same way as an empty list, by
				// showing the no-content layout.
				XFNianShenRecord xfnsr = GetMessageForCharge.getXFNianShenRecord(response);
				if (null != xfnsr) {
					// A missing or non-"000000" code hides the list and shows the code in a toast,
					// but execution continues to read the trade list, so any records still
					// returned are shown.
					if (null == xfnsr.getMessagecode() || !xfnsr.getMessagecode().equals("000000")) {
						mListView.setVisibility(View.GONE);
						Toast.makeText(NianShenRecordActivity.this, "查询年审记录，错误码：" + xfnsr.getMessagecode(), Toast.LENGTH_SHORT).show();
					}
					nsrList = xfnsr.getTradelist();
					// For example, three trades give three rows in the same order, so row 2 maps
					// to nsrList.get(2).
					if (null != nsrList && nsrList.size() != 0) {
						iv_nocontent.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
						for (int i = 0; i < nsrList.size(); i++) {
							MessageItem item = new MessageItem();
							// The status may be absent or the literal text "null"; both map to 0
							// (unreviewed). Any other value goes through Integer.valueOf, which
							// throws NumberFormatException for non-numeric text.
							if (null == nsrList.get(i).getCardstatus() || nsrList.get(i).getCardstatus().equals("null")) {
								item.iconRes = 0;
							} else {
								item.iconRes = Integer.valueOf(nsrList.get(i).getCardstatus());
							}
							item.cardno = nsrList.get(i).getCardcoverno();
							item.time = nsrList.get(i).getTime();
							mMessageItems.add(item);
						}
						// A new adapter is attached on each reply rather than notifying an
						// existing one.
						myAdapter = new NianShenAdapter();
						mListView.setAdapter(myAdapter);
					} else {
						mListView.setVisibility(View.GONE);
						ll_nocontent.setVisibility(View.VISIBLE);
					}
				} else {
					mListView.setVisibility(View.GONE);
					ll_nocontent.setVisibility(View.VISIBLE);
				}
			}
		}, new Response.ErrorListener() {
			// Covers timeouts and transport or HTTP errors: the list is hidden and the no-content
			// layout is shown.
			@Override
			public void onErrorResponse(VolleyError error) {
				UIUtil.dismissConnectDialog();
				Toast.makeText(NianShenRecordActivity.this, "网络错误,请稍后重试", Toast.LENGTH_SHORT).show();
				mListView.setVisibility(View.GONE);
				ll_nocontent.setVisibility(View.VISIBLE);
			}
		});
		// 10 000 ms timeout, zero retries and a backoff multiplier of 0, so the request gets
		// exactly one attempt of at most 10 seconds.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, 0f)); // 设置超时
		// The tag lets RequestQueue.cancelAll("my-tag") cancel this request together with any
		// others that share the tag.
		stringRequest.setTag("my-tag");
		mQueue.add(stringRequest);
	}

	/**
	 * Reads mMessageItems from the enclosing activity each time it is asked; item ids are just
	 * positions.
	 */
	private class NianShenAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		NianShenAdapter() {
			mInflater = getLayoutInflater();
		}

		@Override
		public int getCount() {
			return mMessageItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mMessageItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView through the ViewHolder stored in its tag, so inflation and view
		 * lookups happen only for new rows.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_item_nianshen, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			MessageItem item = mMessageItems.get(position);

			// Only statuses 0, 1 and 2 set the icon and label. Any other value leaves them as the
			// recycled or newly inflated row already had them, while time and card number are
			// always overwritten.
			switch (item.iconRes) {
			case 0: // 未审核
				holder.icon.setImageResource(R.drawable.nianshen_write_wrong);
				holder.text.setText("未审核");
				break;
			case 1: // 年审成功
				holder.icon.setImageResource(R.drawable.nianshen_write_ok);
				holder.text.setText("年审成功");
				break;
			case 2: // 年审失败
				holder.icon.setImageResource(R.drawable.nianshen_write_wrong);
				holder.text.setText("年审失败");
				break;
			default:
				break;
			}
			holder.time.setText(item.time);
			holder.cardNo.setText(item.cardno);
			return convertView;
		}
	}

	/**
	 * Holds the four child views of one row so that findViewById runs only when a row is inflated.
	 */
	private static class ViewHolder {
		public ImageView icon;
		public TextView time;
		public TextView cardNo, text;

		ViewHolder(View view) {
			icon = (ImageView) view.findViewById(R.id.iv_card_icon);
			time = (TextView) view.findViewById(R.id.time);
			cardNo = (TextView) view.findViewById(R.id.card_no);
			text = (TextView) view.findViewById(R.id.tv_text);
		}
	}

	@Override
	public void onClick(View v) {
		// The back arrow closes the screen with no enter animation and roll_down as the exit
		// animation.
		if (v.getId() == R.id.chat_flip) {
			finish();
			overridePendingTransition(0, R.anim.roll_down);
		}
	}
}
