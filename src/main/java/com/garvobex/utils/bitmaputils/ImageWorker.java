/*
 * Loads bitmaps into ImageViews in the background. A memory-cache hit is shown at once; a miss
 * becomes a TaskInfo on a shared blocking queue, which up to five lazily started WorkThreads
 * drain. Each task tries a local file first, then the subclass's processBitmap, caches the result,
 * and posts WAIT, START, FINISH or ERROR to mHandler. mHandler calls the listener and sets the
 * image or error image on the handler's thread. The view's R.string.image_url tag must match the
 * task's data for a finished image to be shown. clear() drops the caches, pending tasks and
 * workers.
 */
package com.garvobex.utils.bitmaputils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.garvobex.framwork.R;
import com.garvobex.framwork.SLApplication;
import com.garvobex.utils.Logs;
import com.garvobex.utils.SDCardFileUtils;

import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

@SuppressLint("NewApi")
public abstract class ImageWorker {
	
	/**
	 * Receives each status constant with its task, called from mHandler's dispatchMessage.
	 */
	public  interface LoadingListener{
		public void loadingCallBack(int status,TaskInfo task);
	}
	public static final int WAIT=0;
	public static final int START=1;
	public static final int FINISH=2;
	public static final int ERROR=3;
	/**
	 * Marks "no error resource given": WAIT then sets no placeholder, and ERROR falls back to
	 * mLoadingError.
	 */
	public static final int DEFULT_ERROR_ICON = -1;

    private static final String TAG = "ImageWorker";
    private static final int FADE_IN_TIME = 200;
    
    private ImageCache mImageCache;
    private Bitmap mLoadingBitmap;
    private Bitmap mRectangleLoadingBitmap;
    private Bitmap mLoadingError;
    protected Context mContext;
    private LoadingListener mLoadingListener;
    /**
     * Shared by all workers: loadImage adds tasks, workers take them, and clearTask and clear drop
     * pending ones.
     */
    private BlockingQueue<TaskInfo> mTaskQueue = new LinkedBlockingQueue<TaskInfo>();
    /**
     * Its size is compared with mWorkThreadSize to decide whether loadImage starts another worker;
     * clear() empties it so later loads start new workers.
     */
    private List<WorkThread> mWorkThread = new Vector<WorkThread>();
    /**
     * Cap on worker threads. They are started lazily in loadImage and loop until clear().
     */
    private int mWorkThreadSize = 5;
    protected int mImageHeight;
    protected int mImageWidth;
    /**
     * One Matrix, created on first use, is passed for every ImageViewTouchBase image.
     */
    private Matrix imageMatrix;
    protected boolean isRoundeCorner;
    
    /***
     * 是否剪切成圆角
     * @return
     */
    public boolean isRoundeCorner() {
		return isRoundeCorner;
	}
	public void setRoundeCorner(boolean isRoundeCorner) {
		this.isRoundeCorner = isRoundeCorner;
	}
	
	protected Object mAdapter;
    
	/***
	 * 工作线程
	 */
    private class WorkThread extends Thread{
    	
    	
		@Override
		public void run() {
			while (true) {
				try {
					// Blocks until a task is queued, so idle workers wait instead of spinning. Each
					// worker keeps its own task.
					TaskInfo task = mTaskQueue.take();
					if (task == null)
						return;
					// START is posted before the task runs, so the handler sees START ahead of
					// that task's FINISH or ERROR.
					Message msg = Message.obtain();
					msg.obj = task;
					msg.what = START;
					mHandler.sendMessage(msg);
					task.run();
					Logs.d("imageloading",  "============"+count++);
				} catch (InterruptedException e) {
					// clear() interrupts the workers it drops, and each of them ends here.
					return;
				}
			}
		}
    	
    }
   
    public TaskInfo task; 
    public int i=0; 
    int count = 0;
    /***
     * 任务
     */
    public class TaskInfo implements Runnable{
    	public String data;
    	public ImageView imageView;
    	public int arg0;
    	public int arg1;
    	public Bitmap bmp;
    	/**
    	 * A task whose errorImg is left at this default gets mLoadingError when it fails.
    	 */
    	public int errorImg=DEFULT_ERROR_ICON;
    	public boolean drawableFlag;

