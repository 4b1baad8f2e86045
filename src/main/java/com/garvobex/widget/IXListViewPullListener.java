package com.garvobex.widget;

/**
 * footview、headview拉动事件
 * 
 */
public interface IXListViewPullListener {
	/**
	 * 刷新footview
	 * 
	 * @param delat
	 */
	public void updateFooterHeight(float delat);

	/**
	 * 更新头部高度
	 * 
	 * @param delat
	 */
	public void updateHeaderHeight(float delat);

	/**
	 * 回复footer高度
	 */
	public void resetFooterHeight();

	/**
	 * 回复头部高度
	 */
	public void resetHeaderHeight();
}
