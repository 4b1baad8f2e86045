/*
 * Callback receiving a vertical scroll change together with a maximum Y value.
 */
package com.garvobex.widget;

public interface IScrollDelat {
	public void delatY(float delat, float MAX_Y);
}
