/*
 * Turns horizontal drags on a registered touch view into scrolling. With a menu, this layout
 * itself scrolls to reveal a menu pinned beyond its left edge; otherwise the nearest ancestor
 * whose class is exactly FrameLayout scrolls, so the whole screen slides away. setTouchView makes
 * this the view's touch listener, and onTouch moves the target with scrollBy while the finger
 * drags. On release, onTouch starts the Scroller toward a resting position, and computeScroll
 * applies its positions each frame and reports a finished slide to the listener. onLayout must run
 * before any touch, because it picks mParentView and records viewWidth.
 */
package com.garvobex.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.garvobex.utils.Logs;

public class SildingFinishLinearLayout extends RelativeLayout implements View.OnTouchListener {

	public boolean isMenu() {
		return menuView != null&&menuView instanceof View;
	}

	/**
	 * 滑动的最小距离
	 */
	private int mTouchSlop;

	/**
	 * down时的Y坐标
	 */
	private int downY;
	
	/**
	 * down时的X坐标
	 */
	private int downX;

	/**
	 * 滑动类
	 */
	private Scroller mScroller;
	/**
	 * The negative left margin equal to its width places the menu just left of this layout's
	 * bounds, so it shows only while scrollX is negative.
	 */
	private View menuView;

	/**
	 * 滑动监听者
	 */
	private OnSildingFinishListener onSildingFinishListener;
	/**
	 * Raw X of the previous event; its gap to the current X gives deltaX, the scroll step for each
	 * move.
	 */
	private int tempX;

	/**
	 * 判断是否正在滑动
	 */
	private boolean isSilding;

	private ViewGroup mParentView;

	private View touchView;
	
	private int viewWidth;
	
	/**
	 * Set on release when the slide should end in a finish; computeScroll reads it to fire the
	 * listener once the animation stops.
	 */
	private boolean isFinish;
	
	public SildingFinishLinearLayout(Context context) {
		this(context, null, 0);
	}

	public SildingFinishLinearLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SildingFinishLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	void init(){
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		mScroller = new Scroller(getContext());
		menuView = new Button(getContext());
		menuView.setBackgroundColor(Color.RED);
		addView(menuView);
		LayoutParams params = (LayoutParams) menuView.getLayoutParams();
		params.width = 400;
		params.height = LayoutParams.MATCH_PARENT;
		params.addRule(ALIGN_PARENT_LEFT);
		params.setMargins(-400, 0, 0, 0);
		((Button)menuView).setText("菜单");
		((Button)menuView).setTextColor(Color.WHITE);
	}
	public void setMenuView(View view,int menuWidth){
		// The menu set before, such as init's default button, makes way for the new one.
		removeView(menuView);
		menuView = view;
		addView(menuView);
		LayoutParams params = (LayoutParams) menuView.getLayoutParams();
		params.width = menuWidth;
		params.height = LayoutParams.MATCH_PARENT;
		params.addRule(ALIGN_PARENT_LEFT);
		params.setMargins(-menuWidth, 0, 0, 0);
	}
	
