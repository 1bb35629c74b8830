/*
 * Shows one image full screen with pinch zoom through PhotoViewAttacher, loaded by Universal Image
 * Loader from the "url" extra, or from "path" when no url is given. A tap on the photo closes the
 * screen.
 */
package com.bellerio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.brabebex.android.client.R;
import com.bellerio.activity.http.VolleyUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import uk.co.senab.photoview.PhotoViewAttacher;

public class LookOneImageActivity extends Activity {
	private PhotoViewAttacher mAttacher;
	private String url;// uri地址
	private String path;
	private Intent bigIntent;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lookoneimage);
		ImageView mImageView = (ImageView) findViewById(R.id.iv_photo);
		bigIntent = getIntent();
		// "url" wins when both extras exist; with neither, nothing is loaded, but the attacher is
		// still created so onDestroy can clean it up.
		if (bigIntent.hasExtra("url")) {
			url = bigIntent.getStringExtra("url");
			ImageLoader.getInstance().displayImage(url, mImageView, VolleyUtil.getOptions());
		} else if (bigIntent.hasExtra("path")) {
			path = bigIntent.getStringExtra("path");
			ImageLoader.getInstance().displayImage(path, mImageView, VolleyUtil.getOptions());
		}
		mAttacher = new PhotoViewAttacher(mImageView);
		mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

			@Override
			public void onPhotoTap(View view, float x, float y) {
				finish();
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Detaches the zoom handling from the image view when the screen goes away.
		mAttacher.cleanup();
	}
}
