/*
 * Stand-in for the push service's client (the real one is not served by any registry). No push
 * server exists here: initialize() registers the app and hands it a client id the way the real
 * client does, as a broadcast of ACTION with "action" 10002; feedback is kept in memory.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PushManager {
	/** The broadcast the client sends its events with: extras "action", "payload", "clientid". */
	public static final String ACTION = "com.igexin.sdk.action.MESSAGE";
	public static final int GET_CLIENTID = 10002;

	private static PushManager instance;
	private Context context;
	private String clientId;
	private final List<String> feedback = new ArrayList<String>();

	public static synchronized PushManager getInstance() {
		if (instance == null)
			instance = new PushManager();
		return instance;
	}

	public synchronized void initialize(Context context) {
		this.context = context.getApplicationContext();
		if (clientId == null)
			clientId = UUID.randomUUID().toString().replace("-", "");
		Intent intent = new Intent(ACTION);
		intent.setPackage(this.context.getPackageName());
		intent.putExtra("action", GET_CLIENTID);
		intent.putExtra("clientid", clientId);
		this.context.sendBroadcast(intent);
	}

	/** Acknowledges a message; refused before initialize or without its ids. */
	public synchronized boolean sendFeedbackMessage(Context context, String taskid,
			String messageid, int actionid) {
		if (this.context == null || taskid == null || messageid == null)
			return false;
		feedback.add(taskid + "/" + messageid + "/" + actionid);
		return true;
	}

	/**
	 * Not in Getui's PushManager; it lets tests read the acknowledgements kept in memory.
	 */
	public synchronized List<String> getFeedback() {
		return new ArrayList<String>(feedback);
	}
}
