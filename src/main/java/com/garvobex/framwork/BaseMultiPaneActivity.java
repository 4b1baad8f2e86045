package com.garvobex.framwork;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.garvobex.utils.Logs;
import com.garvobex.utils.UIUtils;

import java.util.List;

/**
 * A multi-pane activity, or "multiple activity" as defined in the
 * <a href="http://developer.android.com/guide/topics/fundamentals.html#actlife"
 * >Activity lifecycle documentation</a>. This activity will delegate various
 * {@link Intent} events to {@link Fragments}, adding and replacing fragments as
 * needed.
 * <p>
 * Extending classes override
 * {@link #onSubstituteFragmentForActivityLaunch(String)} to provide the Java
 * class name of the {@link Activity} for which a {@link Fragment} should be
 * serviced.
 */
public abstract class BaseMultiPaneActivity extends BaseActivity {

	/**
	 * Checks each activity that resolves the intent; the first one the subclass maps to a
	 * FragmentReplaceInfo is shown as a fragment instead. If none maps, the intent is launched
	 * normally. requestCode is not used on the fragment path.
	 */
	@Override
	@SuppressWarnings("rawtypes")
	public void openActivityOrFragment(Intent intent, final int requestCode,
			boolean isDialogFragment, boolean addToBackStackFlag) {
		final PackageManager pm = getPackageManager();
		// First check for modules handling the Intent...
		final List<ResolveInfo> resolved = pm.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);

		boolean foundAndDelegated = false;
		for (ResolveInfo ri : resolved) {
			final FragmentReplaceInfo fri = onSubstituteFragmentForActivityLaunch(ri.activityInfo.name);

			if (null == fri) {
				Logs.i("fri is null");
				continue;
			} else {
				Logs.i("fri is not null!" + fri.toString());
			}

			// Intent data and extras become the fragment's arguments, with the data under "_uri".
			final Bundle extras = intentToFragmentArguments(intent);

			final FragmentManager fm = getSupportFragmentManager();

			// The fragment is created by reflection, so its class needs a public no-argument
			// constructor; a failure is thrown as IllegalStateException rather than falling back
			// to a launch.
			try {

				// Instantiate the desired fragment and pass arguments to it.
				final Fragment nowFragment = (Fragment) fri.getFragmentClass()
						.newInstance();
				nowFragment.setArguments(extras);

				// Replace any existing fragment when this method is called.
				final FragmentTransaction ft = fm.beginTransaction();

				// Only on a Honeycomb tablet with isDialogFragment is it shown as a dialog, and
				// the class must then be a DialogFragment; otherwise it replaces the container
				// content.
				if (UIUtils.isHoneycombTablet(this) && isDialogFragment) {
					// Hook up this intent to dialog
					((DialogFragment) nowFragment).show(ft,
							fri.getFragmentTag());
				} else {
					ft.replace(fri.getContainerId(), nowFragment,
							fri.getFragmentTag());
					// Transition and back-stack entry are added only with addToBackStackFlag, so
					// otherwise Back does not return to the replaced fragment.
					if (addToBackStackFlag) {
						ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
						ft.addToBackStack(null);
					}
					onBeforeCommitReplaceFragment(fm, ft, nowFragment,
							ri.activityInfo.name);
					ft.commit();

					// commit() only schedules the transaction, so this hook can run before the
					// fragment is attached.
					onAfterCommitReplaceFragment(fm, ft, nowFragment,
							ri.activityInfo.name);
				}

				foundAndDelegated = true;
				break;
			} catch (InstantiationException e) {
				throw new IllegalStateException("Error creating new fragment.",
						e);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException("Error creating new fragment.",
						e);
			}
		}

		if (!foundAndDelegated) {
			// Default to just launching requested Intent
			super.openActivityOrFragment(intent, requestCode, isDialogFragment,
					addToBackStackFlag);
		}
	}

	/**
	 * Based on the given {@link Activity} class name, specify a
	 * {@link Fragment} that should be delegated for cross-app launches.
	 */
	protected FragmentReplaceInfo onSubstituteFragmentForActivityLaunch(
			String activityName) {
		return null;
	}

	/**
	 * Hook called before committing a {@link Fragment} progress that handles a
	 * previous {@link Activity}. This can be used to set
	 * {@link FragmentTransaction#setTransition(int)} values before it is
	 * committed.
	 */
	protected void onBeforeCommitReplaceFragment(FragmentManager fm,
			FragmentTransaction ft, Fragment nowFragment, String activityName) {
		// Hook method
	}

	/**
	 * Hook called after committing a {@link Fragment} progress that handles a
	 * previous {@link Activity}. This can be used to do additional operations
	 * after it is committed.
	 */
	protected void onAfterCommitReplaceFragment(FragmentManager fm,
			FragmentTransaction ft, Fragment nowFragment, String activityName) {
		// Hook method
	}

	/**
	 * Fragment replacement info.
	 */
	protected class FragmentReplaceInfo {
		private final Class mFragmentClass;
		private final String mFragmentTag;
		private final int mContainerId;

		public FragmentReplaceInfo(Class fragmentClass, String fragmentTag,
				int containerId) {
			mFragmentClass = fragmentClass;
			mFragmentTag = fragmentTag;
			mContainerId = containerId;
		}

		public Class getFragmentClass() {
			return mFragmentClass;
		}

		public String getFragmentTag() {
			return mFragmentTag;
		}

		public int getContainerId() {
			return mContainerId;
		}

		@Override
		public String toString() {
			return "FragmentReplaceInfo [mFragmentClass=" + mFragmentClass.getName()
					+ ", mFragmentTag=" + mFragmentTag + ", mContainerId="
					+ mContainerId + "]";
		}
	}
}
