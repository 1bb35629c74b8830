/*
 * Fills a list with ContentModel rows, each showing name, address, formatted distance and a
 * 1-based index, and starts map navigation when a row's "take me" area is tapped. getCount and
 * getItem read from mFilted when a filter has published a result, otherwise from items.
 * ArrayFilter builds mFilted by case-insensitive substring match on names, and an empty query sets
 * it back to null. A tap writes the row's coordinates into latPt and lonPt, then startNavi reads
 * them to open AMap navigation and, if a second map app is installed, an intent for it.
 */
package com.brabebex.android.client;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMapException;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.NaviPara;
import com.brabebex.util.AssistUtil;

import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 内容填充
 */

public class ContentAdapter extends BaseAdapter implements Filterable {

	private static final String TAG = "ContentAdapter";
	private LayoutInflater mInflater;
	private ArrayList<ContentModel> items;
	private ViewHolder holder;
	private Context context;
	private Context mContext;
	private ArrayFilter mFilter;
	/**
	 * Destination shared by every row: the click listener writes latPt and lonPt just before
	 * calling startNavi, which reads them.
	 */
	private double latPt;
	private double lonPt;

	public ContentAdapter(Context context, ArrayList<ContentModel> item) {
		super();
		items = new ArrayList<ContentModel>();
		this.context = context;
		mInflater = LayoutInflater.from(context);
		mContext = context;
		items = item;
	}

	public ArrayList<ContentModel> getItems() {
		return items;
	}

	/**
	 * Nothing here refreshes the list or clears mFilted, so a published filter result still takes
	 * precedence until a new filter runs.
	 */
	public void setItems(ArrayList<ContentModel> items) {
		this.items = items;
	}

	public int getCount() {
		// A non-null mFilted means a filter is active, so the count and every position refer to
		// the filtered list.
		return mFilted != null ? mFilted.size() : items.size();
	}

	public ContentModel getItem(int position) {
		return mFilted != null ? mFilted.get(position) : items.get(position);
	}

	/**
	 * Ids are positions, so the same item gets a different id when the filter changes.
	 */
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflate and look up views only for a new row; recycled rows reuse the ViewHolder stored
		// in the tag.
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.contentitem, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.addr = (TextView) convertView.findViewById(R.id.addr);
			holder.distance = (TextView) convertView.findViewById(R.id.distance);
			holder.icon = (TextView) convertView.findViewById(R.id.icon);
			holder.call = (LinearLayout) convertView.findViewById(R.id.ll_call);
			holder.ll_take_me = (LinearLayout) convertView.findViewById(R.id.ll_take_me);
			holder.leaseType = (TextView) convertView.findViewById(R.id.toggle_text1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		final ContentModel model = getItem(position);
		holder.addr.setText(model.getAddr() + "");
		holder.name.setText(model.getName() + "");
		// Distance is converted to whole meters before formatting, e.g. 850 becomes "850米".
		holder.distance.setText(formatDistance(Integer.valueOf(model.getDistance())));
		// Positions are 0-based, so the first row shows "1.".
		holder.icon.setText((position + 1) + ".");
		// The listener is replaced on every bind because the row view may be recycled, and it
		// captures this row's model.
		holder.ll_take_me.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				latPt = model.getLatitude();
				lonPt = model.getLongitude();
				startNavi();
			}
		});
		return convertView;
	}

	private class ViewHolder {
		TextView name;// 充值点名称
		TextView distance;// 距离
		TextView addr;// 充值点地址
		TextView icon;
		LinearLayout call;// 打电话
		LinearLayout ll_take_me;// 到达
		TextView leaseType;
	}

	/**
	 * 过滤搜索结果
	 */
	public ArrayList<ContentModel> mFilted;

	@Override
	public Filter getFilter() {
		// Created lazily on first request and then reused.
		if (mFilter == null) {
			mFilter = new ArrayFilter();
		}
		return mFilter;
	}

	private class ArrayFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			// Initiate our results object
			FilterResults results = new FilterResults();

			// An empty prefix means no filtering
			if (prefix == null || prefix.length() == 0) {
				// A null result tells publishResults to clear mFilted so the full list shows
				// again.
				results.values = null;
				results.count = items.size();
			} else {
				// Query and names are lowercased with the same locale, so "Abc" matches the query
				// "ab".
				String prefixString = prefix.toString().toLowerCase(Locale.CHINA);

				final int count = items.size();
				final ArrayList<ContentModel> newValues = new ArrayList<ContentModel>();

				for (int i = 0; i < count; i++) {
					final ContentModel value = items.get(i);
					if (value == null) {
						continue;
					}
					String valueText = value.getName().toLowerCase(Locale.CHINA);
					value.getAddr().toLowerCase(Locale.CHINA);
					DebugManager.printlni(TAG, "匹配的数据=========" + valueText + "=" + prefixString);
					// Keep names that contain the typed string
					if (valueText != null && valueText.contains(prefixString)) {

						DebugManager.printlni(TAG, "prefixString=========" + prefixString);
						newValues.add(value);
					}

				}
				DebugManager.printlni(TAG, "pre=========" + prefixString);
				results.values = newValues;
				DebugManager.printlni(TAG, "prerr=========" + newValues);
				results.count = newValues.size();
				DebugManager.printlni(TAG, "prerrt=========" + newValues.size());

			}

			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			mFilted = (ArrayList<ContentModel>) results.values;

			// An empty match invalidates the list; a cleared query with an empty items list does
			// the same, because its count is items.size().
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}

	}

	/**
	 * 格式化距离数字转字符串
	 * 
	 * @param meters
	 */
	public static String formatDistance(int meters) {
		String ret;
		// Values under 1000 stay in meters; 1500 becomes 1500 / 1000.0 = 1.5, which "#.00" prints
		// as "1.50公里".
		if (meters < 1000) {
			ret = meters + "米";
		} else if (meters >= 1000) {
			DecimalFormat df = new DecimalFormat("#.00");
			ret = df.format(meters / 1000.0) + "公里";
		} else {
			ret = meters + "米";
		}
		return ret;
	}

	// 高德导航
	private void startNavi() {
		NaviPara naviPara = new NaviPara();
		// 设置终点位置
		LatLng end = new LatLng(latPt, lonPt);
		naviPara.setTargetPoint(end);
		// 设置导航策略
		naviPara.setNaviStyle(4);
		try {
			// AMapException is swallowed when AMap is absent, and control goes on to the next
			// check either way.
			AMapUtils.openAMapNavi(naviPara, context);
		} catch (AMapException e) {
			// 如果没安装会进入异常
		}
		// This check runs even when AMap opened, so both apps may be launched.
		if (AssistUtil.isAvilible(mContext, "com.baidu.BaiduMap")) {// 传入指定应用包名
			try {
				// The destination is written as latitude then longitude; Intent.getIntent parses
				// the URI, and a malformed one only prints a stack trace.
				Intent intent = Intent.getIntent("intent://map/direction?" +
						"destination=" + String.format("latlng:%1$s,%2$s|yourAppName", latPt, lonPt) + "#Intent;" + "scheme=bdapp;" + "package=com.baidu.BaiduMap;" + "end");
				DebugManager.printlni(TAG, String.format("intent://map/direction?" +
						"destination=" + "latlng:%1$s,%2$s|yourAppName", latPt, lonPt) + "#Intent;" + "scheme=bdapp;" + "package=com.baidu.BaiduMap;" + "end");
				mContext.startActivity(intent);
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		}

	}

}
