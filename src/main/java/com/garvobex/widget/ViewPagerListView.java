/*
 * A ListView that also hands each touch event to an optional MViewPager, set through setViewpage,
 * before its own handling, so both receive the same gesture; the pager's return value is ignored.
 */
package com.garvobex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class ViewPagerListView extends ListView {

	public ViewPagerListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ViewPagerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ViewPagerListView(Context context) {
		super(context);
		init();
	}
	
	int downX,downY;
	MViewPager viewpager;
	
	public void setViewpage(MViewPager view){
		viewpager = view;
	}
	
	private void init(){
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		
		if(viewpager!=null){
			viewpager.onTouchEvent(ev);
		}
		
		return super.onTouchEvent(ev);
	}
}
