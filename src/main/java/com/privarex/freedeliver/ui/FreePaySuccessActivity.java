/*
 * Hosts FreePaySuccessFragment as this activity's single pane.
 */
package com.privarex.freedeliver.ui;

import com.garvobex.framwork.BaseFragment;

public class FreePaySuccessActivity extends FreeActivity {

	@Override
	protected BaseFragment onCreatePane() {
		return new FreePaySuccessFragment();
	}

}
