/*
 * Keeps process-wide shared objects for networking and image display. These are one Volley
 * RequestQueue created on first use from the application instance, two lazily built sets of
 * Universal Image Loader display options, and one listener that fades images in. initConfig
 * installs the global ImageLoader configuration and has to run before ImageLoader displays
 * anything, because that library refuses display calls before init.
 */
package com.bellerio.activity.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.brabebex.android.client.BMapApiDemoApp;
import com.brabebex.android.client.R;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class VolleyUtil {


	/**
	 * Set on the first getRequestQueue call, then reused by every request HttpMethodUtil sends.
	 */
	private static RequestQueue mQueue;

	public static RequestQueue getRequestQueue() {
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(BMapApiDemoApp.getInstance_2());
		}
		return mQueue;
	}

	/**
	 * Public and filled only by getOptions, so reading the field directly before that call yields
	 * null.
	 */
	public static DisplayImageOptions options;
	// 图片首次显示时淡入的监听器
	private static AnimateFirstDisplayListener listener = null;

	public static AnimateFirstDisplayListener getListener() {
		if (listener == null) {

			synchronized (VolleyUtil.class) {
				if (listener == null) {
					listener = new AnimateFirstDisplayListener();
				}
			}
		}
		return listener;
	}

	public static DisplayImageOptions getOptions() {
		if (options == null) {
			synchronized (VolleyUtil.class) {
				if (options == null) {
					// RGB_565 stores 2 bytes per pixel instead of the 4 used by ARGB_8888, halving
					// bitmap memory but dropping alpha. The same error_pic drawable is shown while
					// loading, for an empty URI and on failure.
					options = new DisplayImageOptions.Builder()
							.bitmapConfig(Bitmap.Config.RGB_565)
							.showImageOnLoading(R.drawable.error_pic)
							.showImageForEmptyUri(R.drawable.error_pic)
							.showImageOnFail(R.drawable.error_pic)
							.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
							.cacheInMemory(true)
							.cacheOnDisk(true)
							.considerExifParams(true)
							.build();
				}
			}
		}
		return options;
	}



	public static DisplayImageOptions headerOptions;
	/**
	 * Same settings as getOptions, except that the image shown while loading, for an empty URI and
	 * on failure is ic_user_img.
	 */
	public static DisplayImageOptions getHeadderOptions() {
		if (headerOptions == null) {
			synchronized (VolleyUtil.class) {
				if (headerOptions == null) {
					headerOptions = new DisplayImageOptions.Builder()
							.bitmapConfig(Bitmap.Config.RGB_565)
							.showImageOnLoading(R.drawable.ic_user_img)
							.showImageForEmptyUri(R.drawable.ic_user_img)
							.showImageOnFail(R.drawable.ic_user_img)
							.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
							.cacheInMemory(true)
							.cacheOnDisk(true)
							.considerExifParams(true)
							.build();
				}
			}
		}
		return headerOptions;
	}


	/**
	 * Memory cache is 4 * 1024 * 1024 = 4,194,304 bytes and the disk cache size is 50 * 1024 *
	 * 1024 = 52,428,800 bytes. The downloader gives up after 5,000 ms when connecting and after
	 * 30,000 ms when reading.
	 */
	public static void initConfig(Context context) {
		File cacheDir = StorageUtils.getOwnCacheDirectory(context, "sdcard_path/cache/");
		// LIFO processing loads the most recently requested image first. Three threads run at
		// priority NORM_PRIORITY - 2, which is 3. Decoded images kept in memory are limited to 480
		// by 800.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.memoryCacheExtraOptions(480, 800)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(4 * 1024 * 1024))
				.memoryCacheSize(4 * 1024 * 1024)
				.diskCacheSize(50 * 1024 * 1024)
				.discCache(new UnlimitedDiscCache(cacheDir))
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
				.writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);
	}

private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

	/**
	 * Static, so the record of shown URIs is shared by all instances and lasts for the whole
	 * process. The synchronized wrapper guards each single call, and this code only ever adds
	 * entries.
	 */
	static final  List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// A null bitmap skips everything, so the URI is not recorded and a later successful load
		// still fades in.
		if (loadedImage != null) {
			// The view is cast to ImageView, so this listener fits only image views; any other
			// view type throws ClassCastException.
			ImageView imageView = (ImageView) view;
			// A URI counts as new only while it is absent from the list. The 500 ms fade runs on
			// its first successful load, and later loads of the same URI appear without animation.
			boolean firstDisplay = !displayedImages.contains(imageUri);
			if (firstDisplay) {
				FadeInBitmapDisplayer.animate(imageView, 500);
				displayedImages.add(imageUri);
			}
		}
	}
}

}
