/*
 * Activity that hosts one fragment from onCreatePane in R.id.root_container, passing the launch
 * intent's data and extras as its arguments, and lets that fragment handle back presses. replace
 * swaps the shown fragment, optionally onto the back stack that backFragment pops. The pane is
 * created only when savedInstanceState is null, so after recreation mFragment stays null and back
 * presses use the default behavior.
 */
package com.garvobex.framwork;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.garvobex.utils.net.BaseException;

/** 单一Fragment 的Activity */
@SuppressLint("ValidFragment")
public abstract class BaseSinglePaneActivity extends BaseActivity {

	public static final String KEY_FROMWHERE = "key_fromwhere";

	/**
	 * Null unless a subclass sets it before super.onCreate, since it is used as the tag when the
	 * pane is added.
	 */
	protected String FRAGMENT_TAG;
	protected String mFromWhere = "default";
	public BaseFragment mFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/* 实例化view */
		setContentView(getLayoutInflater().inflate(
				R.layout.activity_singlepane_empty, null));
		// getStringExtra returns null when the extra is missing, replacing the "default" value.
		mFromWhere = getIntent().getStringExtra(KEY_FROMWHERE);

		if (savedInstanceState == null) {
			mFragment = onCreatePane();
			mFragment.setArguments(intentToFragmentArguments(getIntent()));
			getSupportFragmentManager().beginTransaction()
					.add(R.id.root_container, mFragment, FRAGMENT_TAG)
					.commit();
		}
	}

	@Override
	public void replace(BaseFragment baseFragment, String tag, boolean backFlag) {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.root_container, baseFragment, tag);
		if (backFlag) {
			// Without backFlag the old fragment is not kept on the back stack, so backFragment
			// cannot return to it.
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
					.addToBackStack(null);
		}
		ft.commit();

		// After recreation mFragment is null, and after a first replace its views are gone.
		if (mFragment != null && mFragment.mRootView != null
				&& mFragment.mRootView.getParent() != null)
			((ViewGroup) mFragment.mRootView.getParent()).removeAllViewsInLayout();
	}

	@Override
	public void backFragment() {
		getSupportFragmentManager().popBackStack();
	}

	protected abstract BaseFragment onCreatePane();

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// Back press order: hide the emotion panel if shown; otherwise the fragment handles it
		// when doCanBack is true; false or a BaseException falls back to the default.
		if (mFragment != null) {
			if (mFragment.isShowEmotion()) {
				mFragment.doHideEmotion();
			} else {
				try {
					if (mFragment.doCanBack()) {
						mFragment.doClickBlack();
					} else {
						super.onBackPressed();
					}
				} catch (BaseException e) {
					super.onBackPressed();
					e.printStackTrace();
				}
			}
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onMenuOpen() {
		super.onMenuOpen();
		// Opening the menu hides the fragment's emotion panel.
		if (mFragment != null) {
			mFragment.hideEmotion();
		}
	};

}
