package com.garvobex.utils.net;

public abstract interface IDataConnectListener {
	public abstract void doProcessData(int taskId, Object... values);

	public abstract void doProcessError(int taskId, String errorMsg);

	public abstract Object doDataConnection(int taskId, Object... params) throws Exception;
}
