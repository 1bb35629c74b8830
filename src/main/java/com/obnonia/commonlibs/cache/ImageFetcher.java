package com.obnonia.commonlibs.cache;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import com.obnonia.commonlibs.net.AsyncTask;
import com.obnonia.commonlibs.utils.CommonLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads a picture given by its URL into an ImageView: from the memory level of the cache if it is
 * there, else in the background from the disk level, else from the network (the bytes are then
 * kept on disk). The picture is decoded no larger than needed for the size given at construction.
 * Until it arrives the view shows the placeholder resource.
 */
public class ImageFetcher implements ImageLoader {

    private static final int FADE_IN_TIME = 200;
    private static final int TIMEOUT = 10 * 1000;

    private final Resources mResources;
    private final int mImageWidth;
    private final int mImageHeight;
    private ImageCache mImageCache;
    private boolean mFadeInBitmap = true;
    private volatile boolean mExitTasksEarly = false;

    public ImageFetcher(Context context, int imageWidth, int imageHeight) {
        mResources = context.getResources();
        mImageWidth = imageWidth;
        mImageHeight = imageHeight;
    }

    public void setImageFadeIn(boolean fadeIn) {
        mFadeInBitmap = fadeIn;
    }

    public void addImageCache(ImageCache.ImageCacheParams cacheParams) {
        mImageCache = new ImageCache(cacheParams);
    }

    /**
     * While set, loads under way give up and deliver nothing (the screen is going away).
     */
    public void setExitTasksEarly(boolean exitTasksEarly) {
        mExitTasksEarly = exitTasksEarly;
    }

    @Override
    public void loadImage(Object data, ImageView imageView, int resid) {
        if (data == null) {
            cancelWork(imageView);
            imageView.setImageResource(resid);
            return;
        }
        String key = String.valueOf(data);
        Bitmap bitmap = mImageCache == null ? null : mImageCache.getBitmapFromMemCache(key);
        if (bitmap != null) {
            cancelWork(imageView);
            imageView.setImageBitmap(bitmap);
            return;
        }
        BitmapWorkerTask running = getBitmapWorkerTask(imageView);
        if (running != null) {
            if (key.equals(running.mKey)) {
                return;
            }
            running.cancel(true);
        }
        BitmapWorkerTask task = new BitmapWorkerTask(key, imageView);
        Drawable placeholder = resid == 0 ? new ColorDrawable(Color.TRANSPARENT)
                : mResources.getDrawable(resid);
        imageView.setImageDrawable(new AsyncDrawable(placeholder, task));
        task.execute();
    }

    public void flushCache() {
        new CacheTask(false).execute();
    }

    public void closeCache() {
        new CacheTask(true).execute();
    }

    private static void cancelWork(ImageView imageView) {
        BitmapWorkerTask task = getBitmapWorkerTask(imageView);
        if (task != null) {
            task.cancel(true);
        }
    }

    private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        if (imageView != null && imageView.getDrawable() instanceof AsyncDrawable) {
            return ((AsyncDrawable) imageView.getDrawable()).mTask.get();
        }
        return null;
    }

    /**
     * The placeholder shown while a load runs; it remembers which load the view waits for.
     */
    private static class AsyncDrawable extends InsetDrawable {
        final WeakReference<BitmapWorkerTask> mTask;

        AsyncDrawable(Drawable placeholder, BitmapWorkerTask task) {
            super(placeholder, 0);
            mTask = new WeakReference<BitmapWorkerTask>(task);
        }
    }

    private class BitmapWorkerTask extends AsyncTask<Void, Void, Bitmap> {
        final String mKey;
        private final WeakReference<ImageView> mImageView;

        BitmapWorkerTask(String key, ImageView imageView) {
            mKey = key;
            mImageView = new WeakReference<ImageView>(imageView);
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            if (isCancelled() || mExitTasksEarly) {
                return null;
            }
            try {
                Bitmap bitmap;
                File file = mImageCache == null ? null : mImageCache.getDiskFile(mKey);
                if (file != null) {
                    bitmap = decode(file, null);
                } else {
                    HttpURLConnection conn = (HttpURLConnection) new URL(mKey).openConnection();
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    try {
                        if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                            CommonLog.w("image " + mKey + ": HTTP " + conn.getResponseCode());
                            return null;
                        }
                        InputStream in = conn.getInputStream();
                        try {
                            file = mImageCache == null ? null : mImageCache.putToDisk(mKey, in);
                            bitmap = file != null ? decode(file, null) : decode(null, readAll(in));
                        } finally {
                            in.close();
                        }
                    } finally {
                        conn.disconnect();
                    }
                }
                if (bitmap != null && mImageCache != null) {
                    mImageCache.addBitmapToMemCache(mKey, bitmap);
                }
                return bitmap;
            } catch (IOException e) {
                CommonLog.w("image " + mKey + ": " + e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            ImageView imageView = mImageView.get();
            if (bitmap == null || mExitTasksEarly || imageView == null
                    || getBitmapWorkerTask(imageView) != this) {
                return;
            }
            Drawable drawable = new BitmapDrawable(mResources, bitmap);
            if (mFadeInBitmap) {
                TransitionDrawable fade = new TransitionDrawable(new Drawable[] {
                        new ColorDrawable(Color.TRANSPARENT), drawable });
                imageView.setImageDrawable(fade);
                fade.startTransition(FADE_IN_TIME);
            } else {
                imageView.setImageDrawable(drawable);
            }
        }
    }

    /**
     * Decodes from the file, or else the bytes, scaled down by a power of two while it stays at
     * least the requested size.
     */
    private Bitmap decode(File file, byte[] bytes) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decodeWith(file, bytes, options);
        int sample = 1;
        if (mImageWidth > 0 && mImageHeight > 0) {
            while (options.outWidth / (sample * 2) >= mImageWidth
                    && options.outHeight / (sample * 2) >= mImageHeight) {
                sample *= 2;
            }
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        return decodeWith(file, bytes, options);
    }

    private static Bitmap decodeWith(File file, byte[] bytes, BitmapFactory.Options options) {
        return file != null ? BitmapFactory.decodeFile(file.getPath(), options)
                : BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8 * 1024];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private class CacheTask extends AsyncTask<Void, Void, Void> {
        private final boolean mClose;

        CacheTask(boolean close) {
            mClose = close;
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (mImageCache != null) {
                if (mClose) {
                    mImageCache.close();
                } else {
                    mImageCache.flush();
                }
            }
            return null;
        }
    }
}
