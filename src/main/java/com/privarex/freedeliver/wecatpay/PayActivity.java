/*
 * Reads the order from the intent, shows its name and price, and sends a WeChat pay request at
 * once; the pay button sends it again. Each attempt writes its outcome to the status text. That
 * outcome tells only whether the request was handed to WeChat, not whether the payment went
 * through.
 */
package com.privarex.freedeliver.wecatpay;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garvobex.framwork.BaseFragment;
import com.privarex.freedeliver.R;
import com.privarex.freedeliver.api.mode.MProdect;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Pays the order in extra "key_order" through the WeChat client and shows its answer; the pay
 * button tries again.
 */
public class PayActivity extends Activity {
	private IWXAPI api;
	private MProdect prodect;
	private TextView statusTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay);
		prodect = (MProdect) getIntent().getSerializableExtra("key_order");
		((TextView) findViewById(R.id.name)).setText(prodect.name);
		((TextView) findViewById(R.id.price)).setText("￥" + prodect.fee);
		statusTv = (TextView) findViewById(R.id.status);
		api = WXAPIFactory.createWXAPI(this, BaseFragment.WX_APP_ID);
		findViewById(R.id.pay_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pay();
			}
		});
		pay();
	}

	private void pay() {
		// Without the WeChat client no request is built, and the status says so.
		if (!api.isWXAppInstalled()) {
			statusTv.setText("未安装微信，支付未完成");
			return;
		}
		// The app id is registered on every attempt, before the request is sent.
		api.registerApp(BaseFragment.WX_APP_ID);
		PayReq req = new PayReq();
		req.appId = BaseFragment.WX_APP_ID;
		req.prepayId = prodect.order_number;
		req.packageValue = "Sign=WXPay";
		// nanoTime gives a fresh nonce for each attempt; timeStamp is in whole seconds.
		req.nonceStr = String.valueOf(System.nanoTime());
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		req.extData = prodect.notify_url;
		// sendReq reports only whether WeChat took the request, so true shows the in-progress
		// text.
		statusTv.setText(api.sendReq(req) ? "正在支付..." : "支付未完成");
	}
}
