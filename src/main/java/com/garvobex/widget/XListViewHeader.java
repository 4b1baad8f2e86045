/*
 * Provides a pull-to-refresh header whose inflated container starts at height 0 and is grown by
 * setVisiableHeight as the list is pulled. setState swaps the arrow and the progress bar and sets
 * the hint and time texts. mState remembers the previous state so that the arrow flips up on
 * entering READY and flips back only when leaving READY for NORMAL. The time row is hidden
 * whenever the attached list's tag is 1.
 */
package com.garvobex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvobex.framwork.R;

/**
 * 所有XListView都可以使用的Header
 */
public class XListViewHeader extends LinearLayout {
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_REFRESHING = 2;
	public final static int STATE_SEARCH = 3;

	private XListView mListView;

	private LinearLayout mContainer;
	private ImageView mArrowImageView;
	private ProgressBar mProgressBar;
	private TextView mHintTextView;
	/**
	 * setState reads this to choose transition animations, so it must be updated only after the
	 * switch.
	 */
	private int mState = STATE_NORMAL;
	private View mTimeLayout;
	private Animation mRotateUpAnim;
	private Animation mRotateDownAnim;

	//刷新时间
	private TextView mHintTimeTextView;
	private View mResethead;
	//箭头旋转动画时长
	private final int ROTATE_ANIM_DURATION = 180;
	
	public XListViewHeader(Context context) {
		super(context);
		initView(context);
	}

	public XListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public XListView getmListView() {
		return mListView;
	}

	public void setListView(XListView mListView) {
		this.mListView = mListView;
	}

	private void initView(Context context) {
		// 初始情况，设置下拉刷新view高度为0
		LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT, 0);
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.laughing_xlistview_header, null);
		addView(mContainer, lp);
		// Bottom gravity keeps the container pinned to the header's lower edge while its height
		// changes.
		setGravity(Gravity.BOTTOM);

		mArrowImageView = (ImageView) findViewById(R.id.xlistview_header_arrow);
		mHintTextView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
		mHintTimeTextView = (TextView) findViewById(R.id.xlistview_header_time_title);
		mProgressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);
		mTimeLayout = findViewById(R.id.time_layout);

		// Rotates about the arrow's centre from 0 to -180 degrees; fillAfter keeps the arrow
		// flipped after the animation ends, and the down animation reverses it.
		mRotateUpAnim = new RotateAnimation(0.0f, -180.0f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mRotateUpAnim.setDuration(ROTATE_ANIM_DURATION);
		mRotateUpAnim.setFillAfter(true);
		mRotateDownAnim = new RotateAnimation(-180.0f, 0.0f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mRotateDownAnim.setDuration(ROTATE_ANIM_DURATION);
		mRotateDownAnim.setFillAfter(true);
	}

	public void setState(int state) {
		// Runs before the same-state return, so the time row follows the list tag on every call.
		if (null != mListView && mListView.getListViewTag() == 1) {
			mTimeLayout.setVisibility(View.GONE);
		}else {
			mTimeLayout.setVisibility(View.VISIBLE);
		}
		if (state == mState)
			return;
		// REFRESHING and SEARCH show the spinner; clearing the animation drops any retained flip
		// before the arrow is hidden.
		if (state == STATE_REFRESHING || state == STATE_SEARCH) {
			mArrowImageView.clearAnimation();
			mArrowImageView.setVisibility(View.INVISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
		} else {
			mArrowImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.INVISIBLE);
		}
		switch (state) {
		case STATE_NORMAL:
			// The arrow is animated back only when coming from READY; coming from REFRESHING, its
			// animation is simply cleared.
			if (mState == STATE_READY) {
				mArrowImageView.startAnimation(mRotateDownAnim);
			}
			if (mState == STATE_REFRESHING) {
				mArrowImageView.clearAnimation();
			}
			mHintTextView.setText(R.string.xlistview_header_hint_normal);
			
			mHintTimeTextView
					.setText(R.string.xlistview_header_last_time);
			break;
		case STATE_READY:
			if (mState != STATE_READY) {
				mArrowImageView.clearAnimation();
				mArrowImageView.startAnimation(mRotateUpAnim);
				mHintTextView.setText(R.string.xlistview_header_hint_ready);
			}
			mHintTimeTextView
					.setText(R.string.xlistview_header_last_time);
			break;
		case STATE_REFRESHING:
			mHintTextView.setText(R.string.xlistview_header_hint_loading);
			mHintTimeTextView
					.setText(R.string.xlistview_header_last_time);
			break;
		case STATE_SEARCH:
			mHintTextView.setText(R.string.xlistview_header_hint_searching);
			// SEARCH shows its own time label instead of the last-refresh label used by the other
			// states.
			mHintTimeTextView
					.setText(R.string.xlistview_header_hint_search_time);
			break;
		}

		mState = state;
	}

	public void setVisiableHeight(int height) {
		// Negative pull distances are clamped, so for example -20 becomes 0 and the container
		// collapses fully.
		if (height < 0)
			height = 0;
		LayoutParams lp = (LayoutParams) mContainer
				.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}

	public int getVisiableHeight() {
		// Returns the laid-out height, which can lag the value just passed to setVisiableHeight
		// until the next layout pass.
		return mContainer.getHeight();
	}
	
	/**
	 * 重新设置headview
	 */
	public void resetHeadView(View view) {
		// Hides the built-in content and appends the given view to the same container, so its
		// visible height is still controlled by setVisiableHeight.
		findViewById(R.id.xlistview_header_content).setVisibility(View.GONE);
		mContainer.addView(view);
	}

}
