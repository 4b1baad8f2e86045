/*
 * RelativeLayout that draws its own text string and opens a ListView in a PopupWindow dropped down
 * beneath itself. init builds the background and icon children and a text paint; setAdapter and
 * setOnItemClickListener pass straight to the list. onLayout creates the popup once, sized to the
 * layout's width at that moment, so show, dismiss and click need a completed layout first. Drawing
 * of the text is switched on by setText.
 */
package com.garvobex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvobex.framwork.R;

/**
 * 自己的这个控件
 * 
 */
public class MySpinner extends RelativeLayout {
	private TextPaint mTextPaint;
	private ImageView mSpnnerIcon;
	private ImageView mSpnnerBg;
	private AdapterView.OnItemClickListener mOnItemClickListener;
	private ListAdapter mAdapter;
	private ListView mListView;
	private PopupWindow mPopView;
	private TextView mTitleView;
	private float y;
	private String text;

	public MySpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public MySpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MySpinner(Context context) {
		super(context);
		init();
	}

	public void init() {
		mTitleView = new TextView(getContext());
		mSpnnerBg = new ImageView(getContext());
		mSpnnerIcon = new ImageView(getContext());

		mTitleView.setTextColor(getResources().getColor(R.color.textcolor_3));
		mTitleView.setTextSize(14);
		mTextPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		// Converts 14 sp to pixels for the paint, matching the 14 sp size given to the title view;
		// e.g. a scaled density of 2.0 gives 28 px.
		int textSizePx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				14, getContext().getResources().getDisplayMetrics());
		mTextPaint.setTextSize(textSizePx);
		mTextPaint.setColor(getResources().getColor(R.color.textcolor_3));
		addView(mSpnnerBg);
		addView(mSpnnerIcon);
		// The icon has RelativeLayout params only after addView, and the rule pins it to the right
		// edge.
		LayoutParams alp = (LayoutParams) mSpnnerIcon.getLayoutParams();
		alp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		alp.setMargins(0, 0, 0, 0);
		mListView = new ListView(getContext());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Text starts 10 px from the left; the baseline is half the height plus half the text size
		// minus 5, e.g. height 40 with 28 px text gives 20 + 14 - 5 = 29.
		canvas.drawText(text, 10, getHeight() / 2 + mTextPaint.getTextSize()
				/ 2 - 5, mTextPaint);
	}

	public void setIcon(int id) {
		mSpnnerIcon.setImageResource(id);
	}

	public void setSpBg(int id) {
		mSpnnerBg.setBackgroundResource(id);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		this.mOnItemClickListener = onItemClickListener;
		mListView.setOnItemClickListener(mOnItemClickListener);
	}

	public void setAdapter(ListAdapter adapter) {
		this.mAdapter = adapter;
		mListView.setAdapter(mAdapter);
	}

	public void show() {
		mPopView.showAsDropDown(this);
	}

	public void dismiss() {
		mPopView.dismiss();
	}

	/**
	 * Toggles the popup based on whether it is showing; it relies on onLayout having created the
	 * popup.
	 */
	public void click() {
		if (!mPopView.isShowing()) {
			show();
		} else {
			dismiss();
		}

	}

	public void setText(String s) {
		this.text = s;
		// A layout skips onDraw unless told otherwise, and the text is drawn there.
		setWillNotDraw(false);
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Built on the first layout only, so a later change in width does not resize the popup.
		if (mPopView == null) {
			mPopView = new PopupWindow(mListView, getWidth(),
					LayoutParams.WRAP_CONTENT);
			// A white background is set together with outside touch and focus, which lets a touch
			// outside the popup close it.
			mPopView.setBackgroundDrawable(getContext().getResources()
					.getDrawable(R.color.white));
			mPopView.setAnimationStyle(android.R.style.Animation_InputMethod);
			mPopView.update();
			mPopView.setOutsideTouchable(true);
			mPopView.setTouchable(true);
			mPopView.setFocusable(true);
		}
	}
}
