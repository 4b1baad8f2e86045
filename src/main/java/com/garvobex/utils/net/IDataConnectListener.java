package com.garvobex.utils.net;

public abstract interface IDataConnectListener {
	public abstract void doProcessData(int taskId, Object... paramVarArgs);

	public abstract void doProcessError(int taskId, String response);

	public abstract Object doDataConnection(int taskId, Object... params) throws Exception;
}
