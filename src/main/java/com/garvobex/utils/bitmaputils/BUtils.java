/*
 * Small helpers for image caching and download: bitmap byte size and an HTTP keep-alive switch.
 */
package com.garvobex.utils.bitmaputils;

import android.graphics.Bitmap;
import android.os.Build;

/**
 * 图片缓存与下载用的小工具
 */
public class BUtils {

    /**
     * @return bitmap占用的字节数
     */
    public static int getBitmapSize(Bitmap bitmap) {
        // Row stride times height, so any padding at the end of each row is counted too.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * Froyo之前HttpURLConnection复用连接有bug，关闭keep-alive
     */
    public static void disableConnectionReuseIfNecessary() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            System.setProperty("http.keepAlive", "false");
        }
    }
}
