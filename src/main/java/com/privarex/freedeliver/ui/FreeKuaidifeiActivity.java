/*
 * Hosts a FreeKuaidifeiFragment as the single pane of a FreeActivity screen.
 */
package com.privarex.freedeliver.ui;

import com.garvobex.framwork.BaseFragment;

public class FreeKuaidifeiActivity extends FreeActivity {
    @Override
    protected BaseFragment onCreatePane() {
        return new FreeKuaidifeiFragment();
    }
}
