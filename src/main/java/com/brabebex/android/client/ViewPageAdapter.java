/*
 * Pages a list of ad records through a ViewPager, building a fresh AdItemView for each position it
 * shows and reporting taps to one optional ad click listener. setAdinfos replaces the list, while
 * add and addAll extend it; each notifies the pager when the list changes.
 */
package com.brabebex.android.client;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ViewPageAdapter extends PagerAdapter {

	private Context mContext = null;
	private ArrayList<AdBaseInfo> mAdInfos = new ArrayList<AdBaseInfo>();
	private CustomViewPage.onAdClickListener mAdClickListener = null;

	public ViewPageAdapter(Context context) {
		this.mContext = context;
	}

	public void setAdClicklistener(CustomViewPage.onAdClickListener listener) {
		this.mAdClickListener = listener;
	}

	/**
	 * One listener is shared by every page. The cast holds because only the AdItemViews created in
	 * instantiateItem get this listener.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mAdClickListener != null) {
				mAdClickListener
						.onAdClick(((AdItemView) v).getAdInfo());
			}
		}
	};

	/**
	 * With null input the list stays empty after the clear, and the first notify still makes the
	 * pager drop the old pages.
	 */
	public void setAdinfos(List<? extends AdBaseInfo> adInfos) {
		this.mAdInfos.clear();
		notifyDataSetChanged();
		addAll(adInfos);
	}

	/**
	 * A null ad is skipped without notifying.
	 */
	public void add(AdBaseInfo adInfo) {
		if (adInfo != null) {
			mAdInfos.add(adInfo);
			notifyDataSetChanged();
		}
	}

	public void addAll(Collection<? extends AdBaseInfo> collection) {
		if (collection != null) {
			mAdInfos.addAll(collection);
			notifyDataSetChanged();
		}
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public int getCount() {
		return mAdInfos.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE marks every existing page stale, so after each notify the pager destroys
		// and rebuilds all pages from the current list.
		return POSITION_NONE;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {

		super.setPrimaryItem(container, position, object);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		// A new view is made on each call, and destroyItem removes it, so page views are never
		// reused.
		AdItemView adItem = new AdItemView(mContext);
		adItem.setAdinfo(mAdInfos.get(position));
		adItem.setOnClickListener(mClickListener);
		((ViewPager) container).addView(adItem);
		return adItem;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
