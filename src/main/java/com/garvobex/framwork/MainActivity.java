/*
 * Empty activity extending TabActivity; the annotation suppresses the deprecation warning.
 */
package com.garvobex.framwork;

import android.app.TabActivity;

@SuppressWarnings("deprecation")
public class MainActivity extends TabActivity {

}
