/*
 * Menu rows for a personal page. The constructor builds eight MyPageBean rows into the private
 * pageBeans list, taking icon, title and arrow from the parallel arrays logs, titles and chooses
 * at the same index. The public list field is separate and is not filled by the constructor.
 */
package com.bellerio.activity.bean;

import com.brabebex.android.client.R;

import java.util.ArrayList;
import java.util.List;

public class MyPageListBean {
	public String message;
	public int state;
	public List<MyPageBean> list;
	private List<MyPageBean>pageBeans=new ArrayList<MyPageBean>();
	int[]logs={R.drawable.ic_wodeyouhuiquan,R.drawable.ic_wodekapian,
			R.drawable.ic_wodedaichong,R.drawable.ic_wodedingdan,
			R.drawable.ic_wodemaika,R.drawable.ic_wodejifen,
			R.drawable.ic_hujiaokefu,R.drawable.ic_shezhi};
	int[]chooses={R.drawable.ic_right_icon,R.drawable.ic_right_icon,
			R.drawable.ic_right_icon,R.drawable.ic_right_icon,
			R.drawable.ic_right_icon,R.drawable.ic_right_icon,
			R.drawable.ic_right_icon,R.drawable.ic_right_icon};
	String[]titles={"我的优惠券","我的卡片","我的代充","我的订单","我的卖卡","我的积分","呼叫客服","设置"};
	public MyPageListBean() {
		// The loop bound comes from logs alone, so titles and chooses must be at least as long, or
		// this throws ArrayIndexOutOfBoundsException.
		for(int i=0;i<logs.length;i++){
			MyPageBean pageBean=new MyPageBean();
			pageBean.log=logs[i];
			pageBean.title=titles[i];
			pageBean.choose=chooses[i];
			pageBeans.add(pageBean);
		}
	}
	public static class MyPageBean{
		public int log;
		public String title;
		public int choose;
	}
}
