/*
 * Declares four setup callbacks (data, views, listeners, attributes) for implementing screens; no
 * call order is enforced here.
 */
package com.garvobex.framwork;

public interface IActivityOrFragmentCreate {
	/**
	 * 初始化数据 ActivityOrFragmentCreate
	 * 
	 */
	public void initData();

	/**
	 * 初始化组件
	 */
	public void initView();

	/**
	 * 初始化监听事件
	 */
	public void initListener();

	/**
	 * 设置属性
	 */
	public void attedData();

}
