package com.garvobex.utils.bitmaputils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.garvobex.framwork.R;
import com.garvobex.utils.AndroidUtils;
import com.garvobex.utils.HLPConstants;
import com.garvobex.utils.Logs;
import com.garvobex.utils.SDCardFileUtils;
import com.garvobex.utils.net.WebUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

/**
 * A simple subclass of {@link ImageResizer} that fetches and resizes images
 * fetched from a URL.
 */
public class ImageFetcher extends ImageResizer {

    // http图片存储大小 10mb
    public static final int HTTP_CACHE_SIZE = 10 * 1024 * 1024;
    private static final String TAG = "ImageFetcher";
    private static final String IMAGE_TYPE = "image";
    private static final String TEXT_TYPE = "text/html";
    // 10 min
    private static final long TEN_MIN = 10 * 60 * 1000;
    /**
     * These are two independent singletons: a fixed 120x120 thumbnail worker and a sized worker.
     */
    private static ImageFetcher mImageWorker;
    private static ImageFetcher mImageWorkerThumb;
    private DiskLruCache cache;

    /**
     * On the first call the context must be an Activity, because it is cast before use.
     */
    public static ImageFetcher getImageWorkerInstance(Context context) {
        if (mImageWorkerThumb == null) {
            mImageWorkerThumb = new ImageFetcher(context, 120, 120);
            mImageWorkerThumb.setRoundeCorner(false);// 没有圆角
            mImageWorkerThumb.setLoadingImage(R.drawable.laughing_img_icon);
            mImageWorkerThumb.setLoadingImageR(R.drawable.laughing_img_icon);
            mImageWorkerThumb.setLoadingError(R.drawable.laughing_img_icon);
            mImageWorkerThumb.setImageCache(ImageCache.findOrCreateCache((Activity) context, "http"));
        }
        return mImageWorkerThumb;
    }

    /**
     * size applies only on the first call. Later calls return the existing worker whatever size is
     * passed.
     */
    public static ImageFetcher getImageWorkerInstance(Context context, int size) {
        if (mImageWorker == null) {
            mImageWorker = new ImageFetcher(context, size, size);
            mImageWorker.setRoundeCorner(false);// 没有圆角
        }
        return mImageWorker;
    }

    /**
     * Initialize providing the target image width and height.
     *
     * @param context the context used to create the internal caches.
     * @param imageWidth  图片的宽
     * @param imageHeight  图片的高
     */
    private ImageFetcher(Context context, int imageWidth,int imageHeight) {
        super(context, imageWidth,imageHeight);
        init(context);
    }

    /**
     * Initialize providing a single target image size (used for both width and
     * height);
     *
     * @param context the context used to create the internal caches.
     * @param imageSize Maximum size for the longest dimension of the images.
     */
    private ImageFetcher(Context context, int imageSize) {
        super(context, imageSize);
        init(context);
    }

    private void init(Context context) {
        checkConnection(context);
    }

