/*
 * Base for table DAOs over a SQLite database. Subclasses implement insert, delete and query for
 * one model type, and this class holds the helper, the database handle and the change notifier.
 * After a write, a subclass calls onChange so that HCFDataChangeManager calls every listener
 * registered under this DAO's Uri. The selection helpers build quoted where and or clauses from
 * column/value pairs. close releases the helper and the database, and getDb returns null after
 * that.
 */
package com.garvobex.utils.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.garvobex.framwork.SLApplication;
import com.garvobex.utils.BaseModle;
import com.garvobex.utils.Logs;

import java.util.List;

public abstract class HCFBaseDAO<T extends BaseModle> {

	protected HCFSSDatabase.SSDBHelper helper;
	protected SQLiteDatabase db;
	protected Context context;
	protected Uri uri;
	protected HCFDataChangeManager dataChangeManager;
	protected SLApplication application;

	/**
	 * Uses the helper and database the caller passes in, so no new database is opened here.
	 */
	protected HCFBaseDAO(Uri uri, Context context,
                         HCFSSDatabase.SSDBHelper helper, SQLiteDatabase db) {
		this.helper = helper;
		this.db = db;
		init(uri, context);
	}

	/**
	 * Shared by both constructors; application stays null when the application context is not an
	 * SLApplication.
	 */
	void init(Uri uri, Context context) {
		this.uri = uri;
		this.context = context;
		dataChangeManager = HCFDataChangeManager.getDataChangeManager();
		if (context.getApplicationContext() instanceof SLApplication) {
			application = (SLApplication) context.getApplicationContext();
		}
	}

	/**
	 * The fields are still null when this runs, so a new helper and a writable database are always
	 * created here.
	 */
	public HCFBaseDAO(Uri uri, Context context) {
		if (helper == null)
			helper = new HCFSSDatabase.SSDBHelper(context);
		if (db == null)
			db = helper.getWritableDatabase();
		init(uri, context);
	}

	/**
	 * Nothing is called for a Uri that has no registered listeners.
	 */
	protected void onChange() {
		if (dataChangeManager != null)
			dataChangeManager.onChange(uri);
	}

	/**
	 * When the given database is not open, a writable one comes from the given helper, or from a
	 * new helper if that is null, and the statement runs on it; objects bind to the ? placeholders
	 * in order.
	 */
	protected void execSQL(HCFSSDatabase.SSDBHelper helper,
                           SQLiteDatabase db, String sql, Object[] objects) {
		if (!db.isOpen()) {
			Logs.d(this.getClass().getName() + "execSQL db is not open--");
			if (helper == null)
				helper = new HCFSSDatabase.SSDBHelper(context);
			db = helper.getWritableDatabase();
		}
		db.execSQL(sql, objects);
	}

	/**
	 * Uses the same reopen path as execSQL; selectionArgs fill the ? placeholders, and the caller
	 * must close the returned Cursor.
	 */
	protected Cursor rawQuery(HCFSSDatabase.SSDBHelper helper,
                              SQLiteDatabase db, String sql, String[] selectionArgs) {
		if (!db.isOpen()) {
			Logs.d(this.getClass().getName() + "rawQuery db is not open--");
			db.close();
			if (helper == null)
				helper = new HCFSSDatabase.SSDBHelper(context);
			db = helper.getWritableDatabase();
		}
		return db.rawQuery(sql, selectionArgs);
	}

	public abstract boolean insertOrUpdate(T t, boolean notify);

	public abstract boolean insert(List<T> list);

	public abstract boolean delete(String where);

	/**
	 * 通过条件获取数据
	 */
	public abstract T query(String key);

	/**
	 * 通过cursor获取数据
	 */
	public abstract T query(Cursor c);

	/**
	 * Both references are set to null, so getDb returns null afterwards.
	 */
	public void close() {
		if (helper != null) {
			helper.close();
			helper = null;
		}
		if (db != null && db.isOpen()) {
			db.close();
			db = null;
		}
	}

	/**
	 * 根据参数生成where语句
	 */
	public String selection(String... args) {
		StringBuffer buffer = new StringBuffer();
		// args are column/value pairs. A null or odd-length array, or one whose values are all
		// empty, gives just " ". Pairs with an empty value are skipped, and quotes in values are
		// doubled. For example, ("a","1","b","","c","2") gives " where a =  '1' and c =  '2'  ".
		if (args != null && args.length % 2 == 0) {
			for (int i = 0; i < args.length; i++) {
				String arg = args[i];
				if (i % 2 == 0) {
					// args[i + 1] is in range because the length is even and i is even here.
					if (TextUtils.isEmpty(args[i + 1])) {
						i++;
						continue;
					}
					// " where " comes before the first kept pair, " and " before each later one.
					buffer.append(buffer.length() == 0 ? " where " : " and ");
					buffer.append(arg);
					buffer.append(" = ").append(" ");
				} else {
					if (i <= args.length - 1) {
						buffer.append("'").append(arg.replace("'", "''")).append("'");
					}

				}
			}
		}
		return buffer.toString() + " ";
	}

	/**
	 * 根据参数生成or连接关系
	 */
	public String orselection(String... args) {
		StringBuffer buffer = new StringBuffer();
		// Follows the same pairing rules as selection, but kept pairs are joined with " or " and
		// no " where " is added; ("a","1","b","2") gives "a =  '1' or b =  '2' ".
		if (args != null && args.length % 2 == 0) {
			for (int i = 0; i < args.length; i++) {
				String arg = args[i];
				if (i % 2 == 0) {
					if (TextUtils.isEmpty(args[i + 1])) {
						i++;
						continue;
					}
					if (buffer.length() > 0)
						buffer.append(" or ");
					buffer.append(arg);
					buffer.append(" = ").append(" ");
				} else {
					if (i <= args.length - 1) {
						buffer.append("'").append(arg.replace("'", "''")).append("'");
					}
				}
			}
		}
		return buffer.toString() + " ";
	}

	public SQLiteDatabase getDb() {
		return db;
	}

}
