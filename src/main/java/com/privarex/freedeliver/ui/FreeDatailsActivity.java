/*
 * Single-pane activity whose only content is a FreeDetailsFragment.
 */
package com.privarex.freedeliver.ui;

import com.garvobex.framwork.BaseFragment;

public class FreeDatailsActivity extends FreeActivity {
    @Override
    protected BaseFragment onCreatePane() {
        return new FreeDetailsFragment();
    }

}
