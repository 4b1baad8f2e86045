package com.garvobex.widget;

/**
 * 设置不同状态下高度接口
 * 
 */
public interface IXListViewHeight {

	/**
	 * Negative constant, so it cannot be mistaken for a measured height.
	 */
	public final int INVISABLE = -100;
	/**
	 * 设置是否可见
	 */
	public void setShowFootLine(boolean showFootLine);

	/**
	 * 是否显示
	 * @return 是否显示
	 */
	public boolean isShowFootLine();

	/**
	 * 设置内容高度
	 * 
	 * @param contentHeight 设置高度
	 */
	public void setListContentHeight(int contentHeight);

	/**
	 * 获得内容高度
	 * 
	 * @return 内容高度
	 */
	public int getContentHeight();
	
	public void setErrorMsg(String errorMsg);
	
	public String getErrorMsg();
	
	public int getErrorDrawable();
	
	public void setErrorDrawable(int id);

}
