/*
 * Abstract fragment base that sets up shared plumbing for its subclasses. In onCreate it prepares
 * the image loader, a progress dialog, three connection tasks bound to the first, second and third
 * listener fields, and a connectivity receiver that drives checkNetwork. onCreateView calls
 * createView, where subclasses set mContentView, and then wraps that content in a
 * SildingFinishLayout root, placed below mTopLayout when one exists. checkNetwork and setVisible
 * switch between the content, progress-dialog and no-network states, and call the abstract
 * refreshDate when the network returns after a failed check. Photo capture, gallery pick and
 * cropping share the static path field and pass through onActivityResult to setPhoto, while
 * onDestroy detaches the tasks, closes registered adapters and unregisters the receiver.
 */
package com.garvobex.framwork;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvobex.utils.AndroidUtils;
import com.garvobex.utils.HLPConstants;
import com.garvobex.utils.Logs;
import com.garvobex.utils.SDCardFileUtils;
import com.garvobex.utils.SDCardFileUtils.FileUtils;
import com.garvobex.utils.bitmaputils.BitmapUtils;
import com.garvobex.utils.crop.CropImage;
import com.garvobex.utils.net.BaseConnectionTask;
import com.garvobex.utils.net.BaseException;
import com.garvobex.utils.net.IDataConnectListener;
import com.garvobex.widget.SildingFinishLayout;
import com.garvobex.widget.XExpandableListView;
import com.garvobex.widget.XListView;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

@SuppressLint("NewApi")
public abstract class BaseFragment extends Fragment {
    public String photoName;

    public String getPhotoName() {
        return photoName;
    }

    public void setPhotoName(String photoName) {
        this.photoName = photoName;
    }

    /**
     * Takes the ImageLoader singleton and its memory cache; loadImage uses mImageWork, so it can
     * only be called after onCreate has run.
     */
    private void initCache() {
        mImageWork = ImageLoader.getInstance();
        mImageCache = mImageWork.getMemoryCache();
    }

    /**
     * State codes accepted by setVisible. Any other value reaches the default branch and changes
     * nothing.
     */
    public final static int CONTENT_VISIABLE = 3;
    public final static int PROGRESS_VISIABLE = 1;
    public final static int NETWORK_INVALID_VISIABLE = 0;
    public final static int NO_RESULT_VISIABLE = 2;
    /**
     * GET_LOCAL_PHOTO_RESULT, TAKE_A_PIC and PHOTO_PICKED are the request codes that
     * onActivityResult switches on. NO_NEWWORK and NO_RESULT are instead the values checkNetwork
     * passes to noNetOrIsRefresh.
     */
    protected static final int GET_LOCAL_PHOTO_RESULT = 1333;
    protected static final int NO_NEWWORK = 1;
    protected static final int NO_RESULT = 2;
    protected static final int TAKE_A_PIC = 1021;
    protected static final int PHOTO_PICKED = 1334;
    public static final String test_action = "test_log";

    public SLApplication application;
    /**
     * ProgressDialog created in onCreate with the host activity. setVisible shows it for the
     * progress state and dismisses it for the other states.
     */
    AlertDialog dialog;

