/*
 * Callback that HCFDataChangeManager invokes with the Uri whose data changed.
 */
package com.garvobex.utils.dao;

import android.net.Uri;

public interface HCFDataListener {

	/**
	 * 数据改变.
	 */
	public void onChange(Uri uri);
}
