/*
 * A ListView with a pull-down refresh header and a pull-up load-more footer; all of that behaviour
 * lives in an XListViewPull, and the public calls forward to it. Touch events and computeScroll
 * reach the helper before the base ListView, so the header and footer resize during the same
 * gesture that scrolls the list. A caller sets an IXListViewListener and calls addFooterView once
 * data needs paging. It must call stopRefresh or stopLoadMore when the work finishes, because the
 * helper stays busy until then.
 */
package com.garvobex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 下拉刷新、上拉加载更多的ListView（见XListViewPull）。
 */
public class XListView extends ListView implements IXListViewHeight {

	/**
	 * 刷新、加载更多回调
	 */
	public interface IXListViewListener {
		/**
		 * Called on release when the header has been pulled past its content height; not called
		 * again until stopRefresh.
		 */
		public void onRefresh();

		/**
		 * Called when the footer is clicked or pulled past its threshold while more data exists;
		 * not called again until stopLoadMore.
		 */
		public void onLoadMore();
	}

	private XListViewPull mPull;
	/**
	 * Only stored here so other code can read it through getListViewTag.
	 */
	private int mListViewTag;
	private boolean mShowFootLine;
	private int mContentHeight;
	private String mErrorMsg;
	private int mErrorDrawable;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		// The header and footer both get this list before the helper is built, since the helper
		// adds the header right away.
		XListViewHeader header = new XListViewHeader(context);
		header.setListView(this);
		XListViewFooter footer = new XListViewFooter(context);
		footer.setListView(this);
		mPull = new XListViewPull(this, header, footer);
	}

	public void setXListViewListener(IXListViewListener l) {
		mPull.setXListViewListener(l);
	}

	/**
	 * 关闭后header不再被拉出
	 */
	public void setPullRefreshEnable(boolean enable) {
		mPull.setPullRefreshEnable(enable);
	}

	public void setPullLoadEnable(boolean enable) {
		mPull.setPullLoadEnable(enable);
	}

	public void setHasMoreData(boolean hasMoreData) {
		mPull.setHasMoreData(hasMoreData);
	}

	/**
	 * 按当前的加载状态、是否有更多数据重新设置footer
	 */
	public void refresh() {
		mPull.refresh();
	}

	public int getListViewTag() {
		return mListViewTag;
	}

	/**
	 * 为1时header不显示刷新时间
	 */
	public void setListViewTag(int listViewTag) {
		mListViewTag = listViewTag;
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
		mPull.onTouchEvent(ev);
		// The helper sees the event first, and the base list's result is what this method returns.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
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
