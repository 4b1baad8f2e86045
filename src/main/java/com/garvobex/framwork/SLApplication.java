package com.garvobex.framwork;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;

import com.garvobex.framwork.BaseHelper.IHelper;
import com.garvobex.utils.AndroidUtils;
import com.garvobex.utils.Logs;
import com.garvobex.utils.bitmaputils.ImageCache;
import com.garvobex.utils.net.AccountApi;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * @description application is the father of all other applications
 * 基app
 *
 */
public abstract class SLApplication extends Application implements IHelper {

	/**
	 * Created while the application object is constructed, so it is bound to that thread's looper,
	 * and posted work runs there.
	 */
	public Handler handler = new Handler();
	/**
	 * 运行时图片缓存
	 */
	private ImageCache imageCacheobj;

	private MainActivity mainActivity;

	/**
	 * Null until a MainActivity passes through addActivity, and null again after appFinish.
	 */
	public MainActivity getMainActivity() {
		return mainActivity;
	}

	/**
	 * API表
	 */
	public static final String API = "api";

	public static final String _TABLE_CITY = "_city";

	public static final String RESTART_APP = "restart_app";// 再次重启入口
	/**
	 * 自定义网络api数据表
	 */
	public static final String CREATE_API_TABLE = "CREATE TABLE " + API
			+ " ( id INTEGER  PRIMARY KEY,"
			+ "  param TEXT,"
			+ "  state INTEGER," + "   result TEXT, message TEXT);";
	
	public static final String CREATE_CITY_TABLE = "CREATE TABLE " + _TABLE_CITY
			+ " ( city TEXT PRIMARY KEY," + " province TEXT,"
			+ " code INTEGER," + " state INTEGER, quhao TEXT);";

	/**
	 * The two arrays are not index-aligned. TABLES_NAME lists only API, while TABLES_CREATER also
	 * creates the city table.
	 */
	public static String[] TABLES_CREATER = null;

	public static String[] TABLES_NAME = null;
	static {
		TABLES_NAME = new String[] { API, };

		TABLES_CREATER = new String[] { CREATE_API_TABLE, CREATE_CITY_TABLE,};
	}

	/**
	 * api
	 */
	public static final String api = "api";
	/**
	 * db 文件的文件夹名
	 */
	public static final String db = "db";

	/**
	 * http file
	 */
	public static final String http_file = "http";
	/**
	 * temp
	 */
	public static final String temp = "temp";
	/**
	 * 文件缓存
	 */
	public static File mHttpFile;

	/** 封面图片 */
	public static final String photo = "photo";
	/** 压缩图片 */
	public static final String thumb = "thumb";
	/** logs */
	public static final String logs = "logs";
	/** apk */
	public static final String apk = "apk";

	public static String mLogsFileName;

	public static String mVoiceFileName;
	/**
	 * apk权限
	 */
	public static String AUTHORITY = null;

	/**
	 * app file path
	 */
	public static String PATH = "laughing";

	/**
	 * database file name
	 */
	public static String DATABASE_NAME = "hula.db";

	/**
	 * database version of database file
	 */
	public static int VERSION = 1;

	/** application's version code of application */
	public static int VERSION_CODE;

	/**
	 * application's version name of application
	 */
	public static String VERSION_NAME = null;

	/** 顶部bar高度 ，主要用于缓存机制 */
	public static int TOP_BAR_HEIGHT;
	/** 底部bar高度，主要用于缓存机制 */
	public static int BOTTOM_BAR_HEIGHT;

	/** app的宽度 */
	public static int WIDTH = -1;

	/** app的高度 */
	public static int HEIGHT = -1;

	/** padding size in pixels */
	public static int DIP_10 = -1;

	/** 当前跳入acitivity name */
	public static String CURRENT_ATCITITY_NAME;

	/**
	 * Evaluated once, at class initialisation, from the external storage root and PATH.
	 * Reassigning PATH later does not change this value.
	 */
	public static String filepath = Environment.getExternalStorageDirectory()
			.toString() + File.separator + PATH;

	/**
	 * application's instance of application
	 */
	public static SLApplication application;

	/**
	 * store all activity open forever
	 */
	private List<WeakReference<Activity>> mActivityStack = new ArrayList<WeakReference<Activity>>();

