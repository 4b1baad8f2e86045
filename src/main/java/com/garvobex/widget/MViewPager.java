/*
 * A ViewPager whose touch interception can be switched off, so a child view can handle swipes
 * itself.
 */
package com.garvobex.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可以临时不拦截触摸事件的ViewPager，让内层的子控件（如图片轮播）自己处理滑动
 */
public class MViewPager extends ViewPager {

	private boolean mInterceptFlag = false;

	public MViewPager(Context context) {
		super(context);
	}

	public MViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * true：不拦截，事件交给子控件；false：恢复ViewPager的正常拦截
	 */
	public void setOnInterceptTouchEventFlag(boolean flag) {
		mInterceptFlag = flag;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While the flag is set, the pager never takes the gesture, so it cannot page until the
		// flag is cleared again.
		if (mInterceptFlag) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
