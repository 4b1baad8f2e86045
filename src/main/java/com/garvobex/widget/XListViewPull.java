/*
 * Runs the pull-to-refresh and load-more state machine for both list classes. onTouchEvent divides
 * finger movement by OFFSET_RADIO and turns it into header height at the top or footer bottom
 * margin at the bottom. On release it starts a refresh or a load if past the thresholds, then
 * springs the header and footer back. One shared Scroller animates the springback, and mScrollBack
 * tells computeScroll which view to drive. mPullRefreshing and mPullLoading stay true until
 * stopRefresh or stopLoadMore, which blocks a second start.
 */
package com.garvobex.widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.garvobex.framwork.R;

/**
 * 下拉刷新、上拉加载更多，XListView与XExpandableListView共用。header一直存在，footer在addFooterView()后才加入列表。
 * 在顶部下拉超过header内容高度后松手即刷新；有更多数据时点击footer或在底部上拉即加载更多。
 */
class XListViewPull implements IXListViewPullListener {
	private final static int SCROLLBACK_HEADER = 0;
	private final static int SCROLLBACK_FOOTER = 1;
	private final static int SCROLL_DURATION = 400;
	// footer上拉超过该距离(px)松手即加载更多
	private final static int PULL_LOAD_MORE_DELTA = 50;
	// 手指移动距离与header/footer变化的比例
	private final static float OFFSET_RADIO = 1.8f;

	private final ListView mList;
	/**
	 * -1 means no gesture is in progress; the first event of a gesture records its Y.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	/**
	 * Names the view the running scroll animates; a new springback replaces the previous target.
	 */
	private int mScrollBack;
	private XListView.IXListViewListener mListViewListener;

	private XListViewHeader mHeaderView;
	private View mHeaderViewContent;
	private TextView mHeaderTimeView;
	private int mHeaderViewHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private XListViewFooter mFooterView;
	private boolean mFooterAdded = false;
	private boolean mEnablePullLoad = true;
	private boolean mPullLoading = false;
	private boolean mHasMoreData = true;

	/** header、footer已与list绑定 */
	XListViewPull(ListView list, XListViewHeader header, XListViewFooter footer) {
		mList = list;
		mScroller = new Scroller(list.getContext(), new DecelerateInterpolator());

		mHeaderView = header;
		mHeaderViewContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderTimeView = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		// 内容高度即松手刷新的临界高度
		mHeaderViewContent.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// Measured once with unspecified specs, so later changes to the header content do not move
		// the threshold.
		mHeaderViewHeight = mHeaderViewContent.getMeasuredHeight();
		// Not selectable, so the header never acts as a clickable list item.
		list.addHeaderView(mHeaderView, null, false);

		mFooterView = footer;
		mFooterView.initView();
		mFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	void setXListViewListener(XListView.IXListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * 关闭后header不再被拉出
	 */
	void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderViewContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		refresh();
	}

	void setHasMoreData(boolean hasMoreData) {
		mHasMoreData = hasMoreData;
		refresh();
	}

	boolean isHasMoreData() {
		return mHasMoreData;
	}

	/**
	 * 把footer加入列表，只加一次
	 */
	void addFooterView() {
		if (!mFooterAdded) {
			// The flag makes repeat calls only refresh the footer state instead of adding the
			// footer again.
			mFooterAdded = true;
			mList.addFooterView(mFooterView, null, false);
		}
		refresh();
	}

	/**
	 * 按当前的加载状态、是否有更多数据重新设置footer
	 */
	void refresh() {
		// Loading takes priority. Otherwise the normal state needs both loading enabled and more
		// data, so enabled with no more data shows no-result.
		if (mPullLoading) {
			mFooterView.setState(XListViewFooter.STATE_LOADING);
		} else if (mEnablePullLoad && mHasMoreData) {
			mFooterView.setState(XListViewFooter.STATE_NORMAL);
		} else {
			mFooterView.setState(XListViewFooter.STATE_NORESULT);
		}
	}

	void stopRefresh() {
		// Does nothing when no refresh is running, so a stray call does not animate the header.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			resetHeaderHeight();
			mHeaderView.setState(XListViewHeader.STATE_NORMAL);
		}
	}