    /**
     * WAIT is handled later on mHandler's thread, so when loadImage runs on that same thread the
     * fields it sets are in place by then.
     */
    public TaskInfo(){
    	Message msg = Message.obtain();
    	msg.what = WAIT;
    	msg.obj = this;
    	mHandler.sendMessage(msg);
    }
    		public void run() {
			String key = String.valueOf(data);
			Logs.d("imageloading",  "============11"+count++);
			Bitmap bitmap = null;
			// Paths under external storage or the app cache directory are decoded straight from
			// disk and marked DOWNLOADED in ImageProgressing.
			if(key.contains(Environment.getExternalStorageDirectory().getAbsolutePath())|| key.contains(mContext.getCacheDir().getAbsolutePath())){
				bitmap =BitmapUtils.getBitmap(mContext, key, 300) ;
			ImageProgressing.getImageProgressing().put(key, ImageProgressing.DOWNLOADED);
			}
			// Falls back to the subclass fetch only when the local decode gave nothing and there
			// is a view to fill.
			if(bitmap == null && imageView!=null)
				bitmap = processBitmap(data);
			// Cached under String.valueOf(data), the same key the load methods look up in the
			// memory cache.
			if(bitmap!=null&&mImageCache!=null)
				mImageCache.addBitmapToCache(key, bitmap);
				// These lines run whether or not the bitmap was cached; a null bitmap leads to
				// ERROR.
				bmp =  bitmap ;
				Message msg = Message.obtain();
				if(bmp!=null){
					msg.what = FINISH;
					msg.obj = this;
					mHandler.sendMessage(msg);
				}else{
					msg.what = ERROR;
					msg.obj = this;
					mHandler.sendMessage(msg);
				}
		}
		@Override
		public String toString() {
			return "TaskInfo [data=" + data + ", imageView=" + imageView + ", arg0=" + arg0 + ", arg1=" + arg1
					+ ", bmp=" + bmp + ", ]";
		}
    }

    protected  Handler  mHandler = new Handler(){
    	
    	// Overriding dispatchMessage routes every message here, bypassing handleMessage and any
    	// callback.
    	public void dispatchMessage(Message msg) {
    		TaskInfo info = (TaskInfo) msg.obj;
    		switch (msg.what) {
			case START:
				if (mLoadingListener != null){
					mLoadingListener.loadingCallBack(START,info);
				}
				break;
			// While a task waits, a given errorImg is shown as its placeholder.
			case WAIT:
				if (mLoadingListener != null)
					mLoadingListener.loadingCallBack(WAIT,info);
				if (DEFULT_ERROR_ICON!=info.errorImg ){
					info.imageView.setImageResource(info.errorImg);
				}
				break;
			case FINISH:
				if (mLoadingListener != null)
					mLoadingListener.loadingCallBack(FINISH,info);
				if (info ==null )
					break;
				ImageView imageView = info.imageView;
				Bitmap bitmap = info.bmp;
				if (bitmap == null || imageView == null) {
					break;
				}
				// A reused view tagged with another URL keeps its own image.
				Object url = imageView.getTag(R.string.image_url);
				// Example: a recycled view tagged with URL A is re-tagged with URL B; A's FINISH
				// has data A, which differs from B, so it is dropped.
				if (url != null && !url.equals(info.data))
					break;
				Logs.i("ImageWorker","loading success");
				// drawableFlag is true only for tasks queued by loadImageSrc, which are shown as a
				// BitmapDrawable.
				if(info.drawableFlag)
					setImageBitmapDrawable(imageView, bitmap, info.data);
				else
					setImageBitmap(imageView, bitmap, info.data);
				break;
			case ERROR:
				Logs.i("ImageWorker","loading error");
				// With a listener set, the error image is left to the listener and not applied
				// here.
				if (mLoadingListener != null)
					mLoadingListener.loadingCallBack(ERROR,info);
				else if (info !=null ){
					ImageView imageErrorView = info.imageView;
					if(DEFULT_ERROR_ICON==info.errorImg)
						setImageBitmap(imageErrorView, mLoadingError, null);
					else 
						imageErrorView.setImageResource(info.errorImg);
				}
				break;
			default:
				break;
			}
    	};
    };
	

