/*
 * Base dialog fragment that applies the MyDefineDialog style, keeps the application, and sizes the
 * dialog window once the activity exists. Subclasses may set mWidth and mHeight in setLayout; if
 * both stay 0 the window is sized from the screen.
 */
package com.garvobex.framwork;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.garvobex.utils.AndroidUtils;
import com.garvobex.utils.Logs;

public abstract class BaseDialogFragment extends DialogFragment {
	protected Dialog dialog;
	protected int mWidth;
	protected int mHeight;
	protected SLApplication application;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setStyle(DialogFragment.STYLE_NORMAL, R.style.MyDefineDialog);
		application = (SLApplication) this.getActivity().getApplication();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setCancelable(true);
		dialog = getDialog();
		if (dialog != null) {
			setLayout();
			// Example: on a 1080x1920 screen this gives 637 (1080*0.59=637.2) by 1382
			// (1920*0.72=1382.4), truncated by the int cast.
			if (mWidth == 0 && mHeight == 0) {
				mWidth = (int) (AndroidUtils.getDisplayMetrics(getActivity())[0] * 0.59);
				mHeight = (int) (AndroidUtils.getDisplayMetrics(getActivity())[1] * 0.72);
			}
			Logs.i("width==" + mWidth + ",height==" + mHeight);
			dialog.getWindow().setLayout(mWidth, mHeight);
		}
	}

	protected void setLayout() {

	}
};
