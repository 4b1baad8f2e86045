/*
 * Shows one dot per page of a ViewPager, drawing the current page's dot with a second drawable.
 * setViewPager makes this object the pager's page-change listener, builds the dots and marks the
 * first. Each selected page then maps to the dot at position % count. Every pager callback is
 * passed on to the listener given through setOnPageChangeListener, since the pager itself holds
 * only this object.
 */
package com.garvobex.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garvobex.framwork.R;
import com.garvobex.utils.Logs;

import java.util.ArrayList;

/**
 * 自定义viewPager滚动点
 */
@SuppressWarnings("deprecation")
public class ViewPagerDot extends LinearLayout implements ViewPager.OnPageChangeListener
{
	private Drawable mNormalDrawable;
	private Drawable mCurrentDrawable;
	
	private int mCurrentPage = 0;
	private ArrayList<ImageView> mImageViewList;
	private Context mContext;
	private ViewPager mViewPager;
	ViewPager.OnPageChangeListener iPageListener;
	private int count;
	private int mScrollState;
	
	public ViewPagerDot(Context context)
	{
		// Only the two-argument constructor loads the default drawables; with this one the dots
		// get no image unless setLoadOtherDrawable runs first.
		super(context);
		mContext = context;
	}

	public ViewPagerDot(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		loadDefaultDrawable();
	}

	private void loadDefaultDrawable()
	{
		Resources res = getResources();
		mNormalDrawable = res.getDrawable(R.drawable.laughing_icon_home_nor);
		mCurrentDrawable = res.getDrawable(R.drawable.laughing_icon_home_sel);
	}
	/**
	 * Call this before setViewPager, because init uses the drawables in place at that time; dots
	 * already built change only when setPage next touches them.
	 */
	public void setLoadOtherDrawable(int nomal,int current){
		Resources res = getResources();
		mNormalDrawable = res.getDrawable(nomal);
		mCurrentDrawable =res.getDrawable(current);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		if (iPageListener != null)
		{
			iPageListener.onPageScrolled(position, positionOffset,
					positionOffsetPixels);
		}
		invalidate();
	}

	@Override
	public void onPageSelected(int position)
	{
		if (mScrollState == ViewPager.SCROLL_STATE_IDLE)
		{
			invalidate();
		}
		if (iPageListener != null)
		{
			iPageListener.onPageSelected(position);
		}
		setPage(position % count);
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
		mScrollState = state;
		if (iPageListener != null)
		{
			iPageListener.onPageScrollStateChanged(state);
		}
	}

	/**
	 * Bind the viewpager to this indicator.
	 * 
	 * @param view
	 *            -- A ViewPager instance.
	 */
	public void setViewPager(ViewPager view, int count)
	{
		// count may differ from the adapter's count; for example, a looping adapter with many
		// positions can show 3 dots, and position 7 then lights dot 1.
		if (view.getAdapter() == null)
		{
			throw new IllegalStateException(
					"ViewPager does not have adapter instance.");
		}
		mViewPager = view;
		// The pager holds one listener through this call, so this replaces any set before; callers
		// register theirs here through setOnPageChangeListener instead.
		mViewPager.setOnPageChangeListener(this);
		init(count);
		invalidate();
	}
	public void setViewPager(ViewPager view)
	{
		if (view.getAdapter() == null)
		{
			throw new IllegalStateException(
					"ViewPager does not have adapter instance.");
		}
		mViewPager = view;
		mViewPager.setOnPageChangeListener(this);
		init(view.getAdapter().getCount());
		invalidate();
	}

	private void init(int c)
	{
		count = c;
		mImageViewList = new ArrayList<ImageView>();
		this.removeAllViews();
		for (int i = 0; i < c; i++)
		{
			ImageView dot = new ImageView(mContext);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;
			dot.setLayoutParams(params);
			// The padding is 8 raw pixels on each side, so the gap between dots does not scale
			// with screen density.
			dot.setPadding(8, 0, 8, 0);
			addView(dot);

			if (i == 0)
			{
				dot.setImageDrawable(mCurrentDrawable);
				mImageViewList.add(dot);
			} else
			{
				dot.setImageDrawable(mNormalDrawable);
				mImageViewList.add(dot);
			}
		}
	}

	public void setPage(int curPage)
	{
		 try{
			 // Dot 0 is reset first because init draws it as current while mCurrentPage starts at
			 // 0; if page 0 is the one selected, the branch below lights it again.
			 mImageViewList.get(0).setImageDrawable(mNormalDrawable);
			 // An out-of-range or repeated page lights dot curPage % count without updating
			 // mCurrentPage; a negative curPage gives a negative index, which throws and is caught
			 // below.
			 if (curPage >= count || curPage < 0 || curPage == mCurrentPage)
			 {
				 mImageViewList.get(curPage % count).setImageDrawable(mCurrentDrawable);
			  	 return;
			 } 
			 mImageViewList.get(curPage % count).setImageDrawable(mCurrentDrawable);
			 mImageViewList.get(mCurrentPage % count).setImageDrawable(mNormalDrawable);
			 mCurrentPage = curPage;
		}catch(Exception e){
			Logs.e(e.toString());
		}
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener iPageListener)
	{
		this.iPageListener = iPageListener;
	}

}
