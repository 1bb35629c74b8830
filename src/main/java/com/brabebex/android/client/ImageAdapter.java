/*
 * Supplies grid cells that pair an image from pageTwo with the label in str at the same position,
 * inflating a fresh item view on each getView call.
 */
package com.brabebex.android.client;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class ImageAdapter extends BaseAdapter {
	private int id;
	private Context myContext;
	/**
	 * Empty as declared, so getCount reports zero cells; any entry added here needs a label at the
	 * same index in str, because getView reads both arrays by position.
	 */
	private final int[] pageTwo = {};
	String[] str = new String[] { "余额查询", "充值", "手机充值", "生活缴费", "机票订购", "影票订购" } ;
	// Constructor 构造函数
	public ImageAdapter(Context c, int id) {
		this.myContext = c;
		this.id = id;
	}

	@Override
	public int getCount() {
		// 这里设置要显示的个数

		return this.pageTwo.length;
	}

	@Override
	public Object getItem(int position) {
		// 返回位置本身
		return position;
	}

	@Override
	public long getItemId(int position) {
		// id也是形同上面的！
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 这里是加载到ImageView里的资源图片格式
		View v = LayoutInflater.from(myContext).inflate(R.layout.item, null);
		ImageView iv = (ImageView) v.findViewById(R.id.imageItems);
		TextView tv = (TextView) v.findViewById(R.id.gv_itemappname);
		iv.setBackgroundResource(pageTwo[position]);
		tv.setText(str[position]);
		return v;

	}
}
