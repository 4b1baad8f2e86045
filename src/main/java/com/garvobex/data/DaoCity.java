/*
 * Provides one shared data-access object for the _city table. getDao creates the instance on first
 * use under a synchronized guard, and close clears it so that the next getDao builds a fresh one.
 * Writes are plain INSERT statements made by insertOrUpdate, which insert(List) calls once per
 * city, and each successful write calls onChange. Reads go through rawQuery, and query(Cursor)
 * turns each row into an MCity. The lookups return distinct provinces, all cities of one province,
 * or the first city for a quhao.
 */
package com.garvobex.data;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.garvobex.framwork.SLApplication;
import com.garvobex.utils.Logs;
import com.garvobex.utils.dao.HCFBaseDAO;

import java.util.ArrayList;
import java.util.List;

public class DaoCity extends HCFBaseDAO<MCity> {

	/**
	 * Shared instance. It is null until the first getDao and becomes null again after close.
	 */
	private static DaoCity dao;
	
	private DaoCity(Uri notifyUri, Context context) {
		super(notifyUri, context);
	}
	
	public static DaoCity getDao() {
		// createDao is synchronized, so two threads calling getDao at once cannot each build their
		// own instance.
		createDao(CityInfo.URI, SLApplication.application);
		return dao;
	}
	
	@Override
	public void close() {
		super.close();
		// Clearing the static reference after the base close makes a later getDao build a new DAO
		// rather than hand back this closed one.
		dao = null;
	}
	
	private static synchronized void createDao(Uri notifyUri, Context context) {
		if(dao == null) {
			dao = new DaoCity(notifyUri, context);
		}
	}
	
	@Override
	public boolean insert(List<MCity> list) {
		// Each city is inserted on its own, so one failing row does not stop the rest of the list.
		// True only when every row was stored.
		boolean stored = true;
		for(MCity city : list) {
			try {
				stored &= this.insertOrUpdate(city, false);
			} catch (Exception e) {
				e.printStackTrace();
				stored = false;
			}
		}
		return stored;
	}

	@Override
	public boolean delete(String id) {
		// Returns false for every id and leaves the table unchanged.
		return false;
	}

	/**
	 * Issues a plain INSERT only. The bound values must stay in the same order as the column list:
	 * code, province, city, quhao. onChange() is reached, and true returned, only when execSQL did
	 * not throw.
	 */
	@Override
	public boolean insertOrUpdate(MCity t, boolean changeFlag) {
		StringBuilder insertsql = new StringBuilder();
		insertsql.append("insert into _city (").append(CityInfo.code);
		insertsql.append(" , ").append(CityInfo.province);
		insertsql.append(" , ").append(CityInfo.city);
		insertsql.append(" , ").append(CityInfo.quhao);
		insertsql.append(" ) ").append("values(?,?,?,?)");
		try {
			db.execSQL(insertsql.toString(), new Object[]{t.code, t.province, t.city, t.quhao});
			Logs.i(t.toString());
			onChange();
			return true;
		} catch(Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public MCity query(Cursor c) {
		MCity city = new MCity();
		// Columns are found by name, so the cursor must contain code, city, province and quhao.
		city.code = c.getString(c.getColumnIndex(CityInfo.code));
		city.city = c.getString(c.getColumnIndex(CityInfo.city));
		city.province = c.getString(c.getColumnIndex(CityInfo.province));
		city.quhao = c.getString(c.getColumnIndex(CityInfo.quhao));
		return city;
	}

	@Override
	public MCity query(String sql) {
		Cursor c = null;
		MCity city = null;
		try {
			c = rawQuery(helper, db, sql, null);
			// Only the first row is mapped. No rows, or an exception, leaves the result null.
			if(c!= null && c.moveToFirst()) {
				city = query(c);
			}
		} catch(Exception e) {
			Logs.e("query sql" + e.toString());
		} finally {
			if(c != null)
				c.close();
		}
		return city;
	}
	
	public static class CityInfo {
		public static String quhao = "quhao";
		public static String city = "city";
		public static String code = "code";
		public static String province = "province";
		public static String state = "state";
		public static final Uri URI = Uri.parse("content://"
				+ SLApplication.AUTHORITY + "/_city");
	}

	public ArrayList<String> getProvinceList() {
		ArrayList<String> list = new ArrayList<String>();
		// DISTINCT gives one entry per province name. There is no ORDER BY, so the order is
		// whatever SQLite returns.
		String sql = "select DISTINCT province from _city";
		Cursor c = rawQuery(helper, db, sql, null);
		try {
			while (c.moveToNext()) {
				list.add(c.getString(0));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}
	
	public ArrayList<MCity> getCitysByProvince(String province){
		ArrayList<MCity> list = new ArrayList<MCity>();
		String sql = "select *from _city" + selection(CityInfo.province, province);
		Cursor c = rawQuery(helper, db, sql, null);
		try {
			// If an exception stops the loop, the cities read so far are still returned.
			while (c.moveToNext()) {
				list.add(query(c));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}
	
	public MCity getCityByQuhao(String quhao){
		// Returns null when no row matches, as query(String) does.
		String sql = "select *from _city" + selection(CityInfo.quhao, quhao);
		return query(sql);
	}
}