	/**
	 * create app
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so the static instance is available to everything onCreate calls after it.
		application = this;

		// Stores "Android<release>,<manufacturer> <model>,<imei>" under the "User-Agent" key.
		setUserAgent();

		// DIP_10 stays -1 until this runs.
		DIP_10 = getResources().getDimensionPixelSize(R.dimen.padding);

		initImageLoader(getApplicationContext());
	}

	public static void initImageLoader(Context context) {
		// The disk cache is 50 * 1024 * 1024 = 52,428,800 bytes and the memory cache is 2 MB.
		// Loader threads run at priority NORM_PRIORITY - 2 = 3. LIFO serves the newest requests
		// first. ImageLoader must be initialised here before any image is displayed.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024)
				// 50 Mb
				.memoryCacheSize(2 * 1024 * 1024).tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	public void initBaiduPush() {

	}

	/** 保存系统的useragent */
	private void setUserAgent() {
		String systeminfo = Build.VERSION.RELEASE;// android系统版本
		String maufacture = Build.MANUFACTURER;// 手机生产厂商
		String model = Build.MODEL;// 手机型号
		String imei = AndroidUtils.getImeiId(this);// imei
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append("Android").append(systeminfo);
		sBuffer.append(",").append(maufacture);
		sBuffer.append(" ").append(model);
		sBuffer.append(",").append(imei);
		AndroidUtils.saveStringByKey(this, "User-Agent", sBuffer.toString());
	}

	/**
	 * get cache app object
	 */
	public ImageCache getImageCache() {
		return imageCacheobj;
	}

	/**
	 * cache app object
	 */
	public void setImageCache(ImageCache imageCache) {
		imageCacheobj = imageCache;
	}

	/**
	 * get all activity open forever
	 */
	public List<WeakReference<Activity>> getActivityStack() {
		return mActivityStack;
	}

	/**
	 * add the activity in activity stack of application
	 * 
	 * @param activity
	 *            the param is needed to in stack in application
	 * 
	 * @return void
	 */
	public void addActivity(Activity activity) {
		// Activities marked ActivityNotInStack are never tracked, but they still become
		// CURRENT_ATCITITY_NAME.
		if (!(activity instanceof ActivityNotInStack)) {
			// 首次进入mainacitity
			if (activity instanceof MainActivity) {
				mainActivity = (MainActivity) activity;
			}
			WeakReference<Activity> reference = new WeakReference<Activity>(
					activity);
			// Weak references keep finished activities collectable, so any entry may later read
			// null.
			this.mActivityStack.add(reference);
		}
		CURRENT_ATCITITY_NAME = activity.getClass().getName();
	}

	/**
	 * remove the activity in stack
	 * 
	 * @param activity
	 *            the activity will be removed in stack
	 * 
	 * @return boolean
	 */
	public boolean remove(Activity activity) {
		boolean flag = false;
		if (mActivityStack != null) {

			int len = mActivityStack.size();

			for (int i = 0; i < len; i++) {
				// Cleared references read null and never match. Only the first matching entry is
				// removed.
				if (activity.equals(mActivityStack.get(i).get())) {
					this.mActivityStack.remove(i);
					flag = true;
					break;
				}
			}

		} else
			flag = false;

		// The last remaining entry becomes the current activity name, unless it was collected.
		if (mActivityStack.size() > 0
				&& mActivityStack.get(mActivityStack.size() - 1).get() != null) {
			CURRENT_ATCITITY_NAME = mActivityStack
					.get(mActivityStack.size() - 1).get().getClass().getName();
			Logs.d("CURRENT_ATCITITY_NAME  " + CURRENT_ATCITITY_NAME);
		}
		return flag;
	}

	/**
	 * finish all activity open forever
	 */
	public void appFinish() {
		// Finishes every still-live activity in the order it was added, then drops all references.
		for (int i = 0; i < mActivityStack.size(); i++) {
			if (mActivityStack.get(i).get() != null)
				mActivityStack.get(i).get().finish();
		}
		mainActivity = null;
		mActivityStack.clear();
	}

	/**
	 * upgrade
	 */
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
	}

	public AccountApi getAccountApi() throws Exception {
		// Returns null unless a subclass overrides it, so callers must handle null.
		return null;
	}
}
