/*
 * Fragment base that runs its setup hooks in a fixed order once the host activity is created, and
 * offers three independent connection tasks. Each connFirst, connSecond and connThrid call resets
 * its own task, sets the connection type and then starts the connection, with or without extra
 * arguments. The hook methods are empty here for subclasses to fill.
 */
package com.garvobex.framwork;

import android.os.Bundle;

public class BaseFragmentV2 extends BaseSildingFinishFragment implements IActivityOrFragmentCreate {

	public void connFirst(int type) {
		resetFirstTask();
		mBaseConnectionTaskFirst.setConnectionType(type);
		mBaseConnectionTaskFirst.connection();
	}

	public void connFirst(int type, Object... obj) {
		resetFirstTask();
		mBaseConnectionTaskFirst.setConnectionType(type);
		mBaseConnectionTaskFirst.connection(obj);
	}

	public void connSecond(int type, Object... obj) {
		resetSecondTask();
		mBaseConnectionTaskSecond.setConnectionType(type);
		mBaseConnectionTaskSecond.connection(obj);
	}

	public void connSecond(int type) {
		resetSecondTask();
		mBaseConnectionTaskSecond.setConnectionType(type);
		mBaseConnectionTaskSecond.connection();
	}

	public void connThrid(int type) {
		resetThirdTask();
		mBaseConnectionTaskThird.setConnectionType(type);
		mBaseConnectionTaskThird.connection();
	}

	public void connThrid(int type, Object... obj) {
		resetThirdTask();
		mBaseConnectionTaskThird.setConnectionType(type);
		mBaseConnectionTaskThird.connection(obj);
	}

	@Override
	public void initView() {

	}

	@Override
	public void initListener() {

	}

	@Override
	public void initData() {

	}

	@Override
	public void attedData() {

	}

	@Override
	public void refreshDate() {

	}


	public SLApplication application;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cast is only valid while the host activity's application is an SLApplication.
		application = (SLApplication) getActivity().getApplication();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order is data first, then views, listeners, and finally attedData; running in
		// onActivityCreated means the host activity is available to every hook.
		initData();
		initView();
		initListener();
		attedData(); // 不可重用 所 在onViewCreated 后调用

	}


}
