/*
 * Shows the tracking history of one order, which arrives as a serialized MOrder under "KEY_ORDER"
 * in the fragment arguments. initView binds the header views and an empty list, then initListener
 * installs a first-data listener and starts it with connFirst(0). That listener's doDataConnection
 * calls FreeProductApi.getLogisticInfo with the order id. Its doProcessData stores the response in
 * the shared logistic field, which both setInfo and the inner LogisticAdapter read, and then
 * refreshes both. The adapter draws one row per tracking step, with the first step highlighted.
 */
package com.privarex.freedeliver.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvobex.framwork.AbsListAdapter;
import com.garvobex.framwork.BaseFragment;
import com.garvobex.framwork.SLApplication;
import com.garvobex.utils.AndroidUtils;
import com.garvobex.utils.net.IDataConnectListener;
import com.privarex.freedeliver.R;
import com.privarex.freedeliver.api.FreeProductApi;
import com.privarex.freedeliver.api.mode.MLogistic;
import com.privarex.freedeliver.api.mode.MOrder;
import com.privarex.freedeliver.api.mode.RespLogistic;

public class FreeWuliuDetailsFragment extends FreeBaseFragment {

	ListView listview;
	LogisticAdapter adapter;
	TextView orderNumTv, logisticName, logisticNum;
	ImageView logisticLogo;
	MOrder order;
	/**
	 * Null until the first response arrives; the header text and the adapter's row count both
	 * depend on it.
	 */
	protected MLogistic logistic;

	@Override
	protected void createView(LayoutInflater inflater) {
		super.createView(inflater);
		mContentView = (ViewGroup) inflate(R.layout.logistic_details, null);
	}

	@Override
	public void initView() {
		super.initView();
		mTopTitle.setText("物流信息");
		adapter = new LogisticAdapter(this);
		// doDataConnection later reads order.id, so this argument has to be present for the
		// request to be built.
		order = (MOrder) getArguments().getSerializable("KEY_ORDER");
		listview = (ListView) mContentView.findViewById(R.id.listview);
		orderNumTv = (TextView) mContentView.findViewById(R.id.order_number);
		logisticName = (TextView) mContentView.findViewById(R.id.name);
		logisticNum = (TextView) mContentView
				.findViewById(R.id.logistic_number);
		logisticLogo = (ImageView) mContentView.findViewById(R.id.logo);
		listview.setAdapter(adapter);
		// On this first call logistic is normally still null, so only the order number and logo
		// are filled; doProcessData calls setInfo again once data exists.
		setInfo();
	}

	private void setInfo() {
		if (order != null) {
			orderNumTv.setText("订单号:" + order.order_number);
			// The logo is set whenever an order is present, even before any tracking data has
			// arrived.
			logisticLogo.setBackgroundResource(R.drawable.logo_80_80);
			if (logistic != null) {
				logisticName.setText(logistic.provider);
				logisticNum.setText(logistic.logistic_number);
			}
		}
	}

	@Override
	public void initListener() {
		super.initListener();
		mFirstDateListener = new IDataConnectListener() {
			@Override
			public void doProcessError(int whatAction, String msg) {
				AndroidUtils.Toast(getApplicationContext(), msg);
			}

			@Override
			public void doProcessData(int whatAction, Object... obj) {
				// Index 1 of the callback array carries the parsed RespLogistic response.
				RespLogistic resp = (RespLogistic) obj[1];
				logistic = resp.data;
				if (logistic != null && logistic.detail != null) {
					// size the list so every step row is shown
					listview.getLayoutParams().height = logistic.detail.size()
							* SLApplication.DIP_10 * 7;
				}
				// The adapter holds no copy of the steps, so it must be notified after logistic is
				// replaced to recount and redraw the rows.
				adapter.notifyDataSetChanged();
				setInfo();
			}

			@Override
			public Object doDataConnection(int whatAction, Object... obj)
					throws Exception {
				FreeProductApi api = new FreeProductApi();
				return api.getLogisticInfo(order.id);
			}
		};
		connFirst(0);
	}

	class LogisticAdapter extends AbsListAdapter {

		public LogisticAdapter(BaseFragment fragment) {
			super(fragment);
		}

		@Override
		public int getCount() {
			// Reports zero rows until a response with a detail list has been stored.
			return (logistic == null || logistic.detail == null) ? 0
					: logistic.detail.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows read logistic.detail directly by position, so no item object or stable id is
			// exposed.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflate(R.layout.item_logistic, null);
			ImageView line = (ImageView) view.findViewById(R.id.line);
			ImageView point = (ImageView) view.findViewById(R.id.point);
			TextView des = (TextView) view.findViewById(R.id.des);
			TextView time = (TextView) view.findViewById(R.id.time);
			// A null step still gets a row, only without its text.
			MLogistic.MStep step = logistic.detail.get(position);
			if (step != null) {
				des.setText(step.desc);
				time.setText(step.created_at);
			}
			// The first step is drawn green with a large point and a shorter connecting line
			// (DIP_10 * 5 - 10, so 90 px if DIP_10 is 20 px); every later step is grey with a full
			// DIP_10 * 7 line.
			if (position == 0) {
				line.getLayoutParams().height = SLApplication.DIP_10 * 5 - 10;
				point.setBackgroundResource(R.drawable.icon_green_32_32);
				des.setTextColor(getResources().getColor(R.color.free_text_green));
				time.setTextColor(getResources().getColor(R.color.free_text_green));
			} else {
				line.getLayoutParams().height = SLApplication.DIP_10 * 7;
				point.setBackgroundResource(R.drawable.icon_gray_16_16);
				des.setTextColor(getResources().getColor(R.color.textcolor_9));
				time.setTextColor(getResources().getColor(R.color.textcolor_9));
			}
			return view;
		}

	}
}
