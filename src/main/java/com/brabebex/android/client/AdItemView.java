/*
 * Banner item view that inflates ad_view and shows an ad picture. Null info shows the loading
 * drawable. Other info is cast to AdPictureInfo, and flags 1 and 2 skip image loading.
 */
package com.brabebex.android.client;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnonia.commonlibs.cache.ImageLoader;

public class AdItemView extends LinearLayout {
	private AdBaseInfo mAdInfo = null;
	private ImageView mImageView = null;
	private TextView mtxtdescription = null;

	public AdItemView(Context context) {
		this(context, null);
	}

	public AdItemView(Context context, AttributeSet attrls) {
		super(context, attrls);
		inflate(getContext(), R.layout.ad_view, this);
		mImageView = (ImageView) findViewById(R.id.img_ad_pic);
		mtxtdescription = (TextView) findViewById(R.id.txt_ad_description);
	}

	public void setAdinfo(AdBaseInfo adInfo) {
		this.mAdInfo = adInfo;
		if (adInfo == null) {
			mImageView.setImageResource(R.drawable.banner_loading_);
		} else {
			// Throws ClassCastException for any AdBaseInfo subclass other than AdPictureInfo.
			AdPictureInfo ad = (AdPictureInfo) adInfo;
			switch (ad.getFlag()) {
				case 1:
				case 2:
					break;
				// The hosting Context must implement ImageLoader, or this cast fails.
				default:
					((ImageLoader) getContext()).loadImage(adInfo.getPictureUrl(), mImageView,
							R.drawable.banner_loading_);
					break;
			}
			// The description is cleared for every non-null info, so getDescription is never shown
			// here.
			mtxtdescription.setText("");
		}
	}

	public AdBaseInfo getAdInfo() {
		return mAdInfo;
	}
}
