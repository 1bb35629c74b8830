package com.obnonia.commonlibs.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.obnonia.commonlibs.utils.CommonLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The two levels of the picture cache: decoded bitmaps in memory (an LRU bounded by size), and
 * the downloaded bytes on disk in a directory of the app's cache, one file per URL.
 */
public class ImageCache {

    private static final int DEFAULT_DISK_CACHE_SIZE = 10 * 1024 * 1024;

    /**
     * Where the disk level lives and how much memory the memory level may take.
     */
    public static class ImageCacheParams {
        File diskCacheDir;
        int memCacheSizeKb = 5 * 1024;
        int diskCacheSize = DEFAULT_DISK_CACHE_SIZE;

        public ImageCacheParams(Context context, String diskCacheDirectoryName) {
            diskCacheDir = new File(context.getCacheDir(), diskCacheDirectoryName);
        }

        /**
         * The share of the VM's maximum memory (0.01 to 0.8) that the memory level may use.
         */
        public void setMemCacheSizePercent(float percent) {
            if (percent < 0.01f || percent > 0.8f) {
                throw new IllegalArgumentException("setMemCacheSizePercent - percent must be "
                        + "between 0.01 and 0.8 (inclusive)");
            }
            memCacheSizeKb = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
        }
    }

    private final LruCache<String, Bitmap> mMemoryCache;
    private final File mDiskDir;
    private final int mDiskCacheSize;
    private volatile boolean mDiskOpen;

    public ImageCache(ImageCacheParams params) {
        mMemoryCache = new LruCache<String, Bitmap>(params.memCacheSizeKb) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                int kb = bitmap.getByteCount() / 1024;
                return kb == 0 ? 1 : kb;
            }
        };
        mDiskDir = params.diskCacheDir;
        mDiskCacheSize = params.diskCacheSize;
        mDiskOpen = mDiskDir.isDirectory() || mDiskDir.mkdirs();
        if (!mDiskOpen) {
            CommonLog.w("image disk cache not available: " + mDiskDir);
        }
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

    public void addBitmapToMemCache(String key, Bitmap bitmap) {
        if (key != null && bitmap != null && mMemoryCache.get(key) == null) {
            mMemoryCache.put(key, bitmap);
        }
    }

    /**
     * The disk file of a key if it is cached, else null.
     */
    public File getDiskFile(String key) {
        if (!mDiskOpen) {
            return null;
        }
        File file = fileFor(key);
        return file.isFile() ? file : null;
    }

    /**
     * Copies the stream into the disk level under key and returns the file, or null when the disk
     * level is closed. The bytes go to a temporary file first, so a broken download leaves no entry.
     */
    public File putToDisk(String key, InputStream in) throws IOException {
        if (!mDiskOpen) {
            return null;
        }
        File file = fileFor(key);
        File tmp = new File(mDiskDir, file.getName() + ".tmp");
        OutputStream out = new FileOutputStream(tmp);
        try {
            byte[] buf = new byte[8 * 1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            out.close();
        }
        if (!tmp.renameTo(file)) {
            tmp.delete();
            throw new IOException("cannot store " + file);
        }
        return file;
    }

    /**
     * Brings the disk level within its size: the least recently written files go first, and
     * leftovers of broken downloads are removed.
     */
    public void flush() {
        if (!mDiskOpen) {
            return;
        }
        File[] files = mDiskDir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        long total = 0;
        for (File f : files) {
            total += f.length();
            if (f.getName().endsWith(".tmp") || total > mDiskCacheSize) {
                f.delete();
            }
        }
    }

    /**
     * Flushes and closes the disk level; later loads fetch from the network again.
     */
    public void close() {
        flush();
        mDiskOpen = false;
    }

    private File fileFor(String key) {
        return new File(mDiskDir, hashKey(key));
    }

    static String hashKey(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(key.hashCode());
        } catch (IOException e) {
            return String.valueOf(key.hashCode());
        }
    }
}