    /**
     * When true, a missing network puts the fragment into the no-network state. Its value is
     * copied into each task in onCreate, and the reset methods do not pass it to the tasks they
     * create.
     */
    protected boolean mNeedNetwork = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initCache();
        application = (SLApplication) getActivity().getApplication();
        dialog = new ProgressDialog(getActivity());
        // The listener fields are read at this moment, so each task gets whatever value the field
        // holds now. A later assignment to a listener field reaches a task only through the
        // matching reset method.
        mBaseConnectionTaskFirst = new BaseConnectionTask();
        mBaseConnectionTaskFirst.setContext(getActivity());
        mBaseConnectionTaskFirst.setConnectionListener(mFirstDateListener);
        mBaseConnectionTaskSecond = new BaseConnectionTask();
        mBaseConnectionTaskSecond.setContext(getActivity());
        mBaseConnectionTaskSecond.setConnectionListener(mSecondDateListener);
        mBaseConnectionTaskThird = new BaseConnectionTask();
        mBaseConnectionTaskThird.setContext(getActivity());
        mBaseConnectionTaskThird.setConnectionListener(mThirdDateListener);
        mBaseConnectionTaskFirst.setNeedNetwork(mNeedNetwork);
        mBaseConnectionTaskThird.setNeedNetwork(mNeedNetwork);
        mBaseConnectionTaskSecond.setNeedNetwork(mNeedNetwork);
        // The receiver is registered on the application context, so onDestroy must unregister it
        // on that same context, which it does.
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().getApplicationContext().registerReceiver(mReceiver,
                mFilter);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(test_action);
    }

    protected BaseActivity activity;

    /**
     * Loads the top and bottom bar heights saved by an earlier run. If the top height is still 0,
     * it measures both heights 1000 ms later from the visible window frame of mContentView and
     * saves them. Example: with SLApplication.HEIGHT at 1920 and a frame from top 72 to bottom
     * 1824, the top height becomes 72 and the bottom height 1920 - 1824 = 96. It relies on
     * createView having set mContentView.
     */
    protected void setStateHeight() {
        SLApplication.TOP_BAR_HEIGHT = AndroidUtils.getIntByKey(getActivity(), "KEY_TOP_BAR_HEIGHT");
        SLApplication.BOTTOM_BAR_HEIGHT = AndroidUtils.getIntByKey(getActivity(), "KEY_BOTTOM_BAR_HEIGHT");
        if (SLApplication.TOP_BAR_HEIGHT == 0) {
            mContentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Rect rect = new Rect();
                    mContentView.getWindowVisibleDisplayFrame(rect);
                    int statusBarHeight = rect.top;
                    int titleBarHeight = statusBarHeight;
                    SLApplication.TOP_BAR_HEIGHT = titleBarHeight;
                    AndroidUtils.saveIntByKey(getActivity(), "KEY_TOP_BAR_HEIGHT", titleBarHeight);
                    int bottombarheight = SLApplication.HEIGHT - rect.bottom;
                    SLApplication.BOTTOM_BAR_HEIGHT = bottombarheight;
                    AndroidUtils.saveIntByKey(getActivity(), "KEY_BOTTOM_BAR_HEIGHT", bottombarheight);
                    Logs.d("laughing", "bottombarheight-->" + bottombarheight + " titleBarHeight-->" + titleBarHeight);
                }
            }, 1000);
        }
    }

    /**
     * Runs after onCreateView, so the content view already exists for setStateHeight. checkNetwork
     * then sets the first visibility state and may call refreshDate. The host must be a
     * BaseActivity, otherwise the cast throws ClassCastException.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setStateHeight();
        checkNetwork();
        activity = (BaseActivity) getActivity();
    }

    /**
     * Re-runs checkNetwork for connectivity broadcasts, so the screen follows the network going
     * down and coming back while the fragment lives.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION))
                checkNetwork();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION))
                checkNetwork();
        }
    };

    /**
     * Plain starts go through startActivityForResult with request code -1. Every launch therefore
     * gets the NOT_RESTART extra and the slide transition, and a negative code asks for no result.
     */
    @Override
    public void startActivity(Intent intent) {
        startActivityForResult(intent, -1);
    }

    public void startActivityInputStyle(Intent intent) {
        startActivityForResultInputStyle(intent, -1);
    }

    /**
     * Same as startActivityForResult but with the c_next_v_show/c_next_v_hide animation pair. It
     * calls super directly so the right-slide pair is not applied as well.
     */
    public void startActivityForResultInputStyle(Intent intent, int requestCode) {
        intent.putExtra(Notifier.KEY_NOT_RESTART, true);
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.c_next_v_show, R.anim.c_next_v_hide);
    }

    /**
     * Tags every launch with Notifier.KEY_NOT_RESTART set to true. overridePendingTransition is
     * called immediately after the start, which is when Android applies a pending transition.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        intent.putExtra(Notifier.KEY_NOT_RESTART, true);
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.base_slide_right_in,
                R.anim.base_slide_remain);
    }

    /**
     * Delegates to the host activity, so the fragment must be attached when this is called.
     */
    public void overridePendingTransition(int enterAnim, int exitAnim) {

        getActivity().overridePendingTransition(enterAnim, exitAnim);
    }

    /**
     * Becomes false when a check finds the network missing while it is needed. The next check that
     * finds the network again calls clickRefresh, which sets it back to true.
     */
    protected boolean mHasRefresh = true;

    /**
     * Example: mNeedNetwork is true and the network is off, so the no-network state is set,
     * mHasRefresh becomes false and noNetOrIsRefresh(NO_RESULT) runs. When the network comes back,
     * the content state is set and, because mHasRefresh is false, clickRefresh calls refreshDate
     * instead of noNetOrIsRefresh. A detached fragment returns early because every step needs the
     * activity.
     */
    protected void checkNetwork() {
        if (getActivity() == null) {
            Logs.i("laughing===getActivity() is null");
            return;
        }
        boolean hasNet = AndroidUtils.hasNet(getActivity());
        if (mNeedNetwork && !hasNet) {
            setVisible(NETWORK_INVALID_VISIABLE);
            mHasRefresh = false;
        } else
            setVisible(CONTENT_VISIABLE);
        // A present network maps to NO_NEWWORK (1) and a missing one to NO_RESULT (2). This is the
        // value subclasses receive in noNetOrIsRefresh.
        final int what = hasNet ? NO_NEWWORK : NO_RESULT;
        if (hasNet && !mHasRefresh)
            clickRefresh();
        else
            noNetOrIsRefresh(what);
    }

    /**
     * msgId is a string resource id resolved with getString, which needs the fragment attached.
     */
    public void setVisible(int what, int msgId) {
        setVisible(what, getString(msgId));
    }

    /**
     * Only PROGRESS_VISIABLE uses msg: it shows the shared dialog with that text and schedules an
     * automatic dismiss. The other states dismiss the dialog, and CONTENT_VISIABLE also makes
     * mContentView visible.
     */
    public void setVisible(int what, String msg) {
        switch (what) {
            case NO_RESULT_VISIABLE:
                if (dialog != null)
                    dialog.dismiss();
                break;
            case CONTENT_VISIABLE:
                if (mContentView != null) {
                    mContentView.setVisibility(View.VISIBLE);
                }
                // isDestroy is set at the end of onDestroy, so content switches after that leave
                // the dialog alone.
                if (dialog != null && !isDestroy)
                    dialog.dismiss();
                break;
            case PROGRESS_VISIABLE:
                if (mContentView != null) {
                    mContentView.setVisibility(View.VISIBLE);
                }
                // The dialog belongs to the creating activity, so it is only shown while the
                // fragment is attached.
                if (null != getActivity()) {
                    dialog.setCancelable(mProgressBarCancelable);
                    dialog.setMessage(msg);
                    dialog.show();
                    // closes the progress dialog if it is still showing after the timeout
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // Runs 200000 ms (200 s) after the dialog is shown. The runnable first
                            // removes itself from the handler, and the dismiss is skipped once the
                            // fragment is destroyed.
                            if (handler != null) {
                                handler.removeCallbacks(this);
                            }
                            if (isDestroy) {
                            } else {
                                if (dialog != null && dialog.isShowing())
                                    dialog.dismiss();
                            }
                        }
                    }, 200000);
                }
                break;
            case NETWORK_INVALID_VISIABLE:
                if (mContentView != null) {
                }
                if (dialog != null)
                    dialog.dismiss();
                break;
            default:
                break;
        }
    }

    public void setVisible(int what) {
        setVisible(what, "正在加载...");
    }

    /**
     * refreshDate runs before the flag is set, so it still sees the old value of mHasRefresh.
     */
    protected void clickRefresh() {
        refreshDate();
        mHasRefresh = true;
        return;
    }

    /**
     * Hook called by checkNetwork whenever it does not refresh. state is NO_NEWWORK with a network
     * and NO_RESULT without one.
     */
    protected void noNetOrIsRefresh(int state) {
    }

    /**
     * Changes only the flag read by checkNetwork. Tasks built in onCreate keep the value they were
     * given then.
     */
    protected void setNeedNetwork(boolean network) {
        mNeedNetwork = network;
    }

    /**
     * createView runs first and is where subclasses set mContentView. The root layout is built
     * only while the mRootView field is null, and then gets a transparent colour, the background
     * drawable, a new id and centred gravity. Content is added only when it is not the root
     * itself, and with no content view the result of super.onCreateView is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        createView(inflater);
        if (mRootView == null) {
            mRootView = new SildingFinishLayout(getActivity());
            mRootView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mRootView.setBackgroundColor(getResources().getColor(
                    R.color.transparent));
            mRootView.setBackgroundResource(R.drawable.background);
            // Takes a new id from the shared HLPConstants counter and advances it. The
            // CENTER_IN_PARENT rule below refers to this id.
            mRootView.setId(HLPConstants.id++);
            mRootView.setGravity(Gravity.CENTER);
        }
        // This local variable shadows the field; this.mRootView below always means the field.
        View mRootView;
        if (mContentView != null) {
            RelativeLayout.LayoutParams contentRelativeLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            // initBarView runs before the BELOW rule reads mTopLayout, so a subclass can create
            // its top bar there.
            initBarView();

            if (mContentView != this.mRootView) {
                contentRelativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,
                        this.mRootView.getId());
                if (mTopLayout != null) {
                    contentRelativeLayoutParams.addRule(
                            RelativeLayout.BELOW, mTopLayout.getId());
                }
                this.mRootView.addView(mContentView, contentRelativeLayoutParams);
                this.mRootView.invalidate();

            }
            mRootView = this.mRootView;
        } else {
            mRootView = super
                    .onCreateView(inflater, container, savedInstanceState);

        }

        return mRootView;
    }

    /**
     * Set by subclasses in createView. findViewById, setVisible, setStateHeight and the emotion
     * padding all act on it.
     */
    protected ViewGroup mContentView;

    public ViewGroup mTopLayout;
    protected ImageButton mIbLeft;
    protected Button mBtnLeft;
    protected ImageView mIvLeftLine;
    protected ProgressBar mPrRight;
    protected ImageButton mIbRight;
    protected Button mBtnRight;
    protected ImageView mIvRightLine;
    protected TextView mTopTitle;

    protected void initBarView() {

    }

    /**
     * Needs mBtnLeft and mIvLeftLine assigned by the subclass. Both views are toggled together,
     * and GONE also frees their layout space.
     */
    protected void isShowLeft(boolean showFlag) {
        if (showFlag) {
            mBtnLeft.setVisibility(View.VISIBLE);
            mIvLeftLine.setVisibility(View.VISIBLE);
        } else {
            mBtnLeft.setVisibility(View.GONE);
            mIvLeftLine.setVisibility(View.GONE);
        }
    }

    /**
     * Same as isShowLeft for mBtnRight and mIvRightLine.
     */
    protected void isShowRight(boolean showFlag) {
        if (showFlag) {
            mBtnRight.setVisibility(View.VISIBLE);
            mIvRightLine.setVisibility(View.VISIBLE);
        } else {
            mBtnRight.setVisibility(View.GONE);
            mIvRightLine.setVisibility(View.GONE);
        }
    }

    /**
     * Three independent tasks, each reporting to the listener of the same ordinal. disConnect sets
     * them to null, and the reset methods replace them with new tasks.
     */
    protected BaseConnectionTask mBaseConnectionTaskFirst;
    protected BaseConnectionTask mBaseConnectionTaskSecond;
    protected BaseConnectionTask mBaseConnectionTaskThird;

    /**
     * The default only switches to the content state. Overrides set mContentView here, before
     * onCreateView wraps it.
     */
    protected void createView(LayoutInflater inflater) {

        setVisible(CONTENT_VISIABLE);

    }

    /**
     * When mDestroyFlag is false the tasks are not disconnected here. isDestroy is set last, so a
     * pending dialog timeout that runs later sees it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDestroyFlag)
            disConnect();
        removeAdapter();
        getActivity().getApplicationContext().unregisterReceiver(mReceiver);
        isDestroy = true;
    }

    /**
     * Closes every registered adapter, skipping null entries, and then empties both lists, so a
     * second call does nothing.
     */
    private void removeAdapter() {
        if (absListAdapterlist != null) {
            for (int i = 0; i < absListAdapterlist.size(); i++) {
                AbsListAdapter adapter = absListAdapterlist.get(i);
                if (adapter != null)
                    adapter.close();
            }
            absListAdapterlist.clear();
        }
        if (absExpandableListAdapterlist != null) {
            for (int i = 0; i < absExpandableListAdapterlist.size(); i++) {
                AbsExpandableAdapter adapter = absExpandableListAdapterlist.get(i);
                if (adapter != null)
                    adapter.close();
            }
            absExpandableListAdapterlist.clear();
        }
    }

    protected List<AbsListAdapter> absListAdapterlist;
    protected List<AbsExpandableAdapter> absExpandableListAdapterlist;

    /**
     * Registers an adapter to be closed in onDestroy. The list is created on first use and
     * duplicates are kept, so an adapter added twice is closed twice.
     */
    public void addAdapter(AbsListAdapter object) {
        if (absListAdapterlist == null)
            absListAdapterlist = new ArrayList<AbsListAdapter>();
        absListAdapterlist.add(object);
    }

    /**
     * Same as the list overload, for expandable adapters.
     */
    public void addAdapter(AbsExpandableAdapter object) {
        if (absExpandableListAdapterlist == null)
            absExpandableListAdapterlist = new ArrayList<AbsExpandableAdapter>();
        absExpandableListAdapterlist.add(object);
    }

    protected IDataConnectListener mFirstDateListener;
    protected IDataConnectListener mSecondDateListener;
    protected IDataConnectListener mThirdDateListener;
    /**
     * Read by onDestroy to decide whether disConnect runs.
     */
    protected boolean mDestroyFlag = true;

    /**
     * Each task loses its listener before disConnection and is then set to null. After this, any
     * use of a task field needs a null check or a reset method first.
     */
    protected void disConnect() {
        if (mBaseConnectionTaskFirst != null) {
            mBaseConnectionTaskFirst.setConnectionListener(null);
            mBaseConnectionTaskFirst.disConnection();
            mBaseConnectionTaskFirst = null;
        }
        if (mBaseConnectionTaskSecond != null) {
            mBaseConnectionTaskSecond.setConnectionListener(null);
            mBaseConnectionTaskSecond.disConnection();
            mBaseConnectionTaskSecond = null;
        }
        if (mBaseConnectionTaskThird != null) {
            mBaseConnectionTaskThird.setConnectionListener(null);
            mBaseConnectionTaskThird.disConnection();
            mBaseConnectionTaskThird = null;
        }
    }

    /**
     * Called by clickRefresh, which also happens from checkNetwork when the network returns after
     * a failed check. Subclasses load their data here.
     */
    public abstract void refreshDate();

    public boolean doCanBack() throws BaseException {
        return false;
    }

    public void doClickBlack() {
    }

    public void doError(String errorMsg) {
    }

    /**
     * Searches only inside mContentView, so createView must have set it.
     */
    public View findViewById(int id) {
        return mContentView.findViewById(id);
    }

    /**
     * The old task is only detached from its listener before being replaced. The new task gets the
     * current mFirstDateListener, and setNeedNetwork is not called on it.
     */
    protected void resetFirstTask() {
        if (mBaseConnectionTaskFirst != null) {
            mBaseConnectionTaskFirst.setConnectionListener(null);
        }
        mBaseConnectionTaskFirst = new BaseConnectionTask();
        mBaseConnectionTaskFirst.setContext(getActivity());
        mBaseConnectionTaskFirst.setConnectionListener(mFirstDateListener);
    }

    /**
     * Same as resetFirstTask, for the third task and mThirdDateListener.
     */
    protected void resetThirdTask() {
        if (mBaseConnectionTaskThird != null) {
            mBaseConnectionTaskThird.setConnectionListener(null);
        }
        mBaseConnectionTaskThird = new BaseConnectionTask();
        mBaseConnectionTaskThird.setContext(getActivity());
        mBaseConnectionTaskThird.setConnectionListener(mThirdDateListener);
    }

    /**
     * Same as resetFirstTask, for the second task and mSecondDateListener.
     */
    protected void resetSecondTask() {
        if (mBaseConnectionTaskSecond != null) {
            mBaseConnectionTaskSecond.setConnectionListener(null);
        }
        mBaseConnectionTaskSecond = new BaseConnectionTask();
        mBaseConnectionTaskSecond.setContext(getActivity());
        mBaseConnectionTaskSecond.setConnectionListener(mSecondDateListener);
    }

    /**
     * A Handler built with no arguments binds to the looper of the thread that creates the
     * fragment. setVisible posts the progress timeout to it.
     */
    public Handler handler = new Handler();
    /**
     * Applied to the dialog each time the progress state is shown.
     */
    protected boolean mProgressBarCancelable = true;
    protected boolean isDestroy = false;

    protected void doDelete() {
    }

    /**
     * Static, so all instances in the process share it. It holds the camera target file, then the
     * picked or resized file handed to cropping, then the cropped result.
     */
    protected static String path;
    /**
     * When true, photos are saved or copied to an upload file and passed to setPhoto directly.
     * When false, they go through the crop screen first.
     */
    protected boolean yuantu;
    protected String tag;

    /**
     * Creates the empty target file first and gives the camera its file URI through EXTRA_OUTPUT.
     * onActivityResult reads the picture back from the static path, and a failure to create the
     * file is thrown to the caller.
     */
    protected void gotoTakePhoto() throws IOException {

        path = initPath();
        File imageFile = new File(path);
        if (!imageFile.exists())
            imageFile.createNewFile();
        Uri uri = Uri.fromFile(imageFile);
        Log.i("img", "onCreateDialog_uri:" + uri.toString() + "  " + path);
        try {
            Intent captureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(captureIntent, TAKE_A_PIC);

        } catch (Exception e) {
            // No camera took the request, so the empty file is not left behind.
            imageFile.delete();
        }
    }

    /**
     * Does nothing unless external storage is mounted. Otherwise it asks for any openable image
     * content.
     */
    protected void gotoLocalPhoto() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
            getImage.addCategory(Intent.CATEGORY_OPENABLE);
            getImage.setType("image/*");
            startActivityForResult(getImage, GET_LOCAL_PHOTO_RESULT);
        }
    }

    /**
     * Results other than RESULT_OK are ignored. Camera and gallery results go either straight to
     * setPhoto or to the crop screen, depending on yuantu. The crop result comes back as
     * PHOTO_PICKED with the output path in the "data" extra.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case TAKE_A_PIC:
                    // path is empty when the process was restarted while the camera was in front.
                    if (!TextUtils.isEmpty(path)) {
                        // Decodes the picture at path and rotates it by the angle that
                        // BitmapUtils.readPictureDegree reports for that file.
                        Bitmap tempBitmap = BitmapUtils.rotaingImageView(
                                BitmapUtils.readPictureDegree(path),
                                BitmapUtils.getBitmap(path, 0));
                        if (yuantu) {
                            String toPath = FileUtils.getUploadImg(getActivity());
                            BitmapUtils.saveBmpToSdcard(getActivity(), tempBitmap,
                                    new File(toPath), false);
                            Logs.i("bitmaputils", toPath + " tack pic->"
                                    + new File(toPath).length());
                            setPhoto(toPath);
                        } else {
                            // Overwrites the camera file with the rotated bitmap, so cropping
                            // starts from the rotated pixels.
                            BitmapUtils.saveBmpToSdcard(getActivity(), tempBitmap,
                                    new File(path), false);
                            doCropPhoto(path);
                        }
                    }
                    break;
                case GET_LOCAL_PHOTO_RESULT:
                    // Resolves the picked content URI to a file path through the DATA column of
                    // its first row. A provider with no row or no file path gives nothing to use.
                    Uri uri = data.getData();
                    String[] proj = {MediaStore.Images.Media.DATA};
                    @SuppressWarnings("deprecation")
                    Cursor cursor = getActivity().managedQuery(uri, proj, null,
                            null, null);
                    if (cursor == null || !cursor.moveToFirst())
                        break;
                    int column_index = cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    // path now points at the picked file itself, not at a camera target.
                    path = cursor.getString(column_index);
                    if (TextUtils.isEmpty(path))
                        break;
                    if (yuantu) {
                        String toPath = FileUtils.getUploadImg(getActivity());
                        // Copies the file as it is, without decoding, so this route applies no
                        // rotation.
                        SDCardFileUtils.copy(path, toPath);
                        Logs.i("bitmaputils", toPath
                                + " local pic->" + new File(toPath).length());
                        setPhoto(toPath);
                    } else
                        doCropPhoto(path);
                    break;
                case PHOTO_PICKED:
                    // The crop screen returns a path string rather than a bitmap. getString gives
                    // null when the bundle lacks "data", and setPhoto then receives null.
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // 取得裁剪后的图片
                        path = extras.getString("data");
                        setPhoto(path);
                    }
                    break;
            }
        }
    }

    /**
     * Shrinks the current path through checkFileSize when the file is larger than MAX. It then
     * starts the crop screen on the result with a circle crop and aspect 200 by 200, and the
     * answer returns as PHOTO_PICKED.
     */
    private void doCropPhoto(String photoPath) {
        path = checkFileSize(path);
        new File(path);
        Logs.i(path);
        Intent intent = new Intent(getActivity(), CropImage.class);
        Bundle bundle = new Bundle();
        bundle.putString("circleCrop", "true");
        bundle.putInt("aspectX", 200);
        bundle.putInt("aspectY", 200);
        bundle.putString("path", path);
        intent.putExtras(bundle);
        startActivityForResult(intent, PHOTO_PICKED);
    }

    /**
     * Camera output goes to DCIM/Camera as "<current millis>.png", or to a fixed file in the app's
     * files directory when storage is removed.
     */
    private String initPath() {
        String filePath = "";
        // Every storage state other than MEDIA_REMOVED takes the external branch, including
        // unmounted or read-only.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_REMOVED)) {
            Logs.i("img", "sdcard");
            String storageDirectory = "";
            storageDirectory = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/DCIM/Camera/";
            File f = new File(storageDirectory);
            if (!f.exists())
                new File(storageDirectory).mkdirs();
            filePath = storageDirectory
                    + Calendar.getInstance().getTime().getTime() + ".png";
        } else {
            Logs.i("img", "removed");
            filePath = getActivity().getFilesDir().getAbsolutePath()
                    + "/paizhao.png";
        }
        return filePath;
    }

    /**
     * Hook that receives the final file path from the camera, gallery or crop routes.
     */
    protected void setPhoto(String path) {
    }

    /**
     * Size threshold of 1048576 bytes used by checkFileSize.
     */
    final int MAX = 1024 * 1024;

    /**
     * Example: a 2.5 MiB file gives count ceil(2.5) = 3, so for a 1200-pixel-wide image it asks
     * BitmapUtils.getBitmap for width 1200 / 3 = 400 and saves the result to a new upload file.
     * Files of at most MAX bytes, and missing files (length 0), return the path unchanged.
     */
    protected String checkFileSize(String path) {
        File f = new File(path);
        long fileSize = f.length();
        if (fileSize > MAX) {
            Bitmap bitmap = BitmapUtils.getBitmap(path, 0);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            double count = fileSize / (double) MAX;
            count = Math.ceil(count);
            width /= (int) count;
            bitmap = BitmapUtils.getBitmap(path, width);
            String file_name = FileUtils.getUploadImg(getActivity());
            BitmapUtils.saveBmpToSdcard(getActivity(), bitmap, new File(file_name),
                    false);
            bitmap.recycle();
            return file_name;
        } else
            return path;
    }

    protected View eView;

    /**
     * Returns true only when subView was showing and has now been hidden. It also removes the
     * bottom padding that showEmotion added.
     */
    public boolean hideEmotion() {
        boolean hidden = false;
        if (subView != null && subView.isShown()) {
            subView.setVisibility(View.GONE);
            mContentView.setPadding(0, 0, 0, 0);
            hidden = true;
        }
        return hidden;
    }

    /**
     * Needs subView set. It shows subView, hides the soft keyboard for the given view's window
     * when the input manager is active, and pads the bottom of mContentView by mPopHeight;
     * hideEmotion resets that padding to 0.
     */
    protected void showEmotion(View mEdittextWriteMsg) {
        subView.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) mEdittextWriteMsg
                .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(
                    mEdittextWriteMsg.getApplicationWindowToken(),
                    InputMethodManager.RESULT_UNCHANGED_SHOWN);
        }
        mContentView.setPadding(0, 0, 0, mPopHeight);
        Logs.e(" show emotion ====" + mPopHeight);
    }

    /**
     * Uses mContentView's window when view is null. It hides the keyboard only when the input
     * manager reports it is active.
     */
    protected void hideJannpan(EditText view) {
        View target = view;
        if (view == null)
            target = mContentView;
        InputMethodManager imm = (InputMethodManager) target.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(target.getApplicationWindowToken(),
                    InputMethodManager.RESULT_UNCHANGED_SHOWN);
        }
    }

    /**
     * If the emotion popup is showing, it is shown again at the bottom, the root is padded by
     * mPopHeight when that is non-zero, and the popup is then dismissed. The keyboard request is
     * posted 300 ms later on mRootView, while hideEmotion runs straight away, before that request.
     */
    protected void showJianpan(final View mEtHuifu) {
        if (mEmotionPopupWindow != null && mEmotionPopupWindow.isShowing()) {
            mEmotionPopupWindow.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
            if (mPopHeight != 0)
                mRootView.setPadding(0, 0, 0, mPopHeight);
            mEmotionPopupWindow.dismiss();
        }
        mRootView.postDelayed(new Runnable() {

            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) mEtHuifu
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.showSoftInput(mEtHuifu,
                            InputMethodManager.RESULT_UNCHANGED_SHOWN);
                }
            }
        }, 300);

        hideEmotion();
    }

    /**
     * Shows the photo popup at the bottom of mRootView only when a subclass has created it and it
     * is not already showing.
     */
    protected void showPhotoChoose() {
        if (mPhotoPopupWindow != null && !mPhotoPopupWindow.isShowing()) {
            mPhotoPopupWindow.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
        }
    }

    public void showDeleteBt() {
        showDeleteBt(mRootView);
    }

    /**
     * Same guard as showPhotoChoose, anchored on the given parent.
     */
    public void showDeleteBt(View parent) {
        if (mDeleteBtPopupWindow != null && !mDeleteBtPopupWindow.isShowing()) {
            mDeleteBtPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
    }

    protected PopupWindow mEmotionPopupWindow;
    protected PopupWindow mPhotoPopupWindow;
    private View subView;
    private View subViewDeleteBt;
    private View subViewPhoto;
    protected PopupWindow mDeleteBtPopupWindow;

    protected void setViewPagerEnable(boolean flag) {

    }

    /**
     * Bottom padding in pixels used by showEmotion and showJianpan.
     */
    protected int mPopHeight;

    /**
     * Calls hideEmotion, so it hides subView when it is shown and reports whether it did.
     */
    public boolean isShowEmotion() {
        return hideEmotion();
    }

    public void doHideEmotion() {
    }

    public void doComplete(Object... objects) {
    }

    /**
     * Ends both refresh and load-more on the list and stamps the current time as MM-dd HH:mm. The
     * stamp is saved under this fragment's class name, so each subclass keeps its own last refresh
     * time.
     */
    protected void onLoad(XListView listView) {
        if (listView != null) {
            listView.addFooterView();
            listView.stopRefresh();
            listView.stopLoadMore();

            Date currentDate = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
            String dateString = dateFormat.format(currentDate);
            AndroidUtils.saveStringByKey(getActivity(), getClass().getName(),
                    dateString);
            listView.setRefreshTime(dateString);
        }

    }

    /**
     * Same steps as the XListView overload, for an expandable list.
     */
    protected void onLoad(XExpandableListView listView) {
        if (listView != null) {
            listView.addFooterView();
            listView.stopRefresh();
            listView.stopLoadMore();
            Date currentDate = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
            String dateString = dateFormat.format(currentDate);
            AndroidUtils.saveStringByKey(getActivity(), getClass().getName(),
                    dateString);
            listView.setRefreshTime(dateString);
        }
    }

    /**
     * onsaveCall is true from onSaveInstanceState until the next onResume, and stopFlag is true
     * from onStop until the next onResume.
     */
    boolean onsaveCall = false;
    boolean stopFlag = false;

    public interface IEmotion {
        public void getEmotion(String str);

        public void onDismiss();
    }

    public interface IDeleteListener {
        public void onDelete();
    }

    private IEmotion iEmotion;

    ProgressBar mProgressBar;
    TextView mProgressMsg;
    TextView mProgressTitle;
    View mProgressDialogView;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        onsaveCall = true;
        Logs.e("fragment 声明周期 onSaveInstanceState=============");
    }

    @Override
    public void onStop() {
        super.onStop();
        stopFlag = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        stopFlag = false;
        onsaveCall = false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    protected ImageLoader mImageWork;
    protected MemoryCache mImageCache;
    protected DisplayImageOptions options;

    /**
     * Rebuilds the display options only on first use or when empty_photo differs from the last
     * one, using it for the loading, empty-URI and failure images. Example: calls with A, A, B
     * build the options twice. It needs onCreate to have run so that mImageWork is set.
     */
    public void loadImage(String img, ImageView imageView, int empty_photo) {
        if (options == null
                || (empty_photo != mIconLoading)) {
            mIconError = empty_photo;
            mIconEmptyUri = empty_photo;
            mIconLoading = empty_photo;
            options = new DisplayImageOptions.Builder().showImageOnLoading(mIconLoading) // 加载过程中显示默认图片
                    .showImageForEmptyUri(mIconEmptyUri)
                    .showImageOnFail(mIconError) // 加载失败显示图片
                    .cacheInMemory(true) // 是否缓存内存
                    .cacheOnDisk(true) // 是否缓存到sdcard
                    .considerExifParams(true)
                    .displayer(new SimpleBitmapDisplayer())
                    .build();
        }
        mImageWork.displayImage(img, imageView, options, animateFirstListener);
    }

    public ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    /**
     * Fades an image in over 500 ms only the first time its URI finishes loading in the process.
     * displayedImages is static and shared by every fragment, so later loads of the same URI
     * appear without the fade.
     */
    public static class AnimateFirstDisplayListener extends
            SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            // A failed load has no bitmap and is not recorded, so the next successful load of that
            // URI still fades in.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * These defaults are replaced by the empty_photo argument once loadImage rebuilds its options.
     */
    protected int mIconLoading = R.drawable.image_press;// 自定义默认加载图标
    protected int mIconEmptyUri = R.drawable.image_press;// 没有图标是的默认图标
    protected int mIconError = R.drawable.image_press;// 加载错误的默认图标
    protected int mRoundSize = 0;

    /**
     * Reports RESULT_OK to the caller and closes the host activity. It does nothing when the
     * fragment is detached.
     */
    public void finish() {
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    /**
     * Same as finish(), also returning the given intent to the caller.
     */
    public void finish(Intent intent) {
        if (getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";// 微信
    protected Button btnShowBigPhoto;
    /**
     * Root wrapper built in onCreateView. showJianpan and the popup methods anchor on it, so they
     * need the view to have been created.
     */
    protected SildingFinishLayout mRootView;
}
