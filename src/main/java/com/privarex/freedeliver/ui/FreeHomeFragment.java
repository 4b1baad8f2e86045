/*
 * Shows one product fetched from the server on a home page. About 100 ms after setup it shows the
 * progress state and runs the first connection, whose background step asks FreeProductApi for the
 * product list. The result callback keeps the first product in mProdect, fills the title, price,
 * order-count texts, the image pager and the HTML description, and then starts a countdown that
 * refreshes once per second. mProdect is the shared state read by the two click handlers, setInfo,
 * the countdown and the pager adapter, so all of them depend on a successful load having happened
 * first.
 */
package com.privarex.freedeliver.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvobex.utils.net.IDataConnectListener;
import com.garvobex.widget.MViewPager;
import com.privarex.freedeliver.MainActivity;
import com.privarex.freedeliver.R;
import com.privarex.freedeliver.api.FreeProductApi;
import com.privarex.freedeliver.api.mode.MProdect;

import java.util.ArrayList;
import java.util.List;

public class FreeHomeFragment extends FreeBaseFragment {
	Button mButton;
	MViewPager mViewPager;
	TextView mTitleTv;
	TextView mPriceTv;
	TextView mRemainTv;
	PicAdapter mAdapter;
	private TextView top_remain_time_tv;

	@Override
	protected void createView(LayoutInflater inflater) {
		super.createView(inflater);
		// Inflating with a null parent gives the root view its own layout params; mContentView
		// must be set here, before initView runs its findViewById calls on it.
		this.mContentView = (ViewGroup) inflater.inflate(R.layout.free_home,
				null);
	}

	@Override
	public void initView() {
		super.initView();
		// The adapter's count comes from views, which stays empty until setInfo, so the pager
		// shows no pages before the product arrives.
		mAdapter = new PicAdapter();
		mTopLayout.setVisibility(View.GONE);
		mButton = (Button) mContentView.findViewById(R.id.btn);
		mViewPager = (MViewPager) mContentView.findViewById(R.id.pager);
		mTitleTv = (TextView) mContentView.findViewById(R.id.title);
		top_remain_time_tv = (TextView) mContentView
				.findViewById(R.id.top_remain_time_tv);
		mPriceTv = (TextView) mContentView.findViewById(R.id.price);
		mRemainTv = (TextView) mContentView.findViewById(R.id.remain);
		mViewPager.setAdapter(mAdapter);

	}

