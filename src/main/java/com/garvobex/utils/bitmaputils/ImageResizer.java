/*
 * Decodes a local image file for an ImageWorker, using a power-of-two sample size fitted to a
 * requested width and height. The decoded bitmap is not scaled exactly to that size afterwards.
 * The single-size constructor asks for a square.
 */
package com.garvobex.utils.bitmaputils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 按指定宽高采样解码本地图片的ImageWorker
 */
public class ImageResizer extends ImageWorker {

    public ImageResizer(Context context, int imageWidth, int imageHeight) {
        super(context);
        mImageWidth = imageWidth;
        mImageHeight = imageHeight;
    }

    public ImageResizer(Context context, int imageSize) {
        this(context, imageSize, imageSize);
    }

    /**
     * @param data 图片文件路径
     */
    @Override
    protected Bitmap processBitmap(Object data) {
        String path = String.valueOf(data);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        // Example: 1600x1200 with target 400x400 goes to sample 2, then stops because 1200/4 = 300
        // is under 400, so it decodes at 800x600. A zero size keeps the full size.
        int sample = 1;
        // Halves while both sides stay at or above the requested size.
        while (mImageWidth > 0 && mImageHeight > 0
                && opts.outWidth / (sample * 2) >= mImageWidth
                && opts.outHeight / (sample * 2) >= mImageHeight) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }
}
