/*
 * Looks up orders by the two text fields, lists them, and offers refund, exchange and tracking
 * actions on each order. doNext passes both texts to connFirst and then clears the fields. The
 * first listener's doDataConnection saves those arguments in params and calls
 * FreeProductApi.query; doProcessData replaces the shared data list and shows the list along with
 * the left button, which hides the list again. Pull-to-refresh writes params back into the fields
 * and runs doNext again. Row buttons call this fragment's onClick, where the view id picks the
 * action and the view tag carries the MOrder. Refund and exchange each install their own
 * mSecondDateListener before calling connSecond(0).
 */
package com.privarex.freedeliver.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvobex.framwork.AbsListAdapter;
import com.garvobex.framwork.BaseFragment;
import com.garvobex.utils.AndroidUtils;
import com.garvobex.utils.net.IDataConnectListener;
import com.garvobex.widget.XListView;
import com.privarex.freedeliver.R;
import com.privarex.freedeliver.api.FreeProductApi;
import com.privarex.freedeliver.api.mode.MOrder;

import java.util.ArrayList;

public class FreeWuliuFragment extends FreeBaseFragment implements
		View.OnClickListener {

	EditText nameEt, phoneEt;
	Button nextBtn;
	OrderAdapter mAdapter;
	XListView listview;
	/**
	 * Replaced on each successful query and read by the adapter, by item clicks and by nothing
	 * else.
	 */
	ArrayList<MOrder> data;
	/**
	 * The varargs of the last query as passed to connFirst: index 0 is the name text and index 1
	 * the phone text.
	 */
	private Object[] params;


	@Override
	protected void createView(LayoutInflater inflater) {
		super.createView(inflater);
		mContentView = (ViewGroup) inflater.inflate(R.layout.wuliuxinxi, null);
	}

	@Override
	public void initView() {
		super.initView();
		// The left button only appears while results are shown and acts as a way back to the
		// search form.
		mIbLeft.setVisibility(View.GONE);
		mTopTitle.setText("物流信息");
		nameEt = (EditText) findViewById(R.id.name_et);
		phoneEt = (EditText) findViewById(R.id.phone_et);
		nextBtn = (Button) findViewById(R.id.btn);
		mAdapter = new OrderAdapter(this);
		listview = (XListView) findViewById(R.id.listview);
		// The list stays hidden until a query returns at least one order.
		listview.setVisibility(View.GONE);
		listview.setAdapter(mAdapter);
		listview.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// repeat the last query with its parameters
				if(params!=null){
					// This step is needed because doNext clears both fields after reading them, so
					// without it a refresh would query with empty text; the string concatenation
					// turns the stored objects back into text.
					nameEt.setText("" + params[0]);
					phoneEt.setText("" + params[1]);
				}
				doNext();
			}
			
			@Override
			public void onLoadMore() {
				// There is no paging, so load-more only ends the loading indicator.
				onLoad(listview);
			}
		});
	}

	@Override
	public void initListener() {
		super.initListener();
		mIbLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the results and the button itself, leaving the search form in view.
				Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.c_pre_h_hide);
				listview.startAnimation(anim);
				listview.setVisibility(View.GONE);
				mIbLeft.setVisibility(View.GONE);
			}
		});
		nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doNext();
			}
		});
		mFirstDateListener = new IDataConnectListener() {
			@Override
			public void doProcessError(int whatAction, String msg) {
				AndroidUtils.Toast(getApplicationContext(), msg);
				setVisible(CONTENT_VISIABLE);
				// Also ends any pull-to-refresh indicator, so a failed refresh does not keep
				// spinning.
				onLoad(listview);
			}

			@Override
			@SuppressWarnings("unchecked")
			public void doProcessData(int whatAction, Object... obj) {
				setVisible(CONTENT_VISIABLE);
				// Replaced on the main thread: item clicks and the adapter read this field.
				data = (ArrayList<MOrder>) obj[1];
				if (data != null && data.size() > 0) {
					// A fresh adapter is set for each non-empty result, and the list is shown
					// again if the left button had hidden it.
					mAdapter = new OrderAdapter(FreeWuliuFragment.this);
					listview.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
					listview.setVisibility(View.VISIBLE);
					onLoad(listview);
					mIbLeft.setVisibility(View.VISIBLE);
					// Each query returns the whole result as one page, so load-more is turned off.
					listview.setHasMoreData(false);
				} else {
					// A null or empty result hides the list and the back button.
					AndroidUtils.Toast(getApplicationContext(), "没有数据");
					mIbLeft.setVisibility(View.GONE);
					listview.setVisibility(View.GONE);
				}
			}

			@Override
			public Object doDataConnection(int whatAction, Object... obj)
					throws Exception {
				FreeProductApi api = new FreeProductApi();
				// obj holds the name and phone strings handed to connFirst by doNext.
				params = obj;
				return api.query(obj[0], obj[1]);
			}
		};
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// XListView positions include its header views, so they are subtracted to index
				// into data; with one header, tapping the first order gives position 1, which
				// becomes 0.
				position -= listview.getHeaderViewsCount();
				MOrder order = data.get(position);
				Bundle bundle = new Bundle();
				bundle.putSerializable("KEY_ORDER", order);
				startActivity(FreeActivity.getWuliuDetails(bundle));
			}
		});
	}

	protected void doNext() {
		hideJannpan(nameEt);
		setVisible(PROGRESS_VISIABLE);
		// The field texts are read here, before the next two lines clear them.
		connFirst(0, nameEt.getText().toString(), phoneEt.getText().toString());
		nameEt.setText("");
		phoneEt.setText("");
	}

	public class OrderAdapter extends AbsListAdapter {

		public OrderAdapter(BaseFragment fragment) {
			super(fragment);
		}

		@Override
		public int getCount() {
			// Returns zero rows before any query has succeeded.
			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New rows are inflated only when there is no recycled view; recycled rows reuse the
			// ViewHolder stored in their tag.
			if (convertView == null) {
				convertView = inflate(R.layout.item_order, null);
				holder = new ViewHolder();
				holder.order = (TextView) convertView.findViewById(R.id.order);
				holder.state = (TextView) convertView.findViewById(R.id.state);
				holder.head = (ImageView) convertView.findViewById(R.id.head);
				holder.num = (TextView) convertView.findViewById(R.id.num);
				holder.price = (TextView) convertView.findViewById(R.id.price);
				holder.pname = (TextView) convertView.findViewById(R.id.name);
				holder.shuxin = (TextView) convertView
						.findViewById(R.id.shuxin);
				holder.total_num = (TextView) convertView
						.findViewById(R.id.total_text);
				holder.yunfei = (TextView) convertView.findViewById(R.id.yunfei);
				holder.fee = (TextView) convertView.findViewById(R.id.fee);
				holder.chakanwuliu = (TextView) convertView
						.findViewById(R.id.chawuliu);
				holder.tuihuo = (TextView) convertView.findViewById(R.id.tuihuo);
				holder.huanhuo = (TextView) convertView
						.findViewById(R.id.huanhuo);
				holder.status = (TextView) convertView.findViewById(R.id.status);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MOrder order = data.get(position);
			holder.pname
					.setText(order.prodect == null ? "" : order.prodect.name);
			holder.order.setText("订单编号:" + order.order_number);
			holder.state.setText(order.logistic_status);
			holder.status.setText(order.getState());
			holder.price.setText(order.prodect == null ? "" : "" + order.prodect.price);
			// Each order is shown as exactly one item, so the quantity and total count are fixed
			// at 1, with "a" replaced by "1" in the count text.
			holder.num.setText("*1");
			holder.total_num.setText("共a件商品".replace("a", "1"));
			holder.fee.setText(order.fee);
			holder.yunfei.setText(order.fee);
			holder.shuxin.setText(order.getShuxin());
			loadImage(order.prodect == null ? null : order.prodect.image1, holder.head, R.drawable.ic_launcher);
			// Tags are reset on every bind because recycled rows move between orders, and onClick
			// relies on the tag to find the right order.
			holder.tuihuo.setTag(order);
			holder.huanhuo.setTag(order);
			holder.chakanwuliu.setTag(order);
			holder.tuihuo.setOnClickListener(FreeWuliuFragment.this);
			holder.huanhuo.setOnClickListener(FreeWuliuFragment.this);
			holder.chakanwuliu.setOnClickListener(FreeWuliuFragment.this);
			
			// refund and exchange are only offered for paid orders
			holder.tuihuo.setVisibility(View.GONE);
			holder.huanhuo.setVisibility(View.GONE);
			if(order.payment_status==MOrder.PaymentState.paysuccess.value){
				holder.tuihuo.setVisibility(View.VISIBLE);
				holder.huanhuo.setVisibility(View.VISIBLE);
			}
			if(order.payment_status==MOrder.PaymentState.exchangeapply.value){
				
			}
			return convertView;
		}

		class ViewHolder {
			ImageView head;
			TextView order;
			TextView state;
			TextView num;
			TextView price;
			TextView pname;
			TextView shuxin;
			TextView total_num;
			TextView yunfei;
			TextView fee;
			TextView chakanwuliu;
			TextView tuihuo;
			public TextView status;
			TextView huanhuo;
		}
	}

	@Override
	public void onClick(View v) {
		// The tag is the MOrder that getView attached to the clicked button.
		MOrder order = (MOrder) v.getTag();
		switch (v.getId()) {
		case R.id.tuihuo:
			doTuihuo(order);
			break;
		case R.id.huanhuo:
			doHuanhuo(order);
			break;
		// Opens the same details screen as tapping the row itself.
		case R.id.chawuliu:
			Bundle bundle = new Bundle();
			bundle.putSerializable("KEY_ORDER", order);
			startActivity(FreeActivity.getWuliuDetails(bundle));
			break;
		default:
			break;
		}
	}

	/**
	 * Replaces the shared second listener before connSecond, so the request and its callbacks use
	 * this order; a newer tap would overwrite it.
	 */
	private void doHuanhuo(final MOrder order) {
		mSecondDateListener = new IDataConnectListener() {
			@Override
			public void doProcessError(int whatAction, String msg) {
				AndroidUtils.Toast(getApplicationContext(), msg);
				setVisible(CONTENT_VISIABLE);
			}

			@Override
			public void doProcessData(int whatAction, Object... obj) {
				setVisible(CONTENT_VISIABLE);
				new AlertDialog.Builder(getActivity()).setMessage("换货成功").create().show();
				// The status is changed only locally: after the refresh the row is no longer
				// paysuccess, so its refund and exchange buttons are hidden.
				order.payment_status = MOrder.PaymentState.exchangeapply.value;
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public Object doDataConnection(int whatAction, Object... obj)
					throws Exception {
				FreeProductApi api = new FreeProductApi();
				return api.exchange(order.id);
			}
		};
		// Both callbacks switch back to the content view, so the progress state always ends.
		setVisible(PROGRESS_VISIABLE);
		connSecond(0);
	}

	/**
	 * Same flow as doHuanhuo, but it calls the refund request instead of the exchange request.
	 */
	private void doTuihuo(final MOrder order) {
		mSecondDateListener = new IDataConnectListener() {
			@Override
			public void doProcessError(int whatAction, String msg) {
				AndroidUtils.Toast(getApplicationContext(), msg);
				
				setVisible(CONTENT_VISIABLE);
			}

			@Override
			public void doProcessData(int whatAction, Object... obj) {
				setVisible(CONTENT_VISIABLE);
				new AlertDialog.Builder(getActivity()).setMessage("退货成功").create().show();
				// Moving to refundapply also drops the row out of paysuccess, so its buttons are
				// hidden on the next bind.
				order.payment_status = MOrder.PaymentState.refundapply.value;
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public Object doDataConnection(int whatAction, Object... obj)
					throws Exception {
				FreeProductApi api = new FreeProductApi();
				return api.refund(order.id);
			}
		};
		setVisible(PROGRESS_VISIABLE);
		connSecond(0);
	};
}
