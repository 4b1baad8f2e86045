/*
 * Shows the payment-success screen for the product found under KEY_PRODECT in the arguments. A
 * share button passes the product's name, description and first image to the Share helper. The
 * fragment itself is the share listener, whose complete, error and cancel callbacks do nothing.
 */
package com.privarex.freedeliver.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.privarex.freedeliver.R;
import com.privarex.freedeliver.api.mode.MProdect;
import com.privarex.freedeliver.comm.Share;

import java.util.HashMap;

public class FreePaySuccessFragment extends FreeBaseFragment implements
		PlatformActionListener {

	/**
	 * Placeholder share values that initView replaces with the product's name, desc and image1
	 * before the share button can be tapped.
	 */
	protected String title = "test", des = "test", image = "test";
	private MProdect mProdect;

	@Override
	protected void createView(LayoutInflater inflater) {
		super.createView(inflater);
		mContentView = (ViewGroup) inflate(R.layout.pay_success, null);
	}

	public void initView() {
		super.initView();
		mTopTitle.setText("支付成功");
		mProdect = (MProdect) getArguments().getSerializable("KEY_PRODECT");
		title = mProdect.name;
		des = mProdect.desc;
		image = mProdect.image1;
		findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Share share = new Share(mRootView, getActivity());
				share.showShareTitle(title, des,
						image, FreePaySuccessFragment.this);
			}
		});

	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {

	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {

	}

	@Override
	public void onCancel(Platform platform, int action) {

	}
}
