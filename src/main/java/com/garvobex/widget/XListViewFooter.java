/*
 * Builds a footer for an XListView or XExpandableListView that either shows a load-more row with a
 * hint or a progress bar, or shows a sized "no data" panel when nothing more can load. The child
 * views are inflated only by initView. Until then, the methods that check initFlag return early or
 * do nothing. setState asks the attached list whether it has more data, then calls addContent or
 * removeContent, then sets the hint or progress bar. The list passed to setListView or
 * setExpandListView also serves as listViewHeight, which supplies the error text, the drawable and
 * the height used to size the no-data panel.
 */
package com.garvobex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvobex.framwork.R;
import com.garvobex.framwork.SLApplication;
import com.garvobex.utils.Logs;

/**
 * 所有XListView都可以使用的Footor
 */
public class XListViewFooter extends LinearLayout {
	/**
	 * setState treats any value other than READY, LOADING or NORMAL, including NORESULT, as the
	 * no-more-data hint.
	 */
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_LOADING = 2;
	public final static int STATE_NORESULT = 3;

	private XListView mListView;
	private XExpandableListView mExpandList;
	/**
	 * Both setListView and setExpandListView overwrite this, so it always refers to the list
	 * attached last.
	 */
	private IXListViewHeight listViewHeight;

	private View mContentView;
	private View mProgressBar;
	private TextView mHintView;
	private View mPullView;

	private TextView mTvEmpty;
	private View mFengexianView;

	/**
	 * Set once by initView; before that every child view field is still null.
	 */
	private boolean initFlag = false;

	public XListViewFooter(Context context) {
		super(context);
	}

	public XListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XListView getmListView() {
		return mListView;
	}

	public void setListView(XListView mListView) {
		this.mListView = mListView;
		listViewHeight = mListView;
	}

	public void setState(int state) {
		if (!initFlag)
			return;
		// Both indicators are hidden first, so only the one the branches below choose ends up
		// visible.
		mProgressBar.setVisibility(View.INVISIBLE);
		mHintView.setVisibility(View.INVISIBLE);
		// Whether the list has more data decides between the load-more row and the no-data panel
		// before any hint text is set.
		if (hasMore()) {
			addContent();
			hideFootNoDataView();
		} else {
			removeContent();
		}
		if (state == STATE_READY) {
			mHintView.setVisibility(View.VISIBLE);
			mHintView.setText(R.string.xlistview_footer_hint_ready);
		} else if (state == STATE_LOADING) {
			mProgressBar.setVisibility(View.VISIBLE);
		} else if (state == STATE_NORMAL) {
			mHintView.setVisibility(View.VISIBLE);
			mHintView.setText(R.string.xlistview_footer_hint_normal);
		} else {
			mHintView.setVisibility(View.VISIBLE);
			mHintView.setText(R.string.xlistview_footer_hint_no);
		}
	}

	/**
	 * Returns false when no list is attached, so an unattached footer always goes through
	 * removeContent.
	 */
	private boolean hasMore() {
		return (mListView != null && mListView.isHasMoreData())
				|| (mExpandList != null && mExpandList.isHasMoreData());
	}

	public void setBottomMargin(int height) {
		if (!initFlag)
			return;
		// A negative height is ignored and leaves the current margin unchanged, whereas the header
		// clamps negative heights to zero.
		if (height < 0)
			return;
		LayoutParams lp = (LayoutParams) mPullView.getLayoutParams();
		lp.bottomMargin = height;
		mPullView.setLayoutParams(lp);
		Logs.i("dan", "footor............:" + height + " content "
				+ mContentView.isShown() + "pullview "
				+ mPullView.isShown()
				+ " foot:" + isShown() +
				" height:" + getHeight());
	}

	public int getBottomMargin() {
		if (!initFlag)
			return 0;
		LayoutParams lp = (LayoutParams) mPullView.getLayoutParams();
		return lp.bottomMargin;
	}

	/**
	 * normal status
	 */
	public void normal() {
		if (!initFlag)
			return;
		mHintView.setVisibility(View.VISIBLE);
		mProgressBar.setVisibility(View.GONE);
	}

	/**
	 * loading status
	 */
	public void loading() {
		if (!initFlag)
			return;
		mHintView.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * hide footer content
	 */
	public void hide() {
		if (!initFlag)
			return;
		// Only the content row collapses to zero height; the footer itself stays visible until
		// show restores WRAP_CONTENT.
		LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
		lp.height = 0;
		mContentView.setLayoutParams(lp);
	}

	/**
	 * show footer
	 */
	public void show() {
		// Visibility is set even before initView, but the child heights are restored only once the
		// views exist.
		setVisibility(View.VISIBLE);
		if (initFlag) {
			LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
			lp.height = LayoutParams.WRAP_CONTENT;
			mContentView.setLayoutParams(lp);
			LayoutParams lp1 = (LayoutParams) mPullView.getLayoutParams();
			lp1.height = LayoutParams.WRAP_CONTENT;
			mPullView.setLayoutParams(lp1);

			LayoutParams lp2 = (LayoutParams) mFengexianView.getLayoutParams();
			lp2.height = LayoutParams.WRAP_CONTENT;
			mFengexianView.setLayoutParams(lp2);
		}
		Logs.d("dan", "show:" + String.valueOf(isShown()));
	}

	LinearLayout moreView;

	/**
	 * Safe to call repeatedly. It inflates with a null root, which drops the layout's root params,
	 * so MATCH_PARENT/WRAP_CONTENT params are set explicitly after addView.
	 */
	public void initView() {
		if (initFlag) {
			return;
		}
		initFlag = true;
		moreView = (LinearLayout) LayoutInflater.from(getContext()).inflate(
				R.layout.laughing_xlistview_footer, null);
		addView(moreView);
		moreView.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, 
				LayoutParams.WRAP_CONTENT));

