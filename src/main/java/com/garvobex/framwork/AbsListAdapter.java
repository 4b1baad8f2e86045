/*
 * Base class for flat-list adapters tied to a BaseFragment. It follows the same pattern as the
 * expandable version: a context and handler taken from the fragment, listeners registered per URI
 * and delivered through refreshData, and images loaded through the shared ImageLoader with a fade
 * on first display. It differs in a few ways. Options use a plain displayer and are rebuilt only
 * when a new icon is requested. notifyDataSetChanged also refreshes an attached XListView. close
 * also restores the fragment's content visibility, drops the fragment and clears the fade history.
 */
package com.garvobex.framwork;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garvobex.utils.dao.HCFDataChangeManager;
import com.garvobex.utils.dao.HCFDataListener;
import com.garvobex.widget.ILoadingImage;
import com.garvobex.widget.XListView;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public abstract class AbsListAdapter extends BaseAdapter implements ILoadingImage {
	protected ImageLoader imageWorker;
	/**
	 * Memory cache of the shared ImageLoader, fetched in initCache.
	 */
	protected MemoryCache mImageCache;
	protected boolean loadingFlag = true;
	protected ArrayList<Uri> dataUris;
	protected Context mContext;
	DisplayImageOptions options;
	private ArrayList<HCFDataListener> mDataListeners;
	private boolean isDestory;
	public int mCurrentPosition;
	protected BaseFragment baseFragment;
	protected XListView mListView;

	/**
	 * Once a list view is set, every notifyDataSetChanged also calls its refresh.
	 */
	public void setListView(XListView listview){
		mListView = listview;
	}
	
	public AbsListAdapter(BaseFragment fragment) {
		mContext = fragment.getActivity();
		this.baseFragment = fragment;
		initCache();
		// Change notices from registerContentObserver are posted to this handler.
		handler = fragment.handler;
		if(fragment != null){
			fragment.addAdapter(this);
		}
	}

	private void initCache() {
		imageWorker = ImageLoader.getInstance();
		mImageCache = imageWorker.getMemoryCache();
		
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(mIconLoading)
				.showImageForEmptyUri(mIconEmptyUri)
				.showImageOnFail(mIconError).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).build();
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
	}

	@Override
	public void startLoadImage() {
	}

	protected void registerContentObserver(final Uri uri) {
		if (dataUris == null)
			dataUris = new ArrayList<Uri>();
		if(mDataListeners == null)
			mDataListeners = new ArrayList<HCFDataListener>();
		HCFDataListener dataListener = new HCFDataListener() {

			@Override
			public void onChange(final Uri url) {
				if(handler != null)
					handler.post(new Runnable(){
						@Override
						public void run() {
							refreshData(url);
							handler.removeCallbacks(this);
						}});
			}
		};
		HCFDataChangeManager.getDataChangeManager().registerDataChangeListener(uri, dataListener);
		// The URI and its listener are added together so that removeDataChangeListener can pair
		// them by index.
		dataUris.add(uri);
		mDataListeners.add(dataListener);
	}
	
	protected void refreshData(Uri url){
	}
	
	@Override
	public void loadImage(String imgUrl, ImageView view, int imgIcon) {
		// For example, the first call with icon A sets all three icons to A and rebuilds the
		// options. Later calls with A reuse those options. A call with icon B rebuilds them once
		// more.
		if (options == null || mIconLoading != imgIcon) {
			mIconError = imgIcon;
			mIconLoading = imgIcon;
			mIconEmptyUri = imgIcon;
			initCache();
		}
		ImageLoader.getInstance().displayImage(imgUrl, view, options, animateFirstListener);
	}


	public void close() {
		isDestory = true;
		// Listeners are unregistered before the fragment reference is dropped.
		removeDataChangeListener();
		baseFragment.setVisible(BaseFragment.CONTENT_VISIABLE);
		// After this baseFragment is null, so close must not be called a second time.
		baseFragment = null;
		// The list is static, so after any adapter closes, every image of this class fades in
		// again on its next display.
		AnimateFirstDisplayListener.displayedImages.clear();
	}

	public void removeDataChangeListener(){
		if (mDataListeners != null && dataUris != null) {
			int cnt = mDataListeners.size();

			// Listeners are removed only while the two lists have the same size, so each URI is
			// matched with its own listener.
			if (cnt == dataUris.size()) {
				for (int i = 0; i < cnt; i++) {
					HCFDataChangeManager.getDataChangeManager()
							.removeDateChangeListener(dataUris.get(i),
									mDataListeners.get(i));
				}
			}
		}
	}
	
	public void refreshView(String url, long progress){
	}
	
	public boolean isDestory() {
		return isDestory;
	}
	
	public interface IRefresh {
		public void onRefresh(String url, long progress);
		public void onRefresh();
	}
	
	public Resources getResources(){
		return mContext.getResources();
	}
	
	public View inflate(int resource, ViewGroup root){
		// With a non-null root, LayoutInflater attaches the new view to root and returns root
		// rather than the new view.
		return LayoutInflater.from(mContext).inflate(resource, root);
	}
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	// Fades an image in only the first time its URI is displayed.
	public static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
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
	
	@Override
	public void notifyDataSetChanged() {
		// The base notification runs first, so observers see the new data before the XListView
		// refreshes.
		super.notifyDataSetChanged();
		if(mListView != null){
			mListView.refresh();
		}
	}
}