	/***
	 * 初始化ImageWorker
	 * 
	 * @param context
	 */
    protected ImageWorker(Context context){
    	this.mContext = context;
    }
    
    public LoadingListener getLoadingListener() {
		return mLoadingListener;
	}
	public void setLoadingListener(LoadingListener mLoadingListener) {
		this.mLoadingListener = mLoadingListener;
	}
	/**
     * 通过图片URL显示图片
     * @param imgUrl 地址URL  
     * @param view 显示图片的View
     * @param defaultBmp 错误时要显示的默认图片（-1显示默认图片）
     */
    public void loadImageDefault(String imgUrl,ImageView view,int defaultBmp){
    	// Passing true for isDefault means a cache miss queues a background load.
    	loadImageInCacheOrServer(imgUrl, view, defaultBmp, true,true,false);
    }


    /***
     * 通过图片url显示图片
     * @param imgUrl
     * @param imageView
     * @param defaultImg
     * @param setLoading
     */
    public void loadImageInCacheOrServer(String imgUrl,ImageView imageView,int defaultImg,boolean setLoading){
    	// Tagging the view lets the FINISH branch reject results for URLs this view no longer
    	// shows.
    	imageView.setTag(R.string.image_url, imgUrl);
    	this.loadImageInCacheOrServer(imgUrl,imageView,defaultImg,setLoading,true,false);
    }
    public void loadImageInCacheOrServer(String imgUrl,ImageView view,int defaultBmp,boolean isDefault,boolean showDefultDrawable,boolean beforeLoadingShowThumb){
    	long t1 = System.currentTimeMillis();
    	// A null view or an empty URL leaves the view untouched.
    	if (null==view)
			return;
    	l("loadImage:"+imgUrl);
    	if(!TextUtils.isEmpty(imgUrl)){
    		// The cache is resolved lazily: the application's cache first, then the "http" cache.
    		if(null==mImageCache)
    			mImageCache = ((SLApplication)mContext.getApplicationContext()).getImageCache();
    		if(mImageCache==null){
				this.mImageCache = ImageCache.findOrCreateCache(mContext, "http");
			}			
    		l("loadingImageView time1---1----------------:"+(System.currentTimeMillis()-t1));
    		// Only the memory cache is checked on the calling thread; any slower lookup is left to
    		// a worker.
    		Bitmap bmp = mImageCache.getBitmapFromMemCache(imgUrl);
    		l("loadingImageView time1------2-------------:"+(System.currentTimeMillis()-t1));
    		if(bmp != null){
    			Log.v("lauguing", "loadimagegetview..."+bmp.getWidth()+"|"+bmp.getHeight()+"  url:"+imgUrl);
    			setImageBitmap(view, bmp, imgUrl);
    			l("loadingImageView time1-------3------------:"+(System.currentTimeMillis()-t1));
    		}else {
				// With isDefault false a miss queues nothing and leaves the view as it was.
				if (isDefault) {
					loadImage(imgUrl, view, 0, 0, defaultBmp,
							false);
				}
			}
    		l("loadingImageView time1-------------------:"+(System.currentTimeMillis()-t1));
    	}
    }
    private void l(String string) {
    	Logs.d(TAG, string);
	}
    /**
     * Runs on a worker thread and returns the bitmap for the task's data; returning null leads to
     * ERROR.
     */
    protected abstract Bitmap processBitmap(Object data);
    
    
    /**
     * 通过图片URL显示图片，使用drawable显示
     * @param imgUrl 地址URL
     * @param view    显示图片的View
     * @param errorRes 错误时要显示的默认图片
     */
    public void loadImageSrc(String imgUrl,ImageView view,int errorRes,boolean isDefault,boolean showDefultDrawable){
    	// The tag is set before the empty check, so a result still pending for an earlier URL
    	// stops matching this view.
    	view.setTag(R.string.image_url, imgUrl);
		if (TextUtils.isEmpty(imgUrl))
			return;
		if (null==mImageCache)
			mImageCache = ((SLApplication)mContext.getApplicationContext()).getImageCache();
		if(mImageCache==null){
			this.mImageCache = ImageCache.findOrCreateCache(mContext, "http");
		}	
		Bitmap bmp = mImageCache.getBitmapFromMemCache(imgUrl);
		if(bmp != null){
			Log.v("lauguing", "loadimagegetview..."+bmp.getWidth()+"|"+bmp.getHeight()+"  url:"+imgUrl);
			setImageBitmapDrawable(view, bmp, imgUrl);
		}else if (isDefault){
			loadImage(imgUrl, view, 0, 0, errorRes,true);
		}
    }
    
