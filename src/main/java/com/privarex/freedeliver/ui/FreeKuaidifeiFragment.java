/*
 * Lets the user pick a payment method for a delivery order, shows the delivery fee for each
 * method, then commits the order and starts the matching payment. createView must run before
 * initView and initListener, because it copies the buyer's name, phone, city, address and tag ids
 * from the arguments bundle that FreeOrderFragment filled. initListener loads the fee list shortly
 * after start. The Next button then sets the product fee from that list and commits the order. The
 * result picks a path: the pay-success screen for a zero fee or cash on delivery, otherwise WeChat
 * Pay or Alipay.
 */
package com.privarex.freedeliver.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.garvobex.data.MCity;
import com.garvobex.utils.AndroidUtils;
import com.garvobex.utils.net.BaseException;
import com.garvobex.utils.net.IDataConnectListener;
import com.privarex.freedeliver.R;
import com.privarex.freedeliver.alipay.AlipayApi;
import com.privarex.freedeliver.api.FreeProductApi;
import com.privarex.freedeliver.api.mode.MOrder;
import com.privarex.freedeliver.api.mode.MProdect;
import com.privarex.freedeliver.api.mode.MYunfei;
import com.privarex.freedeliver.wecatpay.PayActivity;

import java.util.ArrayList;

public class FreeKuaidifeiFragment extends FreeBaseFragment implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private TextView mNameTv, mPhoneTv, mAddressTv;
	private Button mNextBtn;
	private ViewGroup mKinds;
	private CheckBox mAlipayCb, mWeixinCb, mHuodaoCb;
	protected String tags_id;
	private String name, phone;
	private MCity mCity;
	private String city;
	private String mAddress;
	protected ArrayList<MYunfei> mYunfei;
	/**
	 * Static and shared: it is set in createView, and the commit step writes the server's order
	 * number and notify URL into it before it is handed to a payment screen.
	 */
	public static MProdect mProdect;
	private TextView mAlipayPrice;
	private TextView mWeixinPrice;
	private TextView mHuodaoPrice;

	@Override
	protected void createView(LayoutInflater inflater) {
		super.createView(inflater);
		mContentView = (ViewGroup) inflate(R.layout.kuaidifei, null);
		mProdect = (MProdect) getArguments().getSerializable("KEY_PRODECT");
		tags_id = getArguments().getString("KEY_TAG_ID");
		name = getArguments().getString("KEY_NAME");
		phone = getArguments().getString("KEY_PHONE");
		mCity = (MCity) getArguments().getSerializable("KEY_CITY");
		mAddress = getArguments().getString("KEY_ADDRESS");
		// Reads mCity without a null check, so the bundle has to carry KEY_CITY.
		// FreeOrderFragment.doNext only opens this screen once a city is chosen.
		city = mCity.city;
	}

	/**
	 * These ids pick the branch in both doDataConnection and doProcessData. Any other id falls
	 * through to the fee-list branch through default.
	 */
	final int TYPE_GET_ORDER = 0, TYPE_GET_FEELIST = 1;

	public void initView() {
		super.initView();
		mTopTitle.setText("快递费");
		mNameTv = (TextView) findViewById(R.id.name_tv);
		mPhoneTv = (TextView) findViewById(R.id.phone_tv);
		mAddressTv = (TextView) findViewById(R.id.address_tv);
		mKinds = (ViewGroup) findViewById(R.id.kind);
		mAlipayPrice = (TextView) findViewById(R.id.alipay_price);
		mWeixinPrice = (TextView) findViewById(R.id.weixin_price);
		mHuodaoPrice = (TextView) findViewById(R.id.huodao_price);
		mNextBtn = (Button) findViewById(R.id.btn);
		mAlipayCb = (CheckBox) findViewById(R.id.alipay);
		mWeixinCb = (CheckBox) findViewById(R.id.weixin);
		mHuodaoCb = (CheckBox) findViewById(R.id.huodaowukuan);
		mNameTv.setText(name);
		mPhoneTv.setText(phone);
		mAddressTv.setText(city + " " + mAddress);
		View view;
		// Shows one row per catalog from the tags FreeOrderFragment selected, with the catalog
		// name (pname) and the chosen tag's name. A null slot leaves its row blank.
		if (FreeOrderFragment.tags != null) {
			for (int i = 0; i < FreeOrderFragment.tags.length; i++) {
				view = inflate(R.layout.item_kind1, null);
				mKinds.addView(view);
				TextView tv1 = (TextView) view.findViewById(R.id.tv1);
				TextView tv2 = (TextView) view.findViewById(R.id.tv2);
				if (FreeOrderFragment.tags[i] != null) {
					tv1.setText(FreeOrderFragment.tags[i].pname);
					tv2.setText(FreeOrderFragment.tags[i].name);
				}
			}
		}

	}

	@Override
	public void initListener() {
		super.initListener();
		mNextBtn.setOnClickListener(this);
		mAlipayCb.setOnCheckedChangeListener(this);
		mWeixinCb.setOnCheckedChangeListener(this);
		mHuodaoCb.setOnCheckedChangeListener(this);
		mFirstDateListener = new IDataConnectListener() {

			@Override
			public Object doDataConnection(int type, Object... params)
					throws Exception {
				FreeProductApi api = new FreeProductApi();
				MOrder order = null;
				switch (type) {
				// getPaymentType is evaluated while the argument list is built. With no box
				// checked it throws BaseException, so commit is never called.
				case TYPE_GET_ORDER:
					order = api.commit(name,
							phone,
							mCity.id,
							"" + mProdect.fee,
							tags_id,
							mProdect.id,
							getPaymentType(),
							mAddress
					);
					mProdect.order_number = order.order_number;
					mProdect.notify_url = order.notify_url;
					break;
				case TYPE_GET_FEELIST:
				default:
					mYunfei = api.getYunfei(mCity.id);

					break;
				}
				return order;
			}

			@Override
			public void doProcessError(int type, String errorMsg) {
				AndroidUtils.Toast(getApplicationContext(), errorMsg);
				setVisible(CONTENT_VISIABLE);
			}

			@Override
			public void doProcessData(int type, Object... values) {
				setVisible(CONTENT_VISIABLE);
				switch (type) {
				case TYPE_GET_ORDER:// 获取到订单号 去支付
					// "0" is getFee's default when no fee entry matches. A free order and cash on
					// delivery both skip online payment and go straight to the success screen.
					if ("0".equals(mProdect.fee) || mHuodaoCb.isChecked()) {
						activity.startActivity(FreeActivity
								.getPaySuccess(activity.getIntent()
										.getExtras()));
						// RESULT_OK makes FreeOrderFragment.onActivityResult finish that screen
						// too, so both order screens close.
						activity.setResult(Activity.RESULT_OK);
						activity.finish();
					} else if (mWeixinCb.isChecked()) {
						Intent intent = new Intent(getActivity(),
								PayActivity.class);
						intent.putExtra(
								"key_order",
								mProdect
								);
						startActivity(intent);
					} else {
						AlipayApi api = new AlipayApi();
						api.alipay(getActivity(), mProdect);
					}
					break;
				case TYPE_GET_FEELIST:
				default:
					// Fills the price labels from the first three fee entries by position. The
					// list is taken as ordered alipay, weixin, huodao, whatever each entry's
					// payment_id says.
					mAlipayPrice.setText("￥" + mYunfei.get(0).fee);
					mWeixinPrice.setText("￥" + mYunfei.get(1).fee);
					mHuodaoPrice.setText("￥" + mYunfei.get(2).fee);
					break;
				}
			}
		};
		// Defers the first fee-list request by 100 ms. The isDestroy check drops it if the
		// fragment was torn down in the meantime, so no progress or request starts on a dead view.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				handler.removeCallbacks(this);
				if (isDestroy)
					return;
				setVisible(PROGRESS_VISIABLE);
				connFirst(TYPE_GET_FEELIST);
			}
		}, 100);
	}

	private void doZhifu() {
		String name = mNameTv.getText().toString().trim();
		String phone = mPhoneTv.getText().toString().trim();
		String address = mAddressTv.getText().toString().trim();

		// Without the fee list (still loading, or failed) there is no fee to send, so it is asked
		// for again instead of committing.
		if (mYunfei == null) {
			setVisible(PROGRESS_VISIABLE);
			connFirst(TYPE_GET_FEELIST);
			return;
		}
		// The fee is recomputed on every tap, so switching payment method between taps changes the
		// amount sent to commit.
		mProdect.fee = getFee();
		connFirst(TYPE_GET_ORDER);
	}

	/**
	 * Finds the fee whose payment_id equals the checked method's id. For example, with WeChat
	 * checked the id is "2": the loop returns the fee of the first entry with payment_id "2", or
	 * "0" if none matches. With nothing checked, getPaymentType throws inside the try for every
	 * entry, so the result is "0".
	 */
	private String getFee() {
		int length = mYunfei.size();
		String fee = "0";
		for (int i = 0; i < length; i++) {
			boolean falg = false;
			try {
				falg = mYunfei.get(i).payment_id
						.equals(getPaymentType());
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (falg) {
				fee = mYunfei.get(i).fee;
				break;
			}
		}
		return fee;
	}

	/**
	 * These ids are compared against MYunfei.payment_id in getFee and are sent as the payment type
	 * in commit.
	 */
	final String ALIPAY = "1", WEIXINPAY = "2", HUODAOWUKUAN = "3";

	/**
	 * Checked in this order, so if more than one box were checked, Alipay wins, then WeChat.
	 * onCheckedChanged keeps at most one checked.
	 */
	private String getPaymentType() throws BaseException {
		String type;
		if (mAlipayCb.isChecked()) {
			type = ALIPAY;
		} else if (mWeixinCb.isChecked()) {
			type = WEIXINPAY;
		} else if (mHuodaoCb.isChecked()) {
			type = HUODAOWUKUAN;
		} else {
			throw new BaseException("请选择支付方式");
		}
		return type;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn:
			doZhifu();
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only a box being checked clears the others. The setChecked(false) calls re-enter this
		// method with isChecked false, which does nothing, so there is no loop.
		if (isChecked) {
			if (buttonView == mAlipayCb) {
				mWeixinCb.setChecked(false);
				mHuodaoCb.setChecked(false);
			}
			if (buttonView == mWeixinCb) {
				mAlipayCb.setChecked(false);
				mHuodaoCb.setChecked(false);
			}
			if (buttonView == mHuodaoCb) {
				mWeixinCb.setChecked(false);
				mAlipayCb.setChecked(false);
			}
		}
	}
}
