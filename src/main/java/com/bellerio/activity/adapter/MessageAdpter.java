/*
 * Binds a list of message entries to list rows, each showing a time, a sentence built from the
 * entry's type and help_name, and up to two action buttons. getView inflates a row only when no
 * recycled view is given, caches its TextViews in a ViewHolder stored as the row's tag, and on
 * every call rewrites text and visibility from the entry at that position. Both buttons report
 * clicks to the shared MyClicker with code 1 or 2, and each button carries the current entry as
 * its tag.
 */
package com.bellerio.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brabebex.android.client.R;
import com.bellerio.activity.base.MyClicker;
import com.bellerio.activity.bean.MessageListBean.MessageBean;

import java.util.ArrayList;
import java.util.List;

public class MessageAdpter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Held by reference, so later changes made through the caller's list are seen by the next
	 * getCount or getView.
	 */
	private List<MessageBean> arrayList;
	private MyClicker myClicker;

	public MessageAdpter(Context context, List<MessageBean> arrayList,
			MyClicker myClicker) {
		this.context = context;
		setData(arrayList);
		this.inflater = LayoutInflater.from(context);
		this.myClicker = myClicker;
	}

	/**
	 * A null list becomes a new empty ArrayList, so getCount returns 0 instead of throwing; a
	 * non-null list is kept as is, not copied.
	 */
	private void setData(List<MessageBean> bitmap_list) {
		if (bitmap_list == null) {
			this.arrayList = new ArrayList<MessageBean>();
		} else {
			this.arrayList = bitmap_list;
		}
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an entry's id changes if entries before it are added
		// or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Lookups and listeners run only for a newly inflated row; a recycled convertView already
		// holds its ViewHolder in its tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.bellerio_item_message, null);
			viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.tv_doone = (TextView) convertView.findViewById(R.id.tv_doone);
			viewHolder.tv_dotwo = (TextView) convertView.findViewById(R.id.tv_dotwo);
			// Listeners are attached once per inflated row, not per bind; they pass the clicked
			// view plus 1 for tv_doone or 2 for tv_dotwo.
			viewHolder.tv_doone.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					myClicker.doWork(v, 1);
				}
			});
			viewHolder.tv_dotwo.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					myClicker.doWork(v, 2);
				}
			});
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MessageBean jtt=arrayList.get(position);
		// Tags must be set on every bind, because a recycled row may have shown another entry; the
		// click handler can read the current entry back from the clicked view's tag.
		viewHolder.tv_doone.setTag(jtt);
		viewHolder.tv_dotwo.setTag(jtt);
		viewHolder.tv_time.setText(jtt.time);
		// The type string selects the sentence and the buttons: "1" shows both, "2" and "5" show
		// only tv_dotwo, and "3", "4", "6", "7" and "8" hide both. Because the call is
		// "1".equals(...), a null type matches no branch instead of throwing. INVISIBLE keeps a
		// hidden button's space in the layout.
		if ("1".equals(jtt.type)) {
			viewHolder.tv_type.setText(jtt.help_name+"申请帮您代充");
			viewHolder.tv_doone.setText("拒绝");
			viewHolder.tv_dotwo.setText("同意");
			viewHolder.tv_dotwo.setVisibility(View.VISIBLE);
			viewHolder.tv_doone.setVisibility(View.VISIBLE);
		}else if ("2".equals(jtt.type)) {
			viewHolder.tv_type.setText("您同意"+jtt.help_name+"帮您代充");
			viewHolder.tv_doone.setText("");
			viewHolder.tv_dotwo.setText("联系代充");
			viewHolder.tv_dotwo.setVisibility(View.VISIBLE);
			viewHolder.tv_doone.setVisibility(View.INVISIBLE);
		}else if ("3".equals(jtt.type)) {
			viewHolder.tv_type.setText("您已拒绝"+jtt.help_name+"代充");
			viewHolder.tv_dotwo.setVisibility(View.INVISIBLE);
			viewHolder.tv_doone.setVisibility(View.INVISIBLE);
		}else if ("4".equals(jtt.type)) {
			viewHolder.tv_type.setText(jtt.help_name+"帮您代充成功");
			viewHolder.tv_dotwo.setVisibility(View.INVISIBLE);
			viewHolder.tv_doone.setVisibility(View.INVISIBLE);
		}else if ("5".equals(jtt.type)) {
			viewHolder.tv_type.setText(jtt.help_name+"已同意您为他代充");
			viewHolder.tv_doone.setText("");
			viewHolder.tv_dotwo.setText("代充");
			viewHolder.tv_dotwo.setVisibility(View.VISIBLE);
			viewHolder.tv_doone.setVisibility(View.INVISIBLE);
		}else if ("6".equals(jtt.type)) {
			viewHolder.tv_type.setText(jtt.help_name+"拒绝您的申请");
			viewHolder.tv_dotwo.setVisibility(View.INVISIBLE);
			viewHolder.tv_doone.setVisibility(View.INVISIBLE);
		}else if ("7".equals(jtt.type)) {
			viewHolder.tv_type.setText("您强制终止了代充");
			viewHolder.tv_dotwo.setVisibility(View.INVISIBLE);
			viewHolder.tv_doone.setVisibility(View.INVISIBLE);
		}else if ("8".equals(jtt.type)) {
			viewHolder.tv_type.setText(jtt.help_name+"已经终止代充");
			viewHolder.tv_dotwo.setVisibility(View.INVISIBLE);
			viewHolder.tv_doone.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		RelativeLayout rl_bg;
		TextView tv_type,tv_time,tv_doone,tv_dotwo;
	}
}
