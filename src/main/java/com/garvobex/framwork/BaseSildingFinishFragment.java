/*
 * Adds swipe-to-finish to a BaseFragment view: when enabled and a content view exists, a swipe on
 * mRootView finishes the host activity. The swipe's touch view is the first list or scroll view
 * found in mContentView, searched depth-first, otherwise the root itself. onCreateView applies the
 * default flag after the base view is built, and setCanSildingFinish can switch it later.
 */
package com.garvobex.framwork;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.garvobex.widget.SildingFinishLayout;

public class BaseSildingFinishFragment extends BaseFragment {
	protected boolean mCanSildingFinish = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Runs after super.onCreateView so the root and content views can already be in place;
		// with mRootView null only the flag would be stored.
		if (mCanSildingFinish) {
			this.setCanSildingFinish(true);
		}
		return view;
	}

	public void setCanSildingFinish(boolean sindingFinish) {
		mCanSildingFinish = sindingFinish;
		// With no root view only the flag changes; with no content view enabling leaves the
		// listener unset.
		if (mRootView != null) {
			if (mCanSildingFinish) {
				if (mContentView != null) {
					mRootView
							.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {
								@Override
								public void onSildingFinish() {
									getActivity().finish();
								}
							});
					// 设置可滑动的区域。
					if (!setTouchView(mContentView)) {
						mRootView.setTouchView(mRootView); // listview在最外侧
					}
				}
			} else {
				// Disabling removes both the listener and the touch view, so swipes no longer
				// finish the activity.
				mRootView.setOnSildingFinishListener(null);
				mRootView.setTouchView(null);
			}
		}
	}

	/**
	 * Direct children are checked in order; a list or scroll view becomes the touch view and ends
	 * the loop. Nested groups are searched in the same order, and a match there ends it too.
	 */
	protected boolean setTouchView(ViewGroup view) {
		boolean isSet = false;
		View childView = null;
		for (int i = 0; i < view.getChildCount(); i++) {
			childView = view.getChildAt(i);
			if (childView instanceof AbsListView) {
				mRootView.setTouchView(childView);
				isSet = true;
				break;
			}
			if (childView instanceof ScrollView) {
				mRootView.setTouchView(childView);
				isSet = true;
				break;
			}
			if (childView instanceof ViewGroup && setTouchView((ViewGroup) childView)) {
				isSet = true;
				break;
			}

		}
		return isSet;
	}

	@Override
	public void refreshDate() {

	}
}