	public void addView(View child) {
		super.addView(child);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			setParent(this);
			viewWidth = this.getWidth();
		}
	}

	/**
	 * With a menu the layout scrolls itself. Otherwise this climbs parent by parent until one
	 * whose class name equals FrameLayout exactly, so a subclass of FrameLayout does not stop the
	 * climb.
	 */
	void setParent(View view){
		if(isMenu()){
			mParentView = this;
		}else{
			mParentView = (ViewGroup) view.getParent();
			if(!mParentView.getClass().getName().equals(FrameLayout.class.getName())){
				setParent(mParentView);
			}
		}
	}
	
	public void setOnSildingFinishListener(OnSildingFinishListener onSildingFinishListener) {
		this.onSildingFinishListener = onSildingFinishListener;
	}

	public void setTouchView(View touchView) {
		if(touchView!=null){
			this.touchView = touchView;
			touchView.setOnTouchListener(this);
		}else{
			if(this.touchView!=null){
				this.touchView.setOnTouchListener(null);
			}
			this.touchView = null;
		}
	}
	
	public View getTouchView(){
		return touchView;
	}
	
	/**
	 * 向右滚动到设置好的坐标
	 */
	private void scrollRight() {
		
		int delta = viewWidth;
		if(isMenu()){
			delta += Math.min(mParentView.getScrollX(), menuView.getWidth());
		}else{
			delta += mParentView.getScrollX();
		}
		// The end point is scrollX + dx = -viewWidth + 1. For example, viewWidth 1080 and scrollX
		// -200 give delta 880 and dx -879, ending at -1079 over 880 ms, so the animation is
		// shorter the further the content is already pulled.
		mScroller.startScroll(mParentView.getScrollX(), 0, -delta + 1, 0, Math.abs(delta));
		postInvalidate();
	}
	
	/**
	 * 显示菜单
	 */
	private void showMenu() {
		// Targets scrollX = -menuWidth, with the menu fully shown; the 1 ms duration makes it jump
		// there on the next frame.
		final int delta = -menuView.getWidth() - mParentView.getScrollX();
		mScroller.startScroll(mParentView.getScrollX(), 0, delta, 0, 1);
		postInvalidate();
	}
	
	/**
	 * 隐藏菜单 
	 */
	private void hideMenu(){
		scrollOrigin();
	}
	
	/**
	 * 滚动到起始位置
	 */
	private void scrollOrigin() {
		final int delta = mParentView.getScrollX();
		// The duration in ms equals the pixels to cover, so a 300 px offset takes 300 ms to return
		// to 0.
		mScroller.startScroll(mParentView.getScrollX(), 0, -delta, 0, Math.abs(delta));
		postInvalidate();
	}
	
	private boolean isTouchOnAbsListView(){
		return touchView instanceof AbsListView;
	}
	
	private boolean isTouchOnScrollView(){
		return touchView instanceof ScrollView;
	}
	
	private int deltaX;
	public boolean onTouch(View v, MotionEvent event) {
		boolean ret = true;
		int moveX;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			tempX = moveX = (int) event.getRawX();
			downX = moveX;
			downY = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			moveX = (int) event.getRawX();
			// Positive when the finger moves left; passing it to scrollBy makes the content follow
			// the finger, since a negative scrollX shifts content right.
			deltaX = tempX - moveX;
			tempX = moveX;
			// A slide starts only after horizontal travel exceeds the slop while vertical travel
			// stays within it, and it lasts until ACTION_UP or ACTION_CANCEL.
			if (Math.abs(moveX - downX) > mTouchSlop && Math.abs((int) event.getRawY() - downY) < mTouchSlop) {
				isSilding = true;
				if(isTouchOnAbsListView()){
					// cancel the list's own handling once a horizontal slide starts
					MotionEvent ev = MotionEvent.obtain(event);											
					ev.setAction(MotionEvent.ACTION_CANCEL | (ev.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
					v.onTouchEvent(ev);
					ev.recycle();
				}
			}
			if (isSilding) {
				// While the finger is right of its down point, the menu case stops adding scroll
				// once scrollX reaches -menuWidth, so the menu cannot be dragged past fully open.
				if(moveX - downX >= 0){
					if(!isMenu()||mParentView.getScrollX() > -menuView.getWidth()){
						mParentView.scrollBy(deltaX, 0);
					}
				}else{
					mParentView.scrollBy(deltaX, 0);
				}
				// For list and scroll views the move is consumed here and not forwarded, so they
				// do not scroll during the slide.
				if(isTouchOnScrollView()||isTouchOnAbsListView()){
					return ret;
				}
			}
			Logs.d("silding...ACTION_MOVE"+deltaX);
			break;
		case MotionEvent.ACTION_UP:
			Logs.d("silding...ACTION_UP."+deltaX);
			isSilding = false;
			if(isMenu()){
				// With a 400 px menu the threshold is -266, so releasing at scrollX -300 opens the
				// menu and releasing at -200 closes it.
				if(mParentView.getScrollX() < -menuView.getWidth()*2/3){
					showMenu();
				}else{
					hideMenu();
				}
				break;
			}
			// A finish needs the content pulled right by at least a tenth of the width (108 px of
			// 1080) and the last move heading right (deltaX < 0); otherwise the content springs
			// back.
			if (mParentView.getScrollX() <= -viewWidth / 10 && tempX <= event.getRawX() && deltaX < 0) {
				isFinish = true;
				scrollRight();
			} else {
				scrollOrigin();
				isFinish = false;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			// A parent took the gesture over: the content goes back and the slide ends.
			isSilding = false;
			scrollOrigin();
			isFinish = false;
			break;
		default:
			break;
		}
		// Scroll and list views still get the event, so they keep their own scrolling and clicks
		// while no slide is under way.
		if(isTouchOnScrollView()||isTouchOnAbsListView()){
			ret = v.onTouchEvent(event);
		}
		return ret;
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			mParentView.scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
			// Scroller returns true on the call that reaches the end and marks itself finished
			// then, so the listener fires once per finishing animation.
			if (mScroller.isFinished() && onSildingFinishListener != null&&isFinish) {
				onSildingFinishListener.onSildingFinish();
			}
		}
	}

	public interface OnSildingFinishListener {
		public void onSildingFinish();
	}

}