    /**
     * Simple network connection check.
     *
     * @param context
     */
    private void checkConnection(Context context) {
        final ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
            // Only logs. Downloads are still attempted without a connection.
            Log.e(TAG, "checkConnection - no connection found");
        }
    }

    /**
     * The main process method, which will be called by the ImageWorker in the AsyncTask background thread.
     *
     * @param data The data to load the bitmap, in this case, a regular http URL
     * @return The downloaded and resized bitmap
     */
    private Bitmap processBitmap(String data) {
		// DOWNLOAD_SUCCESS is recorded once the file exists, before decoding is attempted.
		final File f = downloadBitmap(mContext, data);
		Bitmap bitmap = null;
        if (f != null) {
            ImageProgressing.getImageProgressing().put(data, ImageProgressing.DOWNLOAD_SUCCESS);
            // Return a sampled down version
            bitmap = BitmapUtils.getBitmap(mContext, f.toString(), mImageWidth);
            //无法解析的图片
            if (bitmap == null) {
                // An undecodable file is deleted, so the next request downloads it again instead
                // of reusing it.
                f.delete();
            }
        }
        return bitmap;
    }

    /**
     * The main process method, which will be called by the ImageWorker in the AsyncTask background thread.
     *
     * @param data The data to load the bitmap, in this case, a regular http URL
     * @return The downloaded and resized bitmap
     */
    @Override
    protected Bitmap processBitmap(Object data) {
        // A null data becomes the string "null" here.
        return processBitmap(String.valueOf(data));
    }

    /**
     * Download a bitmap from a URL, write it to a disk and return the File
     * pointer. This implementation uses a simple disk cache.
     * 下载http图片
     * @param context 用来显示的activity
     * @param urlString 图片的url
     * @return A File pointing to the generated bitmap.
     */
    public File downloadBitmap(Context context, String urlString) {
        // A URL with and without the "?lager" suffix maps to one cache file. Progress is reported
        // under the stripped URL.
        if (urlString.endsWith("?lager")) {
            urlString = urlString.substring(0, urlString.lastIndexOf("?lager"));
        }
        // Must run before cache is used below, because getFilePath is what assigns the cache
        // field. Without a disk cache there is nowhere to save the image, so the download fails.
        File cacheFile = getFilePath(urlString);
        if (cacheFile == null) {
            ImageProgressing.getImageProgressing().put(urlString, ImageProgressing.DOWNLOAD_FAILED);
            return null;
        }
        if (cache.containsKey(urlString)) {
            //不是wifi或者小于10分钟不下载了
            if (AndroidUtils.isNetworkAvailable(mContext) != 1 || ((new Date().getTime()) - cacheFile.lastModified()) < TEN_MIN) {
                Logs.d(TAG, urlString + " 不是wifi连接或者小于10分钟 local->" + cacheFile.length());
                return cacheFile;
            }
        }
        BUtils.disableConnectionReuseIfNecessary();
        HttpURLConnection urlConnection = null;
        BufferedOutputStream out = null;
        InputStream in = null;
        try {
            final URL url = new URL(urlString);
            urlConnection = (HttpURLConnection) url.openConnection();
            String type = urlConnection.getContentType();
            // Only content types containing "image" are saved, and anything else ends in null. A
            // missing content type lands in the generic catch, which still returns any cached
            // copy.
            if (type.contains(IMAGE_TYPE)) {
                // 进度条
                int serverSize = urlConnection.getContentLength();
                // getContentLength returns -1 when the length is unknown, and that never matches a
                // file length. In that case the image is downloaded again.
                if (cache.containsKey(urlString) && cacheFile.length() == serverSize) {
                    Logs.d(TAG, url + "本地有，并且wifi连接 local->" + cacheFile.length() + " server->" + urlConnection.getContentLength() + " urlConnection.getContentType():" + urlConnection.getContentType());
                    //下载成功
                    ImageProgressing.getImageProgressing().put(urlString, ImageProgressing.DOWNLOADED);
                    return cacheFile;
                }
                in = new BufferedInputStream(urlConnection.getInputStream(), 8 * 1024);
                out = new BufferedOutputStream(new FileOutputStream(cacheFile), 8 * 1024);
                long progress = 0;
                float lastPercent = 0;
                int b;
                while ((b = in.read()) != -1) {
                    progress++;
                    // Percent equals bytes read divided by Content-Length, times 100. For example,
                    // 5000 of 200000 bytes gives 2.5, stored as 0.025. Updates go out only after
                    // more than one point of progress, so about 100 per download. With an unknown
                    // length (-1) the value is negative and nothing is published.
                    float percent = progress / Float.valueOf(serverSize) * 100;
                    if (percent - lastPercent > 1) {
                        lastPercent = percent;
                        Logs.d(TAG, url + "progress->" + progress + " b->" + b + " -->" + percent);
                        if (serverSize != 0) {
                            //更新进度条
                            ImageProgressing.getImageProgressing().put(urlString, percent / 100);
                        }
                    }
                    out.write(b);
                }
                WebUtils.saveStream(context, urlString, 0, serverSize);
                // The finally block closes out before the caller receives the file, so buffered
                // bytes are flushed to disk by then.
                return cacheFile;
            }
        } catch (final IOException e) {
            // On an IOException null is returned even if an older cached copy exists. Only the
            // generic catch below falls back to that copy.
            ImageProgressing.getImageProgressing().put(urlString, ImageProgressing.DOWNLOAD_FAILED);
            Log.e(TAG, "Error in downloadBitmap - " + e);
        } catch (Exception e) {
            ImageProgressing.getImageProgressing().put(urlString, ImageProgressing.DOWNLOAD_FAILED);
            Log.e(TAG, "Error in downloadBitmap not io.." + "- " + e);
            if (cache.containsKey(urlString)) {
                return cacheFile;
            }
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (final IOException e) {
                Log.e(TAG, "Error in downloadBitmap - " + e);
            }
        }
        return null;
    }

    /**
     * @param is
     * @return
     */
    public static Bitmap readBitMap(InputStream is) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 stores 2 bytes per pixel and no alpha. A 1000x1000 image therefore takes about 2
        // MB instead of 4 MB.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // 获取资源图片
        return BitmapFactory.decodeStream(is, null, opt);
    }

    /**
     * 获取存储地址
     *
     * @param urlString 图片的url
     * @return A File pointing to the generated bitmap.
     */
    public File getFilePath(String urlString) {
        // 初始化cache
        File cacheDir = DiskLruCache.getDiskCacheDir(mContext, "http");
        // The http disk cache is reopened on every call and the field replaced. Returns null if it
        // cannot be opened.
        cache = DiskLruCache.openCache(mContext, cacheDir, HTTP_CACHE_SIZE);
        return cache == null ? null : new File(cache.createFilePath(urlString));
    }

    /**
     * 保存图片到sd卡
     *
     * @param path
     * @throws FileNotFoundException
     */
    public void save(String path) throws FileNotFoundException {
        // The "?lager" suffix is not stripped here, so pass the same form downloadBitmap used as
        // its key.
        File filepath = this.getFilePath(path);
        if (filepath == null || !filepath.exists()) {
            AndroidUtils.Toast(mContext, "文件正在加载，请稍后保存!");
        } else {
            // The copy is always named .jpg, whatever the downloaded format was.
            SDCardFileUtils.copy(filepath.toString(), HLPConstants.SD_CAMERA_PATH + System.currentTimeMillis() + ".jpg");
        }
    }
}
