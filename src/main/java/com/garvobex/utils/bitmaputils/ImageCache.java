/*
 * Combines an optional in-memory LruCache of bitmaps with an optional DiskLruCache, both set up
 * once from an ImageCacheParams when the object is built. findOrCreateCache keeps a single
 * instance on the SLApplication object, so every later call returns that same cache.
 * addBitmapToCache stores bitmaps only in memory, while disk entries are read by key and target
 * width. A memory hit also marks the key as downloaded in ImageProgressing. Either cache may be
 * absent, and each method checks for that before using it.
 */
package com.garvobex.utils.bitmaputils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.garvobex.framwork.SLApplication;

import java.io.File;

/**
 * Image cache class
 * <p/>
 * (1) 读取图片时，先从内存中查找，如果找到直接显示，否则，
 * (2) 在本地硬盘（sd卡）中查找，如果查找到，直接显示，并且放置内存中，否则
 * (3) 在网络上查找，如果查找到，直接显示，放置内存中，并且写入本地硬盘，否则
 * (4) 直接显示默认图片
 */
public class ImageCache {

    private static final String TAG = "ImageCache";

    private static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;
    private static final int DEFAULT_COMPRESS_QUALITY = 70;

    // Default memory cache size in bytes
    private static final int DEFAULT_MEM_CACHE_SIZE = 1024 * 1024 * 2; //// 2MB
    // Default disk cache size in bytes
    private static final int DEFAULT_DISK_CACHE_SIZE = 1024 * 1024 * 20; // 20MB
    // Constants to easily toggle various caches
    private static final boolean DEFAULT_MEM_CACHE_ENABLED = true;
    private static final boolean DEFAULT_DISK_CACHE_ENABLED = true;
    private static final boolean DEFAULT_CLEAR_DISK_CACHE_ON_START = false;
    /**
     * Params are kept, but init reads their fields only once, so editing them afterwards changes
     * nothing.
     */
    private ImageCacheParams mCacheParams;
    /**
     * Null when the memory cache is disabled.
     */
    private LruCache<String, Bitmap> mMemoryCache;
    /**
     * Null when the disk cache is disabled or could not be opened.
     */
    private DiskLruCache mDiskCache;
    private Context mContext;

    public ImageCache(Context context, String uniqueName) {
        init(context, new ImageCacheParams(uniqueName));
    }

    /**
     * 创建缓冲
     *
     * @param activity
     * @param uniqueName 缓冲名字
     * @return
     */
    public static ImageCache findOrCreateCache(Context activity, String uniqueName) {
        return findOrCreateCache(activity, new ImageCacheParams(uniqueName));
    }

    /**
     * 查找 创建 缓存
     *
     * @param activity
     * @param cacheParams 缓存设置
     * @return
     */
    public static ImageCache findOrCreateCache(Context activity, ImageCacheParams cacheParams) {

        // The application context must be an SLApplication, or this cast throws
        // ClassCastException.
        SLApplication app = (SLApplication) activity.getApplicationContext();
        ImageCache imageCache = app.getImageCache();
        // Once a cache exists, the cacheParams passed here are ignored, so the first caller's
        // settings win.
        if (imageCache == null) {
            imageCache = new ImageCache(activity, cacheParams);
            app.setImageCache(imageCache);
        }
        return imageCache;
    }

    public ImageCache(Context context, ImageCacheParams cacheParams) {
        init(context, cacheParams);
    }

