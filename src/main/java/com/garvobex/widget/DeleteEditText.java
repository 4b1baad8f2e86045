/*
 * EditText that draws a clear icon at its right edge and empties the text when a touch both starts
 * and ends on that icon. onDraw rebuilds the icon rectangle and a larger touch rectangle from the
 * current size on each draw, and onTouchEvent tests the down and up points against that touch
 * rectangle, so the icon responds only after a first draw. The pressed flag set on down picks the
 * pressed or normal bitmap, and both are decoded on demand into a static cache of soft references
 * keyed by drawable id.
 */
package com.garvobex.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.garvobex.framwork.R;
import com.garvobex.utils.Logs;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 带删除功能的EditText
 * 
 */
@SuppressLint("UseSparseArrays")
public class DeleteEditText extends EditText {

	private final String deletetag = "DeleteEditText";
	private IDeleteText mDeleteTextlistener;
	/**
	 * Gap in pixels between the icon's right edge and the view's right edge.
	 */
	private int mDeleteIconPadding = 10;
	/**
	 * 是否显示删除 默认显示
	 */
	boolean isShowDeleteIcon = true; // 控制是否添加删除按钮
	/**
	 * True from a down inside the touch rectangle until the up or another action; it makes the
	 * view keep the gesture and selects the pressed icon.
	 */
	private boolean mPressFlag = false;
	private Paint paint;
	/**
	 * Bounds in pixels for the icon's side length, read from dimension resources in init.
	 */
	int mMinDeleteWidthHeight;
	int mMaxDeleteWidthHeight;
	private float mDownX;
	private float mDownY;
	private float mUpX;
	private float mUpY;
	private RectF mDeleteRectF;
	/**
	 * Drawable ids for the normal and pressed icon, set in init; they are also the keys into the
	 * shared bitmap cache.
	 */
	private int mIconNor = -1;
	private int mIconSel = -1;
	private RectF mDeleteTouchRectF;

	public IDeleteText getDeleteTextlistener() {
		return mDeleteTextlistener;
	}

	public void setDeleteTextlistener(IDeleteText mDeleteTextlistener) {
		this.mDeleteTextlistener = mDeleteTextlistener;
	}

	public int getDeleteIconPadding() {
		return mDeleteIconPadding;
	}

	public void setDeleteIconPadding(int mDeleteIconPadding) {
		this.mDeleteIconPadding = mDeleteIconPadding;
	}

	public boolean isShowDeleteIcon() {
		return isShowDeleteIcon;
	}

	public void setShowDeleteIcon(boolean isShowDeleteIcon) {
		this.isShowDeleteIcon = isShowDeleteIcon;
	}