	@Override
	public void initListener() {
		super.initListener();
		// Touching the image pager sets the intercept flag on the tab fragment's pager to true.
		// Returning false leaves the event unconsumed, so the image pager still gets it. The cast
		// requires the hosting activity to be MainActivity, or it throws ClassCastException.
		mViewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				MainActivity activity = (MainActivity) getActivity();
				activity.getTabFragment().mViewPager.setOnInterceptTouchEventFlag(true);
				return false;
			}
		});
		// Touching anywhere else in the content sets the same flag back to false, so the two
		// listeners toggle it by where the touch lands.
		mContentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				MainActivity activity = (MainActivity) getActivity();
				activity.getTabFragment().mViewPager.setOnInterceptTouchEventFlag(false);
				return false;
			}
		});

		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before the first load mProdect is null, so the button does nothing.
				if (mProdect != null) {
					Bundle data = new Bundle();
					// The receiving screen must read the product under this same "KEY_PRODECT"
					// key.
					data.putSerializable("KEY_PRODECT", mProdect);
					startActivity(FreeActivity.getOrderIntent(data));
				}
			}
		});
		findViewById(R.id.details).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mProdect != null) {
							Intent intent = new Intent(getActivity(),
									FreeDatailsActivity.class);
							// Only the description string is passed, under the extra key "des".
							intent.putExtra("des", mProdect.desc);
							startActivity(intent);
						}
					}
				});

		// Only the first product is shown. With no product the page stays empty, as after an error.
		this.mFirstDateListener = new IDataConnectListener() {
			@Override
			public void doProcessError(int connectionId, String errorMsg) {
				setVisible(CONTENT_VISIABLE);
			}

			@Override
			public void doProcessData(int connectionId, Object... objects) {
				setVisible(CONTENT_VISIABLE);
				@SuppressWarnings("unchecked")
				List<MProdect> list = (List<MProdect>) objects[1];
				if (list == null || list.isEmpty())
					return;
				mProdect = list.get(0);
				setInfo();
				startTime();
			}

			@Override
			public Object doDataConnection(int id, Object... params)
					throws Exception {
				FreeProductApi api = new FreeProductApi();
				return api.getList();
			}
		};
		// The 100 ms delay runs the load after setup, and the isDestroy check stops a request from
		// starting if the fragment is torn down within that delay.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				handler.removeCallbacks(this);
				if (isDestroy) {
					return;
				}
				setVisible(PROGRESS_VISIABLE);
				connFirst(0);
			}
		}, 100);
	}

	/**
	 * Requires mProdect to be non-null. It is called only from doProcessData after a product was
	 * stored.
	 */
	private void setInfo() {
		mTitleTv.setText(mProdect.name);
		// Concatenating with an empty string turns price into text, so setText receives a String
		// whatever numeric type price has.
		mPriceTv.setText("" + mProdect.price);
		mRemainTv.setText("抢购人数" + mProdect.order_count);
		this.top_remain_time_tv.setText("已有" + mProdect.order_count + "人疯抢");
		ImageView iv1 = new ImageView(getApplicationContext());
		ImageView iv2 = new ImageView(getApplicationContext());
		ImageView iv3 = new ImageView(getApplicationContext());
		ImageView iv4 = new ImageView(getApplicationContext());

		// The list is rebuilt with four fresh ImageViews on each load. Four matches the four image
		// cases in PicAdapter.instantiateItem.
		views.clear();
		views.add(iv1);
		views.add(iv2);
		views.add(iv3);
		views.add(iv4);
		// PagerAdapter re-reads getCount only after this notification, so without it the pager
		// would keep its old page count.
		mAdapter.notifyDataSetChanged();
		WebView view = (WebView) findViewById(R.id.webview);
		view.setEnabled(false);
		view.loadData(mProdect.desc, "text/html; charset=UTF-8", null);
		// Setting a no-op listener makes the view clickable, so taps on it are consumed there.
		findViewById(R.id.empty1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

	}

	protected MProdect mProdect;
	/**
	 * These constants are in seconds, because the countdown compares against the current time
	 * divided by 1000.
	 */
	int DAY = 24 * 60 * 60;
	int HOUR = 60 * 60;
	int MIN = 60;

	// Countdown to the product's end time, refreshed every second
	Runnable daojishi = new Runnable() {
		@Override
		public void run() {
			if (isDestroy) {
				return;
			}
			// remaining_time is treated as an end time in epoch seconds. A non-numeric value makes
			// Long.valueOf throw NumberFormatException.
			long endTime = Long.valueOf(mProdect.remaining_time);
			long now = System.currentTimeMillis() / 1000;
			long remaining = endTime - now;
			if (remaining < 0l) {
				mRemainTv.setText("已结束");
			} else {
				// Example: remaining = 90061 gives day=1, hour=1, min=1 and second=1.
				int day = (int) (remaining / DAY);
				int hour = (int) ((remaining % DAY) / HOUR);
				int min = (int) ((remaining % DAY % HOUR) / MIN);
				int second = (int) ((remaining % DAY % HOUR) % MIN);
				mRemainTv.setText(hour + "小时" + min + "分"
						+ second + "秒");
				// The countdown reposts itself only while time remains. It stops once remaining < 0 or
				// the fragment is destroyed.
				startTime();
			}
		}
	};

	/**
	 * Posts one tick of daojishi after 1000 ms. Each tick calls this again to schedule the next
	 * one.
	 */
	private void startTime() {
		handler.postDelayed(daojishi, 1000);
	}

	/**
	 * This is the backing list for PicAdapter, and the adapter returns these views themselves as
	 * page keys.
	 */
	ArrayList<ImageView> views = new ArrayList<ImageView>();

	class PicAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Pages are never removed from the container. When a page view is re-added, addView can
		 * throw IllegalStateException because the view already has a parent, and the catch below
		 * swallows that.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			try {

				container.addView(views.get(position));
			} catch (Exception e) {
			}
			// Position 0 to 3 selects image1 to image4, with the launcher icon as the fallback
			// drawable passed to loadImage.
			switch (position) {
				case 0:
					loadImage(mProdect.image1, views.get(position), R.drawable.ic_launcher);
					break;
				case 1:
					loadImage(mProdect.image2, views.get(position), R.drawable.ic_launcher);
					break;
				case 2:
					loadImage(mProdect.image3, views.get(position), R.drawable.ic_launcher);
					break;
				case 3:
					loadImage(mProdect.image4, views.get(position), R.drawable.ic_launcher);
					break;
			}
			// Layout params exist only once the view is inside the container, which is why they
			// are set after addView.
			views.get(position).getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
			views.get(position).getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
			// The returned key is the view itself, which matches the identity check in
			// isViewFromObject.
			return views.get(position);

		}
	}
}
