/*
 * Per-task callbacks: fetch data, then deliver its results or an error message.
 */
package com.garvobex.utils.net;

public interface IDataConnectListener {
	public void doProcessData(int taskId, Object... values);

	public void doProcessError(int taskId, String errorMsg);

	public Object doDataConnection(int taskId, Object... params) throws Exception;
}
