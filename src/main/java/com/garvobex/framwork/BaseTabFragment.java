/*
 * Base for fragments that show a row of tabs with an indicator line and a pager of sub-fragments.
 * Subclasses call setTabLine once the activity exists, because it finds the layout through
 * getActivity(). setTabLine sizes an orange indicator line and pads its parent so the line sits
 * centred under the first tab. setmSubFragments stores the tab pages and stops any slide-to-finish
 * page from closing by swipe.
 */
package com.garvobex.framwork;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garvobex.utils.AndroidUtils;
import com.garvobex.widget.MViewPager;

public abstract class BaseTabFragment extends BaseFragment {
	/**
	 * Static, so it is shared by every subclass; each onCreate overwrites it with the class name
	 * of the fragment being created.
	 */
	protected static String TAG;

	public static final String TAB_TITLE = "tab_title"; // TAB栏目标题
	public static final String SUB_FRAGMENTS = "sub_fragments";
	protected static final String TITLE_ICON = "TITLE_ICON";
	protected static final String BACKGROUND_ID = "BACKGROUND_ID";
	protected static final String TOP_BOTTOM_FLAG = "TOP_BOTTOM_FLAG";

	protected LinearLayout mParentLineLayout;
	protected View mChildLineView;
	public MViewPager mViewPager;

	// 布局
	protected int[] mDrawableLeftIds;
	protected int[] mDrawableTopIds;
	protected int[] mDrawableRightIds;
	protected int[] mDrawableBottmIds;

	protected int mBackgroundId;
	protected int mTabNum; // 栏目数量
	protected int mScreenWidth; // 屏幕宽度
	/**
	 * Left offset that centres the indicator inside one tab column; set in setTabLine.
	 */
	protected int mSkewingWidth;
	protected int mLineWidth;

	/** 所有顶部tab对应的fragment */
	protected BaseFragment[] mSubFragments;

	protected String[] mTabTitle;
	
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TAG = this.getClass().getName();
	}

	protected void setTabLine(int linearlayoutId, int tabNum) {
		mTabNum = tabNum;
		mParentLineLayout = (LinearLayout) getActivity().findViewById(
				linearlayoutId);
		mChildLineView = new View(getActivity());
		// Element 0 of the returned metrics is taken as the screen width.
		mScreenWidth = AndroidUtils.getDisplayMetrics(getActivity())[0];
		mLineWidth = getResources().getDimensionPixelSize(
				R.dimen.top_orange_line);
		// 指示线在每个栏目中居中时的左偏移
		mSkewingWidth = (mScreenWidth / mTabNum - mLineWidth) / 2;
		mChildLineView
				.setLayoutParams(new ViewGroup.LayoutParams(mLineWidth, 0));
		mChildLineView
				.setBackgroundColor(getResources().getColor(R.color.orange));
		mParentLineLayout.addView(mChildLineView);
		// The left padding places the line at the centre of the first tab column.
		mParentLineLayout.setPadding(mSkewingWidth, 0, 0, 0);
		mParentLineLayout.setBackgroundColor(getResources().getColor(
				R.color.color_top_bar_bg));
	}

	

	public BaseFragment[] getmSubFragments() {
		return mSubFragments;
	}

	public void setmSubFragments(BaseFragment[] mSubFragment) {
		this.mSubFragments = mSubFragment;
		// 标识为该fragment不可滑动关闭
		if (mSubFragments != null) {
			for (int i = 0; i < mSubFragments.length; i++) {
				if (mSubFragments[i] instanceof BaseSildingFinishFragment) {
					((BaseSildingFinishFragment) mSubFragments[i])
							.setCanSildingFinish(false);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

}