	public DeleteEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	public DeleteEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);

	}

	public DeleteEditText(Context context) {
		super(context);
		init(null);
	}

	/**
	 * Falls back to the bundled drawables when an attribute is absent or the view is built without
	 * an attribute set.
	 */
	private void init(AttributeSet attrs) {
		if (attrs != null) {
			TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
					R.styleable.DeleteEditText);
			mIconNor = typedArray.getResourceId(R.styleable.DeleteEditText_iconNor, R.drawable.edittext_delete_nor);
			mIconSel = typedArray.getResourceId(R.styleable.DeleteEditText_iconSel,
					R.drawable.edittext_delete_sel);
			typedArray.recycle();
		} else {
			mIconNor = R.drawable.edittext_delete_nor;
			mIconSel = R.drawable.edittext_delete_sel;
		}
		paint = new Paint();
		mMinDeleteWidthHeight = getResources().getDimensionPixelSize(
				R.dimen.delete_edittext_init_min_w_h);
		mMaxDeleteWidthHeight = getResources().getDimensionPixelSize(
				R.dimen.delete_edittext_init_max_w_h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
		int width = getWidth();
		int height = getHeight();
		// Icon side is height minus 35, clamped to the min and max dimensions; e.g. height 100
		// gives 65 before clamping.
		int deleteWidthHeight = height - 35;
		if (deleteWidthHeight < mMinDeleteWidthHeight) {
			deleteWidthHeight = mMinDeleteWidthHeight;
		} else if (deleteWidthHeight > mMaxDeleteWidthHeight) {
			deleteWidthHeight = mMaxDeleteWidthHeight;
		}
		// Shifting right by one halves the spare height to center the icon; e.g. height 100 and
		// side 40 give top 30.
		int top = (height - deleteWidthHeight) >> 1;
		int left = width - deleteWidthHeight - mDeleteIconPadding;
		mDeleteRectF = new RectF(left, top, left + deleteWidthHeight, top
				+ deleteWidthHeight);
		// Both rectangles are rebuilt on every draw whether or not the icon is shown, and the
		// touch area extends 10 pixels past each side.
		mDeleteTouchRectF = new RectF(mDeleteRectF.left - 10, mDeleteRectF.top
				- 10, mDeleteRectF.right + 10, mDeleteRectF.bottom + 10);
		if (isShowDeleteIcon && !TextUtils.isEmpty(getText().toString())) {
			canvas.drawBitmap(getDeleteIconBitmap(), null, mDeleteRectF, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		// A down inside the touch rectangle is kept by this view; any other down goes to EditText
		// for normal cursor handling.
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownY = event.getY();
			mPressFlag = checkIsDown();
			Logs.d(deletetag, "on down  " + mPressFlag);
			if (!mPressFlag) {
				return super.onTouchEvent(event);
			}
			break;
		case MotionEvent.ACTION_UP:
			mUpX = event.getX();
			mUpY = event.getY();
			if (!mPressFlag) {
				return super.onTouchEvent(event);
			}
			mPressFlag = false;
			// Clearing needs both the down and the up point in the touch rectangle; an up that
			// drifted out only asks the input method to show the keyboard.
			if (!checkIsUp() || !checkIsDown()) {// 如果手指点击到 不是删除那么启动软键盘
					InputMethodManager imm = (InputMethodManager) getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
                        imm.showSoftInput(this, 0);
					}
					break;
			} else {
				// The listener runs before setText, so it still sees the old text.
				if (mDeleteTextlistener != null) {
					mDeleteTextlistener.delete();
				}
				setText("");
			}
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mPressFlag) {
				return super.onTouchEvent(event);
			}
			break;
		// Any other action, such as cancel, clears the pressed flag and hands the event to
		// EditText.
		default:
			mPressFlag = false;
			if (!mPressFlag) {
				return super.onTouchEvent(event);
			}
			break;
		}
		// Redraw so the icon switches between pressed and normal bitmaps.
		invalidate();
		return true;
	}

	/**
	 * Both checks return false until onDraw has built the touch rectangle.
	 */
	private boolean checkIsUp() {
		if (mDeleteTouchRectF == null) {
			return false;
		}
		return mDeleteTouchRectF.contains(mUpX, mUpY);
	}

	private boolean checkIsDown() {
		if (mDeleteTouchRectF == null) {
			return false;
		}
		return mDeleteTouchRectF.contains(mDownX, mDownY);
	}

	/**
	 * Static, so decoded icons are shared by all instances; a cleared soft reference just causes a
	 * fresh decode on the next draw.
	 */
	static Map<Integer, SoftReference<Bitmap>> mIconBitmapMap;

	/**
	 * Reuses a cached bitmap only when its reference is still set and the bitmap is not recycled;
	 * otherwise decodes it and stores a new reference.
	 */
	private Bitmap getDeleteIconBitmap() {
		if (mIconBitmapMap == null) {
			mIconBitmapMap = new HashMap<Integer, SoftReference<Bitmap>>();
		}
		Bitmap iconBitmap;
		if (mPressFlag) {
			if (mIconBitmapMap.get(mIconSel) != null
					&& mIconBitmapMap.get(mIconSel).get() != null
					&& !mIconBitmapMap.get(mIconSel).get().isRecycled()) {
				iconBitmap = mIconBitmapMap.get(mIconSel).get();
			} else {
				iconBitmap = BitmapFactory.decodeResource(getResources(),
						mIconSel);
				mIconBitmapMap.put(mIconSel, new SoftReference<Bitmap>(
						iconBitmap));
			}
		} else {
			if (mIconBitmapMap.get(mIconNor) != null
					&& mIconBitmapMap.get(mIconNor).get() != null
					&& !mIconBitmapMap.get(mIconNor).get().isRecycled()) {
				iconBitmap = mIconBitmapMap.get(mIconNor).get();
			} else {
				iconBitmap = BitmapFactory.decodeResource(getResources(),
						mIconNor);
				mIconBitmapMap.put(mIconNor, new SoftReference<Bitmap>(
						iconBitmap));
			}
		}
		return iconBitmap;
	}

	/**
	 * Because the cache is static, recycling here also drops the icons for other instances using
	 * the same ids, which decode them again on their next draw.
	 */
	public void clearBitmap() {
		if (mIconBitmapMap != null) {
			SoftReference<Bitmap> normalRf = mIconBitmapMap.get(mIconNor);
			SoftReference<Bitmap> selRf = mIconBitmapMap.get(mIconSel);
			if (normalRf != null) {
				Bitmap normalBitmap = normalRf.get();
				if (normalBitmap != null && !normalBitmap.isRecycled()) {
					normalBitmap.recycle();
					mIconBitmapMap.remove(mIconNor);
				}
			}
			if (selRf != null) {
				Bitmap selBitmap = selRf.get();
				if (selBitmap != null && !selBitmap.isRecycled()) {
					selBitmap.recycle();
					mIconBitmapMap.remove(mIconSel);
				}
			}
		}
	}

	public interface IDeleteText {
		public void delete();
	}
}
