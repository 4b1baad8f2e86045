/*
 * Fills the shared base class's static settings before any instance exists (storage folder,
 * database version, content authority and table schemas), then starts the push SDK once the
 * application is created.
 */
package com.privarex.freedeliver.comm;

import android.os.Environment;

import com.igexin.sdk.PushManager;
import com.garvobex.framwork.SLApplication;
import com.garvobex.utils.Logs;

import java.io.File;

public class FreeApplication extends SLApplication {
	static {
		PATH = "free";
		filepath = Environment.getExternalStorageDirectory().toString() + File.separator + PATH;
		
		VERSION = 1;
		
		AUTHORITY = "com.privarex.freedeliver";
		TABLES_NAME = new String[] {
				"api", "_city"
		};
		// The statements are listed in the same order as the table names above, api first and
		// _city second.
		TABLES_CREATER = new String[] {
				"CREATE TABLE api ( id INTEGER  PRIMARY KEY,  param TEXT,  state INTEGER,   result TEXT, message TEXT);",
                "CREATE TABLE _city ( city TEXT PRIMARY KEY, province TEXT, code INTEGER, state INTEGER, quhao TEXT);"
		};

		Logs.IS_DEBUG = false;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		PushManager.getInstance().initialize(this);
		
	}
	
}