	void stopLoadMore() {
		// Always clears loading, even if none was running, then recomputes the footer state.
		mPullLoading = false;
		refresh();
	}

	void setRefreshTime(String time) {
		mHeaderTimeView.setText(time);
	}

	private void startRefresh() {
		mPullRefreshing = true;
		mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Guards both the click path and the release path, so a load never starts twice or when no
		// more data exists.
		if (mPullLoading || !mEnablePullLoad || !mHasMoreData)
			return;
		mPullLoading = true;
		mFooterView.setState(XListViewFooter.STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public void updateHeaderHeight(float delta) {
		mHeaderView.setVisiableHeight((int) delta + mHeaderView.getVisiableHeight());
		// Outside a refresh, the state shows ready once the visible height exceeds the measured
		// content height; during a refresh it stays refreshing.
		if (mEnablePullRefresh && !mPullRefreshing) {
			mHeaderView.setState(mHeaderView.getVisiableHeight() > mHeaderViewHeight
					? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
		}
		// Keeps the list pinned to its first row while the header grows.
		mList.setSelection(0);
	}

	/**
	 * 刷新中回弹到header内容高度，否则回弹到0
	 */
	@Override
	public void resetHeaderHeight() {
		int height = mHeaderView.getVisiableHeight();
		if (height == 0)
			return;
		// While refreshing, a header at or below the content height is left in place so the
		// refresh content stays visible.
		if (mPullRefreshing && height <= mHeaderViewHeight)
			return;
		int finalHeight = mPullRefreshing ? mHeaderViewHeight : 0;
		mScrollBack = SCROLLBACK_HEADER;
		// Example: refreshing at 180 px with content 100 animates by -80 to 100; when not
		// refreshing, 180 animates to 0.
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		mList.invalidate();
	}

	@Override
	public void updateFooterHeight(float delta) {
		int height = mFooterView.getBottomMargin() + (int) delta;
		if (mEnablePullLoad && mHasMoreData && !mPullLoading) {
			// The bottom margin measures how far the footer is pulled up; past 50 px it is ready
			// to load.
			mFooterView.setState(height > PULL_LOAD_MORE_DELTA
					? XListViewFooter.STATE_READY : XListViewFooter.STATE_NORMAL);
		}
		mFooterView.setBottomMargin(height);
	}

	@Override
	public void resetFooterHeight() {
		int bottomMargin = mFooterView.getBottomMargin();
		// A margin of zero or less needs no springback.
		if (bottomMargin > 0) {
			mScrollBack = SCROLLBACK_FOOTER;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			mList.invalidate();
		}
	}

	private boolean atBottom() {
		// False until the footer is added, so there is no footer pull before then.
		return mFooterAdded && mList.getLastVisiblePosition() == mList.getCount() - 1;
	}

	/** list的onTouchEvent先交给这里 */
	void onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// A header pull needs the first item visible and either a downward move or a header
			// already showing, so moving up can shrink the header again.
			if (mEnablePullRefresh && !mPullRefreshing && mList.getFirstVisiblePosition() == 0
					&& (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (atBottom() && (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
				// Moving up gives a negative deltaY, and the sign flip turns it into a growing
				// margin. Example: 36 px up adds 36 / 1.8 = 20 px.
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 松手
			mLastY = -1;
			// With mLastY cleared for the next gesture, a release at the top starts a refresh only
			// past the content height, and the header springs back either way.
			if (mList.getFirstVisiblePosition() == 0) {
				if (mEnablePullRefresh && !mPullRefreshing
						&& mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
					startRefresh();
				}
				resetHeaderHeight();
			}
			if (atBottom()) {
				// A load starts only when released past 50 px and startLoadMore's checks pass; the
				// footer springs back either way.
				if (mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
	}

	/** list的computeScroll先交给这里：header、footer回弹 */
	void computeScroll() {
		// computeScrollOffset is false once the animation has ended, so nothing happens between
		// springbacks.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLLBACK_HEADER) {
				mHeaderView.setVisiableHeight(mScroller.getCurrY());
			} else {
				mFooterView.setBottomMargin(mScroller.getCurrY());
			}
			// Requests another frame, which calls computeScroll again until the scroll finishes.
			mList.postInvalidate();
		}
	}
}
