/*
 * Base FragmentActivity that registers each instance with SLApplication, fills shared static
 * values (package name, screen size, version) once, and decides in onCreate whether to call
 * reStartApplication. That decision uses a per-class flag keyed by tagMd5: onCreate stores true
 * and finish stores false, so a flag that is already true at creation means the class's last
 * instance never finished. startActivity goes through startActivityForResult, which tags every
 * outgoing intent with KEY_NOT_RESTART so screens opened this way skip the restart. exit finishes
 * all tracked activities and clears notifications, and both the quit broadcast and the crash
 * handler reach it.
 */
package com.garvobex.framwork;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.garvobex.utils.AndroidUtils;
import com.garvobex.utils.HLPConstants;
import com.garvobex.utils.Logs;
import com.garvobex.utils.Md5Util;
import com.garvobex.utils.StringUtils;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.List;

public abstract class BaseActivity extends FragmentActivity implements
		IActivityOrFragmentCreate {

	public interface IExePush {
		public void doPush(PushModle p) throws Exception;
	}

	/**
	 * Action matched by finishReceiver and added to its filter in registerNotificationReceiver.
	 */
	public static String ACTION_QUIT_APP = "finish";

	protected String tag = "";

	protected SLApplication mApplication;

	protected ImageLoader mImageWork;

	protected MemoryCache mImageCache;

	Handler handler = new Handler();

	public MemoryCache getImageCache() {
		return mImageCache;
	}

	/**
	 * On the quit action this calls exit(true), which finishes tracked activities and then ends
	 * the process with System.exit.
	 */
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ACTION_QUIT_APP.equals(intent.getAction())) {
				exit(true);
			}
		}
	};

	/**
	 * On a crash: log the report, write it to external storage, finish every tracked activity and
	 * clear notifications without ending the process, relaunch the app, then pass the crash to the
	 * previous default handler, which may end the process. The report starts with the message,
	 * which reads "null" when there is none.
	 */
	public class myCustomExceptionHandler implements Thread.UncaughtExceptionHandler {
		private Thread.UncaughtExceptionHandler defaultUEH;

		/**
		 * Captures the handler installed before this one, so a crash is still passed on to it
		 * after the report, exit and restart.
		 */
		public myCustomExceptionHandler() {
			this.defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
		}

		@Override
		public void uncaughtException(Thread t, Throwable e) {
			final StackTraceElement[] arr = e.getStackTrace();
			String report = e.getMessage() + "\n";

			for (int i = 0; i < arr.length; i++) {
				report += arr[i].toString() + "\n";
			}

			Logs.e("Exit", report);
			saveLog(report);
			exit(false);
			restart();
			defaultUEH.uncaughtException(t, e);
		}

	}

	/**
	 * <br>
	 * 功能简述:重启application restart 这一标识符！
	 */
	public abstract void reStartApplication();

	protected static final int DISMISS = 0;

	/**
	 * Set only in onDestroy, so subclasses can tell that this instance has been destroyed.
	 */
	protected boolean destory;
	/**
	 * MD5 of the class name, used as the key of the restart flag; all instances of one class share
	 * the same key.
	 */
	protected String tagMd5;

	/**
	 * Read inside onCreate, so a subclass must change it before calling super.onCreate, for
	 * example in a field initializer.
	 */
	protected boolean mRestartFlag = true; // 是否开启重启事件事件

	private void initCache() {
		mImageWork = ImageLoader.getInstance();
		mImageCache = mImageWork.getMemoryCache();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initCache();
		// Computed before the restart check below, which needs it as the flag key.
		tagMd5 = Md5Util.makeMd5Sum(getClass().getName().getBytes());

		mApplication = (SLApplication) getApplication();
		mApplication.addActivity(this);

		// Filled by whichever activity is created first; later activities leave it as is.
		if (StringUtils.isEmpty(HLPConstants.SYS_PACKAGE)) {
			HLPConstants.SYS_PACKAGE = this.getPackageName();
			Logs.i("Constants.SYS_PACKAGE " + HLPConstants.SYS_PACKAGE);
		}

		// -1 means not yet measured; index 0 of the display metrics is taken as width and index 1
		// as height.
		if (-1 == SLApplication.WIDTH) {
			SLApplication.WIDTH = AndroidUtils.getDisplayMetrics(this)[0];
			SLApplication.HEIGHT = AndroidUtils.getDisplayMetrics(this)[1];
		}
		if (StringUtils.isEmpty(SLApplication.VERSION_NAME)) {
			// 获取packagemanager的实例
			PackageManager packageManager = getPackageManager();
			// getPackageName()是你当前类的包名，0代表是获取版本信息
			PackageInfo packInfo;
			// If the package is not found, VERSION_NAME stays empty and the next onCreate tries
			// again.
			try {
				packInfo = packageManager.getPackageInfo(getPackageName(), 0);
				SLApplication.VERSION_NAME = packInfo.versionName;
				SLApplication.VERSION_CODE = packInfo.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		// firstEnter is true when the flag was false, meaning the last instance of this class went
		// through finish.
		boolean firstEnter = false;
		if (!AndroidUtils
				.getBooleanByRestartKey(this.getApplicationContext(), tagMd5))
			firstEnter = true;

		if (firstEnter)
			AndroidUtils.saveBooleanRestart(this.getApplicationContext(),
					tagMd5, true);

		// Example: the flag is already true, the activity is opened from the launcher (no
		// KEY_NOT_RESTART extra) and mRestartFlag is true, so clearReStart runs and the subclass
		// restarts; an intent sent through this class's startActivity carries the extra and skips
		// this.
		if (!getIntent().getBooleanExtra(Notifier.KEY_NOT_RESTART, false)
				&& mRestartFlag && !firstEnter) {
			AndroidUtils.clearReStart(this.getApplicationContext());
			reStartApplication();
		}
		// Registered per instance and unregistered in onDestroy.
		registerNotificationReceiver();
	}

	/**
	 * True when this activity was launched through startActivityForResult of this class, which
	 * adds the extra.
	 */
	public boolean notFirstOpen() {
		return getIntent().getBooleanExtra(Notifier.KEY_NOT_RESTART, false);
	}

	@Override
	public void finish() {
		super.finish();
		this.overridePendingTransition(0, R.anim.base_slide_right_out);
		// Only finish sets the flag back to false; an instance destroyed without finish leaves it
		// true, which the next onCreate treats as a restart case.
		AndroidUtils.saveBooleanRestart(this.getApplicationContext(), tagMd5,
				false);
		Logs.d("restart", tag + this + "-----finish---"
				+ AndroidUtils.getBooleanByRestartKey(getApplicationContext(), tagMd5));
	}

	@Override
	public void startActivity(Intent intent) {
		// Routed through the override so the KEY_NOT_RESTART extra and the slide animation are
		// applied; -1 asks for no result.
		this.startActivityForResult(intent, -1);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// The caller's intent is changed in place.
		intent.putExtra(Notifier.KEY_NOT_RESTART, true);
		super.startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.base_slide_right_in,
				R.anim.base_slide_remain);
	}

	/**
	 * 
	 * @param baseFragment
	 *            新的页面
	 * @param tag
	 *            这个必须在父fragment中保存
	 * @param backFlag
	 *            新fragment是否可以返回
	 */
	public void replace(BaseFragment baseFragment, String tag, boolean backFlag) {
	}

	/**
	 * 返回到父fragment：注意，pop到父fragment会销毁掉当前显示的fragment
	 * <p>使用场景：</p>
	 *      如果当前Activity有两级或以上的Frament，且想使子子孙孙Fragment返回到父Fragment 时 调用
	 * <p>补充：</p>
	 *      replace(BaseFragment baseFragment, String tag, boolean backFlag)
	 *      中的 tag 下次 replace 前必须保存 ，例如如果有 5levelFrament 被pop 后，我们移除其中的缓存
	 *     
	 * <p>Example:</p>
	 * <pre>
	 * 		4levelFragment4.replace(5levelFrament6, tag, true);
	 * 		6levelFrament.backFragment();
	 * </pre>
	 */
	public void backFragment() {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onStop() {

		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	public void openActivityOrFragment(Intent intent, int requestCode,
			boolean isDialog, boolean addToBackStack) {
		// This base implementation ignores isDialog and addToBackStack,
		// but other implementations (such as in a subclass) may choose to
		// interpret these differently.
		startActivityForResult(intent, requestCode < 0 ? -1 : requestCode);
	}

	/**
	 * Generate {@link Intent} {@link Bundle} that will be used as
	 * {@link FragmentManager} arguments
	 */
	public static Bundle intentToFragmentArguments(Intent intent) {
		// A null intent gives an empty bundle; otherwise the data URI goes under "_uri" and all
		// extras are copied, so an extra named "_uri" replaces the URI.
		Bundle arguments = new Bundle();
		if (intent == null) {
			return arguments;
		}

		final Uri data = intent.getData();

		if (data != null) {
			arguments.putParcelable("_uri", data);
		}

		final Bundle extras = intent.getExtras();

		if (extras != null) {
			arguments.putAll(intent.getExtras());
		}

		return arguments;
	}

	/**
	 * Generate {@link FragmentManager} arguments {@link Bundle} that will be
	 * used as {@link Activity} {@link Intent}
	 */
	public static Intent fragmentArgumentsToIntent(Bundle arguments) {
		// Reverses intentToFragmentArguments: "_uri" becomes the intent data and is removed from
		// the extras; a null bundle gives an empty intent.
		Intent intent = new Intent();
		if (arguments == null) {
			return intent;
		}

		final Uri data = arguments.getParcelable("_uri");
		if (data != null) {
			intent.setData(data);
		}

		intent.putExtras(arguments);
		intent.removeExtra("_uri");
		return intent;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops this activity from the application's tracked stack.
		mApplication.remove(this);
		unregisterNotificationReceiver();
		destory = true;
	}

	protected void onMenuOpen() {
	};

	/**
	 * <br>
	 * 功能简述:退出app(会清掉打开的所有activity，和所有的通知！) <br>
	 */
	public void exit(boolean systemQuit) {
		AndroidUtils.clearReStart(this.getApplicationContext());
		mApplication = (SLApplication) getApplication();
		List<WeakReference<Activity>> list = mApplication.getActivityStack();
		if (list != null) {
			// Entries whose activity has been collected are skipped; finish only schedules
			// destruction, so each onDestroy's remove runs after the list has already been
			// cleared.
			for (WeakReference<Activity> r : list) {
				Activity a = r.get();
				if (a != null)
					a.finish();
			}
			list.clear();
		}
		NotificationManager nm = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();

		// Only the quit broadcast passes true; the crash path returns so it can restart and hand
		// over to the previous handler.
		if (systemQuit)
			System.exit(0);
	}

	/**
	 * File name at the root of external storage.
	 */
	private static String errorlog = "APP_ERROR_LOG";

	public void saveLog(String report) {
		OutputStream outStream = null;
		// FileOutputStream opens without append, so each report replaces the previous one.
		File file = new File(Environment.getExternalStorageDirectory() + "/"
				+ errorlog);
		try {
			try {
				outStream = new FileOutputStream(file);
				// Write failures are printed and swallowed; the stream is closed in finally either
				// way.
				outStream.write(report.getBytes("utf-8"));
				outStream.flush();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
			try {
				if (outStream != null) {
					outStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void restart() {
		Intent launchIntent = this.getBaseContext().getPackageManager()
				.getLaunchIntentForPackage(this.getBaseContext().getPackageName());
		// The relaunch goes through this class's startActivity, so it carries KEY_NOT_RESTART and
		// does not trigger reStartApplication.
		launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(launchIntent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void registerNotificationReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ACTION_QUIT_APP);

		// Only finishReceiver is registered, for ACTION_QUIT_APP; onDestroy unregisters it. Only
		// senders holding the app's own signature permission reach it.
		registerReceiver(finishReceiver, intentFilter,
				getPackageName() + ".permission.QUIT_APP", null);

		intentFilter = new IntentFilter();
		intentFilter.addAction("com.privarex.freedeliver.android.client.SHOW_NOTIFICATION");
		intentFilter.addAction("ACTION_SCHE_NOTIFY");
		intentFilter.addAction("key_transpond_or_create");
		intentFilter.addAction("key_sche_comment_notify");
		intentFilter.addAction("com.privarex.freedeliver.android.client.NOTIFICATION_CLICKED");
		intentFilter.addAction("com.privarex.freedeliver.android.client.NOTIFICATION_CLEARED");

		intentFilter.addAction("ACTION_START_LOAD_SCHE");
		intentFilter.addAction("ACTION_STOP_LOAD_SCHE");
	}

	private void unregisterNotificationReceiver() {
		// Exceptions are ignored, for example when the receiver is not registered.
		try {
			unregisterReceiver(finishReceiver);
		} catch (Exception e) {
		}
	}
}
