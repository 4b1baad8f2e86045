/*
 * Hosts the app's four sections as pages of a view pager, with a bottom bar of four tab buttons
 * kept in step in both directions. onCreatePane hands the activity a TabFragment. Its
 * onActivityCreated builds the sub-fragments, the pager and its adapter, then marks page 0 before
 * any swipe. Tab clicks move the pager, and the pager's onPageSelected repaints the bar. Refresh,
 * back and back-click calls are passed on to whichever sub-fragment is showing.
 */
package com.privarex.freedeliver;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvobex.framwork.BaseFragment;
import com.garvobex.framwork.BaseTabFragment;
import com.garvobex.utils.net.BaseException;
import com.garvobex.widget.MViewPager;
import com.privarex.freedeliver.ui.FreeActivity;
import com.privarex.freedeliver.ui.FreeGonggaoFragment;
import com.privarex.freedeliver.ui.FreeHomeFragment;
import com.privarex.freedeliver.ui.FreeKefuFragment;
import com.privarex.freedeliver.ui.FreeWuliuFragment;

/**
 * The launcher: four tabs, home, logistics, customer service and notice, paged in that order
 * above a bottom bar.
 */
public class MainActivity extends FreeActivity {

	@Override
	protected BaseFragment onCreatePane() {
		// getTabFragment casts mFragment back to TabFragment, so the pane made here must stay a
		// TabFragment.
		return new TabFragment();
	}

	public TabFragment getTabFragment() {
		return (TabFragment) mFragment;
	}

	/** Pages to tab page: 0 home, 1 logistics, 2 customer service, 3 notice. */
	public void toPage(int page) {
		// Relies on mViewPager, which only the tab fragment's onActivityCreated sets.
		getTabFragment().mViewPager.setCurrentItem(page);
	}

	public static class TabFragment extends BaseTabFragment implements
			ViewPager.OnPageChangeListener, View.OnClickListener {
		/**
		 * These three arrays run in parallel and are indexed by page: slot i holds the button of
		 * page i, its marked background and its unmarked one.
		 */
		private static final int[] TAB_IDS = { R.id.status1, R.id.status2, R.id.status3,
				R.id.status4 };
		private static final int[] TAB_ON = { R.drawable.btn_tab_sy_on_160_104,
				R.drawable.btn_tab_wl_on_160_104, R.drawable.btn_tab_kf_on_160_104,
				R.drawable.btn_tab_gg_on_160_104 };
		private static final int[] TAB_OFF = { R.drawable.btn_tab_sy_off_160_104,
				R.drawable.btn_tab_wl_off_160_104, R.drawable.btn_tab_kf_off_160_104,
				R.drawable.btn_tab_gg_off_160_104 };

		@Override
		protected void createView(LayoutInflater inflater) {
			super.createView(inflater);
			mContentView = (ViewGroup) inflater.inflate(R.layout.tab_bottom_fragment, null);
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// The order of this array sets the page order and must match TAB_IDS, TAB_ON and
			// TAB_OFF slot for slot.
			setmSubFragments(new BaseFragment[] { new FreeHomeFragment(), new FreeWuliuFragment(),
					new FreeKefuFragment(), new FreeGonggaoFragment() });
			mTabNum = mSubFragments.length;
			mViewPager = (MViewPager) findViewById(R.id.rank_pager);
			// A limit of the tab count minus one (3 with four tabs) keeps every page alive off
			// screen, so switching tabs does not rebuild a page.
			mViewPager.setOffscreenPageLimit(mTabNum - 1);
			mViewPager.setAdapter(new FragmentPagerAdapter(getFragmentManager()) {
				@Override
				public Fragment getItem(int position) {
					return mSubFragments[position];
				}

				@Override
				public int getCount() {
					return mTabNum;
				}
			});
			mViewPager.setOnPageChangeListener(this);
			for (int id : TAB_IDS) {
				findViewById(id).setOnClickListener(this);
			}
			// Called by hand because the pager reports only page changes, not the first page it
			// shows, and without this call no tab would be marked.
			onPageSelected(0);
		}

		@Override
		public void onClick(View v) {
			for (int i = 0; i < TAB_IDS.length; i++) {
				// Each slot is compared, so a click on button i shows page i; any other view id
				// changes nothing.
				if (v.getId() == TAB_IDS[i])
					mViewPager.setCurrentItem(i);
			}
		}

		/** Marks the tab of the shown page. */
		@Override
		public void onPageSelected(int position) {
			for (int i = 0; i < TAB_IDS.length; i++) {
				// Every slot is repainted, so the previously marked tab loses its mark without
				// being tracked.
				findViewById(TAB_IDS[i]).setBackgroundResource(
						i == position ? TAB_ON[i] : TAB_OFF[i]);
			}
		}

		@Override
		public void onPageScrolled(int position, float offset, int offsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		/** Refreshes the shown tab. */
		@Override
		public void refreshDate() {
			// mViewPager is null until onActivityCreated, so a refresh that comes earlier does
			// nothing.
			if (mViewPager != null)
				mSubFragments[mViewPager.getCurrentItem()].refreshDate();
		}

		/** The back key goes to the shown tab first. */
		@Override
		public boolean doCanBack() throws BaseException {
			// Before the pager exists this returns false without asking any sub-fragment.
			return mViewPager != null && mSubFragments[mViewPager.getCurrentItem()].doCanBack();
		}

		@Override
		public void doClickBlack() {
			mSubFragments[mViewPager.getCurrentItem()].doClickBlack();
		}
	}
}
