/*
 * Keeps a list of HCFDataListener objects for each Uri and calls them when a DAO reports a change
 * to that Uri. getDataChangeManager creates the single instance on first use, and the four
 * instance methods synchronize on it.
 */
package com.garvobex.utils.dao;

import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HCFDataChangeManager {

	private static HCFDataChangeManager changeManager;

	private Map<Uri, List<HCFDataListener>> dataListenerMap;

	public static HCFDataChangeManager getDataChangeManager() {
		if (changeManager == null) {
			changeManager = new HCFDataChangeManager();
		}
		return changeManager;
	}

	public synchronized void onChange(Uri uri) {
		if (dataListenerMap == null)
			return;
		List<HCFDataListener> listeners = dataListenerMap.get(uri);
		if (listeners == null)
			return;
		// A copy, so a listener may unregister itself while it is called.
		listeners = new ArrayList<HCFDataListener>(listeners);
		int len = listeners.size();
		for (int i = 0; i < len; i++) {
			listeners.get(i).onChange(uri);
		}
	}

	public synchronized void registerDataChangeListener(Uri uri,
			HCFDataListener dateListener) {
		if (dataListenerMap == null)
			dataListenerMap = new HashMap<Uri, List<HCFDataListener>>();
		List<HCFDataListener> listeners = dataListenerMap.get(uri);
		if (listeners == null)
			listeners = new ArrayList<HCFDataListener>();
		// The same listener can be added twice, and onChange then calls it twice.
		listeners.add(dateListener);
		dataListenerMap.put(uri, listeners);
	}

	public synchronized void removeDateChangeListener(Uri uri,
			HCFDataListener dateListener) {
		if (uri == null)
			return;
		if (dataListenerMap == null)
			dataListenerMap = new HashMap<Uri, List<HCFDataListener>>();
		List<HCFDataListener> listeners = dataListenerMap.get(uri);
		if (listeners == null)
			return;
		// Only the first matching entry is removed; an emptied list stays in the map.
		listeners.remove(dateListener);
	}

	/**
	 * Drops every Uri together with its listeners.
	 */
	public synchronized void clearAll() {
		if (dataListenerMap != null) {
			dataListenerMap.clear();
		}
	}
}
