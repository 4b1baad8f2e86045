/*
 * Single-pane activity whose only content is a CityFragment.
 */
package com.privarex.freedeliver.ui;

import com.garvobex.framwork.BaseFragment;

public class CityActivity extends FreeActivity {
    @Override
    protected BaseFragment onCreatePane() {
        return new CityFragment();
    }

}