    /**
     * Both callers pass 0 for arg0 and arg1; the task only stores them.
     */
    private void loadImage(String data,ImageView imageView,final int arg0,final int arg1,int errorImg,boolean drawableflag) {
    	TaskInfo task = new TaskInfo();
		task.data = data;
		task.imageView = imageView;
		task.arg0 = arg0;
		task.arg1 = arg1;
		task.errorImg = errorImg;
		task.drawableFlag=drawableflag;
		mTaskQueue.add(task);
		// Example: the first five calls each start a worker; the sixth only enqueues, and an idle
		// worker picks it up.
		if(mWorkThreadSize > mWorkThread.size()){
			WorkThread thread = new WorkThread();
			mWorkThread.add(thread);
			thread.start();
		}
	}

    public void setLoading(ImageView imageView){
    	setImageBitmap(imageView, mLoadingBitmap, null);
    }
    /**
     * 如果有圆角的圆角切边图片
     * @param imageView
     */
    public void setRectangleLoading(ImageView imageView){
    	setImageBitmap(imageView, mRectangleLoadingBitmap, null);
    }
    public Bitmap getBitamp(Object data){
    	Bitmap bitmap = null;
    	if(mImageCache!=null)
    		bitmap=mImageCache.getBitmapFromMemCache(String.valueOf(data));
    	return bitmap;
    }
    
    /**设置加载图片
     * @param bitmap
     */
    public void setLoadingImage(Bitmap bitmap){
        mLoadingBitmap = bitmap;
    }
    public void setLoadingImageR(Bitmap bitmap){
        mRectangleLoadingBitmap = bitmap;
    }
    /**
     * The resource-id setters decode only while the bitmap is unset; the Bitmap setters always
     * overwrite.
     */
    public void setLoadingImage(int resId) {
    	if(mLoadingBitmap == null)
    		mLoadingBitmap = readBitMap(mContext,resId);
    }
    public void setLoadingImageR(int resId) {
		if(mRectangleLoadingBitmap==null){
			mRectangleLoadingBitmap = readBitMap(mContext,resId);
		}
    }
    
    /**错误时显示的图片
     * @param bitmap
     */
    public void setLoadingError(Bitmap bitmap) {
        mLoadingError = bitmap;
    }
    public void setLoadingError(int resId) {
    	if(mLoadingError == null)
    		mLoadingError = readBitMap(mContext,resId);
    }
    
    /**
     * 图片缓存类
     * @param cacheCallback
     */
    public void setImageCache(ImageCache cacheCallback) {
        mImageCache = cacheCallback;
    }
    
    public ImageCache getImageCache(){
    	return mImageCache;
    }

    public void setImageBitmap(ImageView imageView, Bitmap bitmap,Object imgUrl) {
		// Touch-zoom views get a white background and the shared matrix; other views are first
		// resized by setImageLayout.
		imageView.setBackgroundResource(R.drawable.image_press);
		if(imageView instanceof ImageViewTouchBase){
			imageView.setBackgroundResource(R.color.white);
			if(imageMatrix==null)
				imageMatrix = new Matrix();
			((ImageViewTouchBase)imageView).setImageBitmap(bitmap, imageMatrix, -1.0F, -1.0F);
		}else{
			setImageLayout(imageView, bitmap);
			imageView.setImageBitmap(bitmap);
		}
		imageView.invalidate();
	}
    
