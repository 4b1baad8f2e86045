/*
 * Base fragment that adds an optional top bar, a full-size background image and swipe-to-finish
 * handling on top of BaseFragmentV2. Subclasses set layoutId, showBar or showBg before the base
 * builds views, since createView and initBarView read them. The background image reads its own
 * height once through the global-layout callback and stores it in a static field shared by all
 * instances.
 */
package com.privarex.freedeliver.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvobex.framwork.BaseFragment;
import com.garvobex.framwork.BaseFragmentV2;
import com.garvobex.utils.Logs;
import com.garvobex.widget.SildingFinishLayout;
import com.privarex.freedeliver.MainActivity;
import com.privarex.freedeliver.R;

public class FreeBaseFragment extends BaseFragmentV2 implements ViewTreeObserver.OnGlobalLayoutListener {
    public static final String KEY_NAME = "KEY_NAME";
    public static final String KEY_ADDRESS = "KEY_ADDRESS";
    public static final String KEY_CITY = "KEY_CITY";
    public static final String KEY_PHONE = "KEY_PHONE";
    public static final String KEY_PRODECT = "KEY_PRODECT";
    public static final String KEY_PROVICE = "KEY_PROVICE";
    public static final String KEY_TAG_ID = "KEY_TAG_ID";
    public static final String KEY_ORDER = "KEY_ORDER";

    /**
     * Zero means nothing is inflated here, so the subclass must assign mContentView itself after
     * calling super.createView.
     */
    protected int layoutId;
    protected boolean showBar = true;

    @Override
    public void refreshDate() {
        super.refreshDate();
    }

    @Override
    protected void createView(LayoutInflater inflater) {
        Logs.i("fragmentcreate ---", getClass().getName());
        super.createView(inflater);
        if (layoutId != 0) {
            mContentView = (ViewGroup) inflater.inflate(layoutId, null);
        }
    }

    /**
     * Acts only once mRootView exists. Enabling also needs mContentView: a swipe then calls
     * back(POSITION_ME) when hosted in MainActivity and finishes the activity otherwise. The touch
     * area falls back to the root view when setTouchView(mContentView) returns false. Disabling
     * clears both the listener and the touch view, and the root background is set transparent in
     * either case.
     */
    @Override
    public void setCanSildingFinish(boolean canSindingFinish) {
        mCanSildingFinish = canSindingFinish;
        if (mRootView != null) {
            if (mCanSildingFinish) {
                if (mContentView != null) {
                    mRootView.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {
                        @Override
                        public void onSildingFinish() {
                            if (getActivity() instanceof MainActivity) {
                                back(POSITION_ME);
                            } else {
                                getActivity().finish();
                            }
                        }
                    });
                    if (!setTouchView(mContentView)) {
                        mRootView.setTouchView(mRootView);
                    }
                }
            } else {
                mRootView.setOnSildingFinishListener(null);
                mRootView.setTouchView(null);
            }
            mRootView.setBackgroundResource(R.drawable.transparent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // requestFocusFromTouch lets the content view take focus even in touch mode, where
        // requestFocus alone fails for views not focusable in touch mode.
        if (mContentView != null) {
            mContentView.requestFocusFromTouch();
            mContentView.requestFocus();
        }
    }

    protected ImageView bg;

    @Override
    protected void initBarView() {
        super.initBarView();

        /** 是否显示topbar */
        if (showBar) {
            // The bar is inflated without a parent, so its RelativeLayout params exist only after
            // addView and are adjusted afterwards; the cast requires mRootView to be a
            // RelativeLayout.
            mTopLayout = (ViewGroup) inflate(R.layout.top_bar, null);
            mRootView.addView(mTopLayout);
            android.widget.RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) mTopLayout
                    .getLayoutParams();
            lp.height = getResources().getDimensionPixelSize(R.dimen.bar_height);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            mTopTitle = (TextView) mRootView.findViewById(R.id.top_title);
            mBtnLeft = (Button) mRootView.findViewById(R.id.top_left_button);
            mIbLeft = (ImageButton) mRootView.findViewById(R.id.top_left_imagebutton);
            mIbRight = (ImageButton) mRootView.findViewById(R.id.top_right_imagebutton);
            mBtnRight = (Button) mRootView.findViewById(R.id.top_right_button);
            mPrRight = (ProgressBar) mRootView.findViewById(R.id.top_right_progress);

            mIvLeftLine = (ImageView) mRootView.findViewById(R.id.iv_left_line);
            mIvRightLine = (ImageView) mRootView.findViewById(R.id.iv_right_line);

            mTopTitle.setTextColor(Color.parseColor("#333333"));

            // On each view, the later setBackgroundResource replaces the colour set just before
            // it, so the drawable is what shows.
            if (mTopLayout != null) {
                mTopLayout.setBackgroundColor(getResources().getColor(R.color.hb_top_bar_color));
                mTopLayout.setBackgroundResource(R.drawable.hb_top_bg);
                
                mTopLayout.findViewById(R.id.top_layout).setBackgroundColor(getResources().getColor(R.color.hb_top_bar_color));
                mTopLayout.findViewById(R.id.top_layout).setBackgroundResource(R.drawable.hb_top_bg);
            }

            if (mIbLeft != null) { // 返回图标默认启用
                // mBtnLeft is used without a null check, so the bar layout must contain
                // top_left_button whenever top_left_imagebutton exists.
                mBtnLeft.setVisibility(View.GONE);
                mIbLeft.setVisibility(View.VISIBLE);
                mIbLeft.setImageResource(R.drawable.btn_back_48_48);

                mIbLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideJannpan(null);
                        hideEmotion();
                        getActivity().onBackPressed();
                    }
                });
            }
        }
        // Runs whether or not the bar is shown; setBackground places the image below the bar only
        // when mTopLayout is set.
        if (showBg) {
            setBackground();
        }
    }

    /**
     * Returns the base class's application field, not the activity context.
     */
    public Context getApplicationContext() {
        return application;
    }

    public View inflate(int id, ViewGroup root) {
        return getActivity().getLayoutInflater().inflate(id, root);
    }

    protected boolean showBg = true;

    /**
     * Inserts the image at index 0 so it draws behind every other child, sizes it to match the
     * parent with centre-crop scaling, and registers this fragment for the layout pass that reads
     * its height.
     */
    public void setBackground() {
        bg = new ImageView(getActivity());
        mRootView.addView(bg, 0);
        bg.setImageResource(R.drawable.background);
        bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        android.widget.RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) bg
                .getLayoutParams();
        lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;

        // Without a bar, the image covers the root from its top edge.
        if (mTopLayout != null)
            lp.addRule(RelativeLayout.BELOW, mTopLayout.getId());
        bg.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    protected static int mBgImageHeight;

    @Override
    public void onGlobalLayout() {
        // The listener is removed first so the height is read on the first layout pass only; the
        // field is static, so the last fragment laid out sets the value for all of them.
        bg.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        mBgImageHeight = bg.getHeight();
    }

    protected static final int POSITION_ME = 3;

    public void back(int positon) {
        switch (positon) {
            case POSITION_ME:
                break;
            default:
                break;
        }
    }

    public void goNewView(int positon, BaseFragment baseFragment, String ftag,
                          boolean backFlag) {
        switch (positon) {
            case POSITION_ME:
                break;
            default:
                break;
        }
    }
}