		mFengexianView = moreView.findViewById(R.id.xlistview_footer_fengexian);
		mContentView = moreView.findViewById(R.id.xlistview_footer_content);
		mProgressBar = moreView
				.findViewById(R.id.xlistview_footer_progressbar);
		mPullView = moreView.findViewById(R.id.xlistview_footer_pullview);
		// The empty-state text lives inside mFengexianView, so showing or hiding that panel also
		// shows or hides this text.
		mTvEmpty = (TextView) mFengexianView
				.findViewById(R.id.xlistview_footer_end_text);
		mHintView = (TextView) moreView
				.findViewById(R.id.xlistview_footer_hint_textview);
	}

	int time = 0;

	public void removeContent() {
		Logs.d("laughing", "removecontent time  " + time);
		if (!initFlag)
			return;
		// Swaps the load-more row for the panel; the branch below then either sizes the panel or
		// collapses it again.
		mContentView.setVisibility(View.GONE);
		mFengexianView.setVisibility(View.VISIBLE);
		// The no-data view appears only when the list has no rows besides headers and footers, and
		// the content height is not INVISABLE. setListView or setExpandListView must be called first,
		// because listViewHeight is read here without a null check.
		if (getCount() == 0
				&& (IXListViewHeight.INVISABLE != listViewHeight.getContentHeight())) {
			showFootNoDataView();
		} else {
			// The divider line is shown only when the attached list asks for it and the list is
			// not empty.
			if (listViewHeight != null && listViewHeight.isShowFootLine())
				findViewById(R.id.xlistview_footer_line).setVisibility(VISIBLE);
			hideFootNoDataView();
		}
		invalidate();
	}

	public void hideFootNoDataView() {
		// Zeroing both dimensions keeps the GONE panel from reserving space once it is shown
		// again. There is no initFlag check, so initView must have run.
		mFengexianView.getLayoutParams().width = 0;
		mFengexianView.getLayoutParams().height = 0;
		((TextView) mFengexianView.findViewById(R.id.xlistview_footer_end_text))
				.setText("");
		mFengexianView.setVisibility(View.GONE);
	}

	public void showFootNoDataView() {
		// A null message falls back to a fixed default text, and a drawable id of 0 falls back to
		// the built-in search-nothing image.
		String errorMsg = listViewHeight.getErrorMsg();
		mTvEmpty.setText(errorMsg == null ? "暂无数据" : errorMsg);
		mTvEmpty.setCompoundDrawablesWithIntrinsicBounds(
				null,
				getContext().getResources().getDrawable(
						listViewHeight.getErrorDrawable() == 0 ?  R.drawable.laughing_search_nothing : 
							listViewHeight.getErrorDrawable()), 
						null,
				null);
		// The width follows the attached XListView when one is set, and otherwise the expandable
		// list.
		mFengexianView.getLayoutParams().width = mListView == null ? mExpandList
				.getWidth() : mListView.getWidth();
		// With a content height of 0 the panel fills the screen less the bars; for example HEIGHT
		// 1920, top 150, bottom 150 and bar_height 120 give 1500.
		if (listViewHeight.getContentHeight() == 0) {
			mFengexianView.getLayoutParams().height = SLApplication.HEIGHT
					- SLApplication.TOP_BAR_HEIGHT
					- SLApplication.BOTTOM_BAR_HEIGHT
					- getResources().getDimensionPixelSize(R.dimen.bar_height);
		} else {
			mFengexianView.getLayoutParams().height = listViewHeight
					.getContentHeight();
		}
		mFengexianView.setVisibility(View.VISIBLE);
		findViewById(R.id.xlistview_footer_line).setVisibility(View.GONE);
	}

	private int getCount() {
		// Defaults to 1 so that any exception, such as a missing adapter, counts as non-empty and
		// keeps the no-data panel hidden. For example, 5 adapter items with 1 header and 1 footer
		// give 3.
		int count = 1;
		try {
			count = mListView == null ? mExpandList.getAdapter().getCount()
					- mExpandList.getHeaderViewsCount()
					- mExpandList.getFooterViewsCount() : mListView
					.getAdapter().getCount()
					- mListView.getHeaderViewsCount()
					- mListView.getFooterViewsCount();
		} catch (Exception e) {
		}
		return count;
	}

	public void addContent() {
		// Assigned before the initFlag check, so the value changes even when the views are not yet
		// inflated.
		time = 30000;
		if (!initFlag)
			return;
		mContentView.setVisibility(View.VISIBLE);
		mFengexianView.setVisibility(View.GONE);
	}

	public void setExpandListView(XExpandableListView expandList) {
		this.mExpandList = expandList;
		listViewHeight = expandList;

	}

}
