/*
 * An ExpandableListView that hands pull-to-refresh and load-more work to an XListViewPull. Each
 * touch event and scroll computation reaches the helper before the list's own handling. The
 * remaining IXListViewHeight members only store footer-line, content-height and error values for
 * other code to read back.
 */
package com.garvobex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

/**
 * 下拉刷新、上拉加载更多的ExpandableListView（见XListViewPull）。
 */
public class XExpandableListView extends ExpandableListView implements IXListViewHeight {

	private XListViewPull mPull;
	private boolean mShowFootLine;
	private int mContentHeight;
	private String mErrorMsg;
	private int mErrorDrawable;

	public XExpandableListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		// Only the footer is given a reference to this list; the header is created without one.
		XListViewFooter footer = new XListViewFooter(context);
		footer.setExpandListView(this);
		mPull = new XListViewPull(this, new XListViewHeader(context), footer);
	}

	public void addFooterView() {
		mPull.addFooterView();
	}

	public void stopRefresh() {
		mPull.stopRefresh();
	}

	public void stopLoadMore() {
		mPull.stopLoadMore();
	}

	public void setRefreshTime(String time) {
		mPull.setRefreshTime(time);
	}

	public boolean isHasMoreData() {
		return mPull.isHasMoreData();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The helper's work is a side effect here; the base list's own handling always decides the
		// return value.
		mPull.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// Advances the header and footer springback each frame before the base scroll runs.
		mPull.computeScroll();
		super.computeScroll();
	}

	@Override
	public void setShowFootLine(boolean showFootLine) {
		mShowFootLine = showFootLine;
	}

	@Override
	public boolean isShowFootLine() {
		return mShowFootLine;
	}

	@Override
	public void setListContentHeight(int contentHeight) {
		mContentHeight = contentHeight;
	}

	@Override
	public int getContentHeight() {
		return mContentHeight;
	}

	@Override
	public void setErrorMsg(String errorMsg) {
		mErrorMsg = errorMsg;
	}

	@Override
	public String getErrorMsg() {
		return mErrorMsg;
	}

	@Override
	public int getErrorDrawable() {
		return mErrorDrawable;
	}

	@Override
	public void setErrorDrawable(int id) {
		mErrorDrawable = id;
	}
}
