/*
 * Opens the app database with the name, version and schema statements held by SLApplication.
 */
package com.garvobex.utils.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garvobex.framwork.SLApplication;

public class HCFSSDatabase {

	/**
	 * Opens SLApplication.DATABASE_NAME at SLApplication.VERSION, creating each statement of
	 * SLApplication.TABLES_CREATER; upgrades are handed to the application.
	 */
	public static class SSDBHelper extends SQLiteOpenHelper {

		public SSDBHelper(Context context) {
			super(context, SLApplication.DATABASE_NAME, null, SLApplication.VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only when the database file is first created; the statements are executed one
			// by one in array order.
			for (String sql : SLApplication.TABLES_CREATER) {
				db.execSQL(sql);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// When no application is set, the upgrade changes no tables, but the helper still
			// records the new version.
			if (SLApplication.application != null)
				SLApplication.application.onUpgrade(db, oldVersion, newVersion);
		}
	}
}
