/*
 * Base class for expandable-list adapters tied to a BaseFragment. The constructor takes the
 * fragment's activity as context, takes its handler, builds the image options and registers itself
 * with the fragment. Subclasses call registerContentObserver once per URI. Each change notice is
 * posted to that handler and passed to refreshData, which does nothing unless overridden.
 * loadImage shows images through the shared ImageLoader with a fade on first display. close
 * unregisters the listeners pair by pair.
 */
package com.garvobex.framwork;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;

import com.garvobex.utils.Logs;
import com.garvobex.utils.dao.HCFDataChangeManager;
import com.garvobex.utils.dao.HCFDataListener;
import com.garvobex.widget.ILoadingImage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public abstract class AbsExpandableAdapter extends BaseExpandableListAdapter
		implements ILoadingImage {

	public ImageLoader imageWorker;
	protected boolean loadingFlag = true;
	/**
	 * Parallel to mDataListeners: the URI at index i belongs to the listener at index i.
	 */
	protected ArrayList<Uri> dataUris;
	protected Context mContext;
	DisplayImageOptions options;
	private ArrayList<HCFDataListener> mDataListeners;
	private boolean mDestory;
	protected BaseFragment baseFragment;

	public AbsExpandableAdapter(BaseFragment fragment) {
		mContext = fragment.getActivity();
		this.baseFragment = fragment;
		initCache();
		handler = fragment.handler;
		if(fragment != null){
			fragment.addAdapter(this);
		}
	}

	private void initCache() {
		imageWorker = ImageLoader.getInstance();
		// The icon and round-size fields are read at the moment this runs. Field initializers
		// finish before the constructor body, so the defaults below are already set on the first
		// call.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(mIconLoading)
				.showImageForEmptyUri(mIconEmptyUri)
				.showImageOnFail(mIconError).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(mRoundSize)).build();
	}

	protected int mIconLoading = R.drawable.image_press;
	protected int mIconEmptyUri = R.drawable.image_press;
	protected int mIconError = R.drawable.image_press;
	protected int mRoundSize = 0;

	public interface ISetContentComplete {
		public void onComplete();
	}

	protected Handler handler;

	@Override
	public void stopLoadImage() {
		loadingFlag = false;
	}

	@Override
	public void startLoadImage() {
		loadingFlag = true;
		// Notifying the list makes it redraw its rows, and with them their images.
		notifyDataSetChanged();
	}

	protected void registerContentObserver(final Uri uri) {
		if (dataUris == null)
			dataUris = new ArrayList<Uri>();
		if (mDataListeners == null)
			mDataListeners = new ArrayList<HCFDataListener>();
		HCFDataListener dataListener = new HCFDataListener() {

			@Override
			public void onChange(final Uri url) {
				// If there is no handler, the change notice is dropped.
				if (handler != null)
					handler.post(new Runnable() {
						@Override
						public void run() {
							refreshData(url);
							Logs.i(AbsExpandableAdapter.this.getClass().getName() + "  data change---------------------");
							handler.removeCallbacks(this);
						}
					});
			}
		};
		HCFDataChangeManager.getDataChangeManager().registerDataChangeListener(
				uri, dataListener);
		// Both lists are appended together so they stay aligned, which close depends on.
		dataUris.add(uri);
		mDataListeners.add(dataListener);
	}

	protected void refreshData(Uri url) {
		
	}

	@Override
	public void loadImage(String imgUrl, ImageView view, int loadingIcon) {
		// The options are rebuilt on every call, so changes a subclass makes to the icon or
		// round-size fields take effect on the next image.
		initCache();
		ImageLoader.getInstance().displayImage(imgUrl, view, options,
				animateFirstListener);
	}

	public void close() {
		// The flag is set first, so isDestroy reports true even when no listener was ever
		// registered.
		mDestory = true;
		if (mDataListeners != null && dataUris != null) {
			int cnt = mDataListeners.size();

			// If the two list sizes differ, no listener is unregistered.
			if (cnt == dataUris.size()) {
				for (int i = 0; i < cnt; i++) {
					HCFDataChangeManager.getDataChangeManager()
							.removeDateChangeListener(dataUris.get(i),
									mDataListeners.get(i));
				}
			}
		}
	}

	protected boolean isDestroy() {
		return mDestory;
	}

	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	// Fades an image in only the first time its URI is displayed.
	public static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so the list is shared by every adapter of this class for as long as the class
		 * stays loaded.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// A URI loaded for the first time fades in over 500 ms and is recorded here.
				// Loading the same URI again, for example after scrolling back, shows it without
				// the fade.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