    /***
     * 按标签设置ImageView的宽与高（与图片相同或按屏幕宽度缩放）
     * @param imageView
     * @param bitmap
     */
	private void setImageLayout(ImageView imageView, Bitmap bitmap) {
    	Logs.d(TAG,"imageView.getTag(R.string.image_tag_w_h"+imageView.getTag(R.string.image_tag_w_h));
		// Resizing happens only when the view carries an ImageLayoutType tag; otherwise layout
		// params are untouched.
		if(imageView.getTag(R.string.image_tag_w_h) instanceof ImageLayoutType){
			int w = bitmap.getWidth();
			int h= bitmap.getHeight();
			ImageLayoutType imageTag = (ImageLayoutType) imageView.getTag(R.string.image_tag_w_h);
			switch (imageTag) {
			case displayByBitmap:
				imageView.getLayoutParams().width=w;
				imageView.getLayoutParams().height=h;
				break;
			case displayByScreen:
				int screenWidth = SLApplication.WIDTH;
				imageView.getLayoutParams().width=screenWidth;
				// Example: a 400x300 bitmap on a 1080-pixel-wide screen gives height 300*1080/400
				// = 810; a zero-width bitmap would throw ArithmeticException.
				imageView.getLayoutParams().height=h*screenWidth/w;
				break;
			default:
				break;
			}
		}
	}
	public void setImageBitmapDrawable(ImageView imageView, Bitmap bitmap,Object imgUrl) {
		// Same as setImageBitmap except touch-zoom views get a black background, others get a
		// BitmapDrawable, and no invalidate follows.
		imageView.setBackgroundResource(R.drawable.image_press);
		if(imageView instanceof ImageViewTouchBase){
			imageView.setBackgroundResource(R.color.black);
			if(imageMatrix==null)
				imageMatrix = new Matrix();
			((ImageViewTouchBase)imageView).setImageBitmap(bitmap, imageMatrix, -1.0F, -1.0F);
		}else{
			BitmapDrawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
			setImageLayout(imageView, bitmap);
			imageView.setImageDrawable(drawable);
		}
	}
	
    /**
     * Only queued tasks are dropped; running tasks still post FINISH or ERROR.
     */
    public void clearTask(){
    	mTaskQueue.clear();
    }
    
    /**
     * mImageCache must already be set, by an earlier load or setImageCache. A worker busy with a
     * task still posts its result, then exits at its next take() if its interrupt flag is still
     * set.
     */
    public void clear(){
    	getImageCache().clearCaches();
    	mTaskQueue.clear();
    	for (WorkThread thread : mWorkThread)
    		thread.interrupt();
    	mWorkThread.clear();
    }
    
    /** 
     * 根据资源ID获取Bitmap对象
     * @param context
     * @param resId 资源ID
     * @return data
     */
	public static Bitmap readBitMap(Context context,int resId){  
         BitmapFactory.Options opt = new BitmapFactory.Options();  
         // RGB_565 uses two bytes per pixel instead of four for ARGB_8888, dropping alpha.
         opt.inPreferredConfig = Bitmap.Config.RGB_565;   
         opt.inPurgeable = true;  
         opt.inInputShareable = true;  
         InputStream is = context.getResources().openRawResource(resId);  
         // The finally block closes the resource stream even if decoding throws.
         try {
             return BitmapFactory.decodeStream(is,null,opt);
         } finally {
             try {
                 is.close();
             } catch (IOException e) {
                 e.printStackTrace();
             }
         }
    }
    
    /**
     * 清除key对应的缓存，并用本地图片替换
     * @param key  
     * @param loaclPath
     */
    public void clearImageByKey(String key,String loaclPath){
    	// The memory entry is swapped for the decoded local file, and the disk-cache file for the
    	// key is replaced by a copy of it. With an empty path both entries are only removed.
    	mImageCache.removeMemCache(key);
    	if(!TextUtils.isEmpty(loaclPath)){
    		Bitmap bitmap =  BitmapUtils.getBitmap(loaclPath, 200);
    		if(null!=bitmap)
    			mImageCache.addBitmapToCache(key, bitmap);
    	}
		File cacheDir = DiskLruCache.getDiskCacheDir(mContext, "http");
		// 10 MB
		DiskLruCache cacheHttp = DiskLruCache.openCache(mContext, cacheDir, ImageFetcher.HTTP_CACHE_SIZE);
		if(null!=cacheHttp){
			File cacheFile = new File(cacheHttp.createFilePath(key));
			if(cacheFile.exists())
				cacheFile.delete();
			if(!TextUtils.isEmpty(loaclPath))
				SDCardFileUtils.copy(loaclPath, cacheFile.toString());
		}
    }
}
