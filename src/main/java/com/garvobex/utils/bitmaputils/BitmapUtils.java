/*
 * Decodes image files at a reduced width, reads their EXIF rotation, rotates bitmaps and writes
 * them back out. getBitmap first reads only the bounds and picks a power-of-two sample size. It
 * then decodes the file and scales the result exactly to the target width, keeping the aspect
 * ratio and recycling the intermediate bitmap. The Context overload forwards without using its
 * context. saveBmpToSdcard can recycle the bitmap afterwards, so a caller that passes true must
 * not use that bitmap again.
 */
package com.garvobex.utils.bitmaputils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片文件的解码、旋转与保存
 */
public class BitmapUtils {

    private static final String TAG = "BitmapUtils";

    public static Bitmap getBitmap(Context context, String path, int width) {
        return getBitmap(path, width);
    }

    /**
     * 按目标宽度解码图片，width为0时取原图
     *
     * @param path  文件路径
     * @param width 目标宽度
     * @return 解码失败时为null
     */
    public static Bitmap getBitmap(String path, int width) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        // Example: a 1000 px wide file with target 200 goes 1, 2, 4 and stops because 1000/8 = 125
        // is under 200. It decodes 250 px wide before the final scale to 200.
        int sample = 1;
        // Largest power of two that still keeps the decoded width at or above the target.
        while (width > 0 && opts.outWidth / (sample * 2) >= width) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        if (bitmap != null && width > 0 && bitmap.getWidth() > width) {
            // Height keeps the ratio and never drops below 1. Example: 250x180 scaled to width 200
            // gives 180*200/250 = 144.
            int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
            // createScaledBitmap can return the same object, and that object must not be recycled
            // here.
            if (scaled != bitmap)
                bitmap.recycle();
            bitmap = scaled;
        }
        return bitmap;
    }

    /**
     * 读取图片EXIF中的旋转角度
     *
     * @return 0、90、180或270
     */
    public static int readPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        } catch (IOException e) {
            Log.e(TAG, "readPictureDegree " + e);
        }
        // Any other orientation, a missing tag or an unreadable file all give 0.
        return 0;
    }

    /**
     * 旋转图片
     */
    public static Bitmap rotaingImageView(int degree, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 保存图片到文件，.png文件存为PNG，其余存为JPEG
     *
     * @param recycle 保存后是否回收bitmap
     */
    public static void saveBmpToSdcard(Context context, Bitmap bitmap, File file, boolean recycle) {
        Bitmap.CompressFormat format = file.getName().toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 90 applies to JPEG; PNG is lossless and ignores it.
            bitmap.compress(format, 90, out);
            out.flush();
        } catch (IOException e) {
            Log.e(TAG, "saveBmpToSdcard " + e);
        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (IOException e) {
                Log.e(TAG, "saveBmpToSdcard " + e);
            }
        }
        // The bitmap is recycled even if writing the file failed.
        if (recycle)
            bitmap.recycle();
    }
}
