/*
 * Keeps cached images as files in one directory, each file named by the MD5 of its key. Trimming
 * happens only in openCache. Files there are sorted oldest modification time first and deleted
 * until the total size fits maxBytes, so files written later are not counted until the next open.
 * A lookup maps its key to a path and decodes that file through BitmapUtils. Compression defaults
 * to JPEG at quality 70 until setCompressParams changes it.
 */
package com.garvobex.utils.bitmaputils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 文件形式的图片缓存：每个key对应目录下一个文件（名字为key的MD5），
 * 打开缓存时按修改时间删除最旧的文件，直到总大小不超过上限。
 */
public class DiskLruCache {

    private final Context mContext;
    private final File mCacheDir;
    private Bitmap.CompressFormat mCompressFormat = Bitmap.CompressFormat.JPEG;
    private int mCompressQuality = 70;

    private DiskLruCache(Context context, File cacheDir) {
        mContext = context;
        mCacheDir = cacheDir;
    }

    /**
     * 打开缓存目录，超过maxBytes时先删除最旧的文件
     *
     * @return 目录不可用时为null
     */
    public static DiskLruCache openCache(Context context, File cacheDir, long maxBytes) {
        if (!cacheDir.exists())
            cacheDir.mkdirs();
        // A directory that cannot be created or written gives null, so callers must cope with
        // having no cache.
        if (!cacheDir.isDirectory() || !cacheDir.canWrite())
            return null;
        File[] files = cacheDir.listFiles();
        long total = 0;
        for (File f : files)
            total += f.length();
        if (total > maxBytes) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    // Returning the sign of the long difference avoids the overflow that casting
                    // it to int could cause.
                    long d = a.lastModified() - b.lastModified();
                    return d < 0 ? -1 : (d > 0 ? 1 : 0);
                }
            });
            // Example: 12 MB of files under a 10 MB cap deletes the oldest files until 10 MB or
            // less remain. A file that fails to delete is skipped, and its size still counts.
            for (int i = 0; i < files.length && total > maxBytes; i++) {
                long len = files[i].length();
                if (files[i].delete())
                    total -= len;
            }
        }
        return new DiskLruCache(context, cacheDir);
    }

    /**
     * @return 应用缓存目录下名为uniqueName的目录
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        return new File(context.getCacheDir(), uniqueName);
    }

    public void setCompressParams(Bitmap.CompressFormat compressFormat, int quality) {
        mCompressFormat = compressFormat;
        mCompressQuality = quality;
    }

    public boolean containsKey(String key) {
        return new File(createFilePath(key)).exists();
    }

    /**
     * @return key对应的缓存文件路径
     */
    public String createFilePath(String key) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes());
            // %032x pads with leading zeros, so every file name is exactly 32 hex characters.
            return new File(mCacheDir, String.format("%032x", new BigInteger(1, md5))).getAbsolutePath();
        } catch (NoSuchAlgorithmException e) {
            // Without MD5, the key's hashCode names the file instead.
            return new File(mCacheDir, String.valueOf(key.hashCode())).getAbsolutePath();
        }
    }

    /**
     * @param width 目标宽度，0为原图
     * @return 没有缓存或无法解码时为null
     */
    public Bitmap get(String key, int width) {
        String path = createFilePath(key);
        return new File(path).exists() ? BitmapUtils.getBitmap(mContext, path, width) : null;
    }

    public void clearCache() {
        for (File f : mCacheDir.listFiles())
            f.delete();
    }
}
