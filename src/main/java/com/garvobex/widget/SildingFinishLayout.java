/*
 * Lets a drag on a registered touch view scroll an ancestor view group horizontally or vertically
 * and, past a threshold on release, animates it away and reports completion to a listener.
 * setTouchView installs this layout as that view's touch listener; onTouch tracks raw coordinates,
 * moves the target with scrollBy while dragging, and on release chooses between finishing,
 * returning, or opening or closing a menu. The target is chosen in onLayout by setParent, and a
 * Scroller drives the animations, which computeScroll applies on each redraw. With a menu view
 * set, this layout itself is scrolled to reveal a menu placed off its left edge.
 */
package com.garvobex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.garvobex.utils.Logs;

/**
 * 滑动布局
 * 
 */
public class SildingFinishLayout extends RelativeLayout implements
		View.OnTouchListener {

	private View touchView;
	private int mTouchSlop;
	/**
	 * The view actually scrolled: this layout when a menu is set, otherwise an ancestor chosen by
	 * setParent.
	 */
	private ViewGroup mParentView;
	private Scroller mScroller;
	private OnSildingFinishListener onSildingFinishListener;
	private int viewWidth;
	private int viewHeight;
	/**
	 * Set once a drag passes the slop test in the active direction; cleared on up and cancel.
	 */
	private boolean isSilding;
	/**
	 * Read by the delayed runnables in scrollRight and scrollTop, so the listener fires only if
	 * this is still true when they run.
	 */
	private boolean isFinish;
	private boolean mSildingX = true;
	/**
	 * Last raw position, used for per-move deltas; downX and downY keep the gesture start.
	 */
	private int tempX;
	private int tempY;
	private View menuView;
	private int downX;
	private int downY;
	/**
	 * Previous minus current raw position, so a rightward move gives a negative deltaX that
	 * scrollBy turns into content moving right.
	 */
	private int deltaX;
	private int deltaY;

	public void setSildingX(boolean sildingX) {
		this.mSildingX = sildingX;
	}

	public boolean isMenu() {
		if (menuView != null && menuView instanceof View) {
			return true;
		}
		return false;
	}

	public SildingFinishLayout(Context context) {
		this(context, null, 0);
		init();
	}

	public SildingFinishLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		init();
	}

	public SildingFinishLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	void init() {
		// System touch slop in pixels, the distance a move must exceed to count as a drag.
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		mScroller = new Scroller(getContext());
	}

	/**
	 * A negative left margin equal to the width puts the menu just off the left edge, visible only
	 * once the layout scrolls to a negative scrollX.
	 */
	public void setMenuView(View v, int width) {
		menuView = v;
		addView(menuView);
		RelativeLayout.LayoutParams lp = (LayoutParams) menuView
				.getLayoutParams();
		lp.width = width;
		lp.height = LayoutParams.MATCH_PARENT;
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.setMargins(-width, 0, 0, 0);
	}

	@Override
	public void addView(View child) {
		super.addView(child);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Target and size are refreshed only when the bounds changed.
		if (changed) {
			setParent(this);
			viewWidth = this.getWidth();
			viewHeight = this.getHeight();
		}
	}

	/**
	 * Climbs ancestors until one whose class is exactly FrameLayout, or one whose parent is not a
	 * view group; names are compared, so FrameLayout subclasses do not stop the climb.
	 */
	void setParent(ViewGroup parent) {
		if (isMenu()) {
			mParentView = this;
		} else {
			if (parent.getParent() instanceof ViewGroup) {
				mParentView = (ViewGroup) parent.getParent();
				if (!mParentView.getClass().getName()
						.equals(FrameLayout.class.getName())) {
					setParent(mParentView);
				}
			} else {
				mParentView = parent;
			}
		}
	}

	public void setOnSildingFinishListener(
			OnSildingFinishListener onSildingFinishListener) {
		this.onSildingFinishListener = onSildingFinishListener;
	}

	/**
	 * Passing null detaches this listener from the previous touch view.
	 */
	public void setTouchView(View touchView) {
		if (touchView != null) {
			this.touchView = touchView;
			touchView.setOnTouchListener(this);
		} else {
			if (this.touchView != null)
				this.touchView.setOnTouchListener(null);
			this.touchView = null;
		}
	}

	public View getTouchView() {
		return touchView;
	}

	/**
	 * Ends at scrollX 1 - viewWidth at one millisecond per pixel; e.g. width 1080 from scrollX
	 * -200 gives delta 880, and the listener is checked after 880 ms.
	 */
	private void scrollRight() {
		final int delta = (SildingFinishLayout.this.viewWidth + (isMenu() ? Math
				.min(mParentView.getScrollX(), menuView.getWidth())
				: mParentView.getScrollX()));
		// 慢慢滚动到指定位置
		mScroller.startScroll(mParentView.getScrollX(), 0, -delta + 1, 0,
				Math.abs(delta));
		postInvalidate();
		postDelayed(new Runnable() {

			@Override
			public void run() {
				if (onSildingFinishListener != null && isFinish)
					onSildingFinishListener.onSildingFinish();
			}
		}, Math.abs(delta));

	}

	private void scrollTop() {
		// Scrolls up to viewHeight + 1 over a fixed 1000 ms, and the callback waits the same
		// 1000 ms.
		final int delta = viewHeight
				- SildingFinishLayout.this.mParentView.getScrollY();
		// 慢慢滚动到指定位置
		mScroller.startScroll(0, mParentView.getScrollY(), 0, delta + 1, 1000);
		postInvalidate();
		postDelayed(new Runnable() {

			@Override
			public void run() {
				if (onSildingFinishListener != null && isFinish)
					onSildingFinishListener.onSildingFinish();
			}
		}, 1000);
	}

	/**
	 * Animates scrollX to -menuWidth at one millisecond per pixel; e.g. menu 300 from scrollX -100
	 * takes 200 ms.
	 */
	private void showMenu() {
		int startX = mParentView.getScrollX();
		int delta = -menuView.getWidth() - startX;
		// 慢慢滚动到指定位置
		mScroller.startScroll(startX, 0, delta, 0, -delta);
		postInvalidate();
	}

	private void hideMenu() {
		scrollOriginX();
	}

	/**
	 * Returns scrollX to 0 at one millisecond per pixel; a target already at 0 gives a zero-length
	 * scroll.
	 */
	private void scrollOriginX() {
		int delta = mParentView.getScrollX();
		mScroller.startScroll(mParentView.getScrollX(), 0, -delta, 0,
				Math.abs(delta));
		postInvalidate();
	}

	private void scrollOriginY() {
		int delta = mParentView.getScrollY();
		mScroller.startScroll(0, mParentView.getScrollY(), 0, -delta,
				Math.abs(delta));
		postInvalidate();
	}

	private boolean isTouchOnAbsListView() {
		return touchView instanceof AbsListView;
	}

	private boolean isTouchOnScrollView() {
		return touchView instanceof ScrollView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean result = true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			tempX = (int) event.getRawX();
			tempY = (int) event.getRawY();
			downX = tempX;
			downY = tempY;
			break;

		case MotionEvent.ACTION_MOVE:
			int moveX = (int) event.getRawX();
			int moveY = (int) event.getRawY();
			// Moving right by 15 px gives deltaX -15, and scrollBy(-15) shifts the content 15 px
			// right.
			deltaX = tempX - moveX;
			tempX = moveX;
			deltaY = tempY - moveY;
			tempY = moveY;
			if (mSildingX) {
				// A horizontal drag starts only from the left twentieth of the width with little
				// vertical motion; e.g. width 1080 needs downX under 54.
				if (Math.abs(moveX - downX) > mTouchSlop
						&& Math.abs((int) event.getRawY() - downY) < mTouchSlop
						&& downX < viewWidth / 20) {

					isSilding = true;
					if (isTouchOnAbsListView()) {
						// The list gets a synthetic cancel so it drops its own press or scroll
						// state once this drag takes over.
						MotionEvent e = MotionEvent.obtain(event);
						e.setAction(MotionEvent.ACTION_CANCEL
								| event.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
						v.onTouchEvent(e);
						e.recycle();
					}
				}
				if (isSilding) {
					// Leftward net motion always scrolls; rightward motion scrolls without a menu,
					// or with one only until scrollX reaches -menuWidth.
					if (moveX - downX < 0) {
						mParentView.scrollBy(deltaX, 0);

					} else {
						if (!isMenu() || mParentView.getScrollX() > -menuView.getWidth())
							mParentView.scrollBy(deltaX, 0); // 调用此方法滚动目标控件
					}
					// Returning here keeps the move from the scroll or list view, so its own
					// content stays still during the drag.
					if (isTouchOnScrollView() || isTouchOnAbsListView()) {
						result = true;
						return result;
					}
				}
			} else {
				// Vertical mode has no edge restriction, only the slop tests.
				if (Math.abs(moveY - downY) > mTouchSlop
						&& Math.abs((int) event.getRawX() - downX) < mTouchSlop) {
					isSilding = true;

					if (isTouchOnAbsListView()) {
						MotionEvent e = MotionEvent.obtain(event);
						e.setAction(MotionEvent.ACTION_CANCEL
								| event.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
						v.onTouchEvent(e);
						e.recycle();
					}

				}
				if (isSilding) {
					mParentView.scrollBy(0, deltaY); // 调用此方法滚动目标控件
					// Clamping at zero lets the target be dragged only upward.
					if (mParentView.getScrollY() < 0) {
						mParentView.scrollTo(mParentView.getScrollX(), 0);
					}
				}
				if (isTouchOnScrollView() || isTouchOnAbsListView()) {
					result = true;
					return result;
				}
			}
			Logs.d("silding...ACTION_MOVE" + deltaX);
			break;
		case MotionEvent.ACTION_UP:
			Logs.d("silding...ACTION_UP." + deltaX);
			if (isMenu()) {
				// With a menu, release opens it when more than half its width is revealed; e.g.
				// menu 300 opens below scrollX -150.
				if (mParentView.getScrollX() < -menuView.getWidth() * 1 / 2) {
					showMenu();
				} else {
					hideMenu();
				}

			} else {
				if (mSildingX) {
					// Finishes only past a tenth of the width with the last movement rightward and
					// no step back on release. For example, width 1080 needs scrollX ≤ -108.
					if (mParentView.getScrollX() <= -viewWidth / 10
							&& tempX <= event.getRawX() && deltaX < 0) {
						isFinish = true;
						scrollRight();
					} else {
						scrollOriginX();
						isFinish = false;
					}
				} else {
					// Finishes when scrolled up by more than a tenth of the height, e.g. over 192
					// for height 1920.
					if ((mParentView.getScrollY() > viewHeight / 10)) {
						isFinish = true;
						scrollTop();
					} else {
						scrollOriginY();
						isFinish = false;
					}
				}
			}
			isSilding = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			// A parent took the gesture over: the target goes back and the drag ends.
			if (mSildingX)
				scrollOriginX();
			else
				scrollOriginY();
			isFinish = false;
			isSilding = false;
			break;
		}
		// Scroll and list views still receive every event that did not return early, and their
		// result becomes the return value.
		if (isTouchOnScrollView() || isTouchOnAbsListView()) {
			result = v.onTouchEvent(event);
		}
		return result;
	}

	/**
	 * While the scroller runs, each redraw moves the target to the animated position and posts
	 * another redraw, which is what advances every animation started above.
	 */
	@Override
	public void computeScroll() {
		// 调用startScroll的时候scroller.computeScrollOffset()返回true，
		if (mScroller.computeScrollOffset()) {
			mParentView.scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
			Logs.d("computeScroll" + mScroller.getCurrX() + "----"
					+ mScroller.getCurrY());
		}
	}

	/**
	 * Called from the delayed runnable after scrollRight or scrollTop, and only if isFinish is
	 * still set at that time.
	 */
	public interface OnSildingFinishListener {
		public void onSildingFinish();
	}

}