    /**
     * 初始化
     *
     * @param context
     * @param cacheParams
     */
    private void init(Context context, ImageCacheParams cacheParams) {
        mCacheParams = cacheParams; // 记录缓存设置

        // Set up disk cache
        File diskCacheDir = DiskLruCache.getDiskCacheDir(context, cacheParams.uniqueName);

        mContext = context;
        if (cacheParams.diskCacheEnabled) {
            mDiskCache = DiskLruCache.openCache(context, diskCacheDir, cacheParams.diskCacheSize);
            // A null result leaves the object working with the memory cache only.
            if (mDiskCache != null) {
                mDiskCache.setCompressParams(cacheParams.compressFormat,
                        cacheParams.compressQuality);
                if (cacheParams.clearDiskCacheOnStart) {
                    mDiskCache.clearCache();
                }
            }
        }

        // Set up memory cache
        if (cacheParams.memoryCacheEnabled) {
            // LruCache counts capacity in whatever unit sizeOf returns, so memCacheSize must use
            // the same unit as BUtils.getBitmapSize.
            mMemoryCache = new LruCache<String, Bitmap>(cacheParams.memCacheSize) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return BUtils.getBitmapSize(bitmap);
                }
            };
        }

    }

    /**
     * 增加图片缓存
     *
     * @param data 图片名
     * @param bmp  图片
     */
    public void addBitmapToCache(String data, Bitmap bmp) {
        // A null key or bitmap is ignored silently.
        if (data == null || bmp == null) {
            return;
        }
        // An existing entry is never replaced; call removeMemCache first to swap the bitmap under
        // a key.
        if (mMemoryCache != null && mMemoryCache.get(data) == null) {
            mMemoryCache.put(data, bmp);
        }
    }

    /**
     * 从内存中获取图片
     *
     * @param data 图片名
     * @return Bitmap 图片
     */
    public Bitmap getBitmapFromMemCache(String data) {
        if (mMemoryCache != null) {
            Bitmap memBitmap = mMemoryCache.get(data);
            if (memBitmap != null) {
                // Recording DOWNLOADED also fires any progress callback registered for this key.
                ImageProgressing.getImageProgressing().put(data, ImageProgressing.DOWNLOADED);
                return memBitmap;
            }
        }
        return null;
    }

    /**
     * 从硬盘缓存中获取图片
     *
     * @param data 图片名
     * @return Bitmap 图片
     */
    public Bitmap getBitmapFromDiskCache(String data, int width) {
        if (mDiskCache != null) {
            return mDiskCache.get(data, width); // 大部分的花费都在这个上面了
        }
        return null;
    }

    /**
     * 从硬盘缓存中获取图片文件地址
     *
     * @param key 图片名
     * @return 文件地址，没有硬盘缓存时为空字符串
     */
    public String getFilepath(String key) {
        // Callers must check for the empty string before treating the result as a path.
        return mDiskCache != null ? mDiskCache.createFilePath(key) : "";
    }

    /**
     * 清除内存
     *
     * @param data
     * @return
     */
    public boolean removeMemCache(String data) {
        if (mMemoryCache != null) {
            Bitmap memBitmap = mMemoryCache.get(data);
            // Returns true only when an entry was actually present.
            if (memBitmap != null) {
                mMemoryCache.remove(data);
                return true;
            }
        }
        return false;
    }

    /**
     * 清除所有缓冲
     */
    public void clearCaches() {

        if (mDiskCache != null) {
            mDiskCache.clearCache();
        }

        if (mMemoryCache != null) {
            mMemoryCache.evictAll();
        }

    }

    /**
     * A holder class that contains cache parameters.
     */
    public static class ImageCacheParams {
        /**
         * Names the disk cache directory, which getDiskCacheDir resolves from the context.
         */
        public String uniqueName;
        public int memCacheSize = DEFAULT_MEM_CACHE_SIZE;
        public int diskCacheSize = DEFAULT_DISK_CACHE_SIZE;
        public Bitmap.CompressFormat compressFormat = DEFAULT_COMPRESS_FORMAT;
        public int compressQuality = DEFAULT_COMPRESS_QUALITY;
        public boolean memoryCacheEnabled = DEFAULT_MEM_CACHE_ENABLED;
        public boolean diskCacheEnabled = DEFAULT_DISK_CACHE_ENABLED;
        public boolean clearDiskCacheOnStart = DEFAULT_CLEAR_DISK_CACHE_ON_START;

        public ImageCacheParams(String uName) {
            uniqueName = uName;
        }
    }
}
