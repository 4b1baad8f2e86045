/*
 * Caches API responses in the "api" table so a request can be answered from its last successful
 * reply. insert writes a row directly through db. update rewrites a row through the content
 * resolver and stamps it with the current time and uid. getLastApi reads the newest row with state
 * "1" for the given params and user. Writes hold both the instance monitor and a static lock.
 */
package com.garvobex.utils.net;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.garvobex.framwork.SLApplication;
import com.garvobex.utils.Logs;
import com.garvobex.utils.dao.HCFBaseDAO;

import java.util.Date;
import java.util.List;

public class HCFApiDao extends HCFBaseDAO<BaseResponse> {

	/**
	 * Static, so inserts and updates from separate DAO instances are also serialized.
	 */
	private static final Object lock = new Object();

	public static class ApiInfo {
		public static final String call_date = "call_date";
		public static final String uid = "uid";

		public static String id = "id";
		public static String param = "param";
		public static String state = "state";
		public static String result = "result";
		public static String message = "message";
		/**
		 * Column positions read by query(Cursor) after "select *"; they must match the table's
		 * column order.
		 */
		public static int id_index = 0;
		public static int param_index = 1;
		public static int state_index = 2;
		public static int result_index = 3;
		public static int message_index = 4;
		public static int call_date_index = 5;
		public static int uid_index = 6;
		public static final Uri API_URI = Uri.parse("content://" + SLApplication.AUTHORITY + "/api");
	}

	public HCFApiDao(Context context) {
		super(ApiInfo.API_URI, context);
	}

	@Override
	public boolean insert(List<BaseResponse> models) {
		boolean res = false;
		// Stops at the first element that fails and returns false without notifying. The change is
		// announced once, only after every element succeeds.
		for (BaseResponse response : models) {
			if (!insertOrUpdate(response, false)) {
				return false;
			}
		}
		res = true;
		if (dataChangeManager != null) {
			dataChangeManager.onChange(uri);
		}
		return res;
	}

	@Override
	public BaseResponse query(Cursor c) {
		BaseResponse response = new BaseResponse();
		response.setId(c.getString(ApiInfo.id_index));
		response.setParams(c.getString(ApiInfo.param_index));
		response.setResult(c.getString(ApiInfo.result_index));
		response.setState(c.getString(ApiInfo.state_index));
		response.setLast_time(c.getLong(ApiInfo.call_date_index));
		return response;
	}

	@Override
	public BaseResponse query(String field) {
		return null;
	}

	@Override
	public boolean delete(String field) {
		return false;
	}

	@Override
	public boolean insertOrUpdate(BaseResponse modle, boolean outflag) {
		return false;
	}

	public synchronized BaseResponse insert(BaseResponse modle) {
		synchronized (lock) {
			ContentValues values = new ContentValues();
			// Only non-empty fields are written, and call_date and uid are not set here.
			if (!TextUtils.isEmpty(modle.getParams())) {
				values.put(ApiInfo.param, modle.getParams());
			}
			if (!TextUtils.isEmpty(modle.getState())) {
				values.put(ApiInfo.state, modle.getState());
			}
			if (!TextUtils.isEmpty(modle.getResult())) {
				values.put(ApiInfo.result, modle.getResult());
			}
			if (!TextUtils.isEmpty(modle.getMessage())) {
				values.put(ApiInfo.message, modle.getMessage());
			}
			long rowId = db.insert("api", null, values);
			// The new row id becomes the model id, which update later uses in its where clause.
			modle.setId(rowId + "");
			onChange();
		}
		return modle;
	}

	public synchronized int update(BaseResponse modle) {
		synchronized (lock) {
			ContentValues values = new ContentValues();
			values.put(ApiInfo.param, modle.getParams());
			values.put(ApiInfo.state, modle.getState());
			values.put(ApiInfo.result, modle.getResult());
			values.put(ApiInfo.message, modle.getMessage());
			values.put(ApiInfo.call_date, new Date().getTime());
			values.put(ApiInfo.uid, UserUtils.getUid(context));
			// Builds the where clause from the id, so id "12" gives "id = 12".
			String where = ApiInfo.id + " = " + modle.getId();
			int rows = context.getContentResolver().update(uri, values, where, null);
			onChange();
			return rows;
		}
	}

	/** Latest successful cached response for the given params of the current user. */
	public synchronized BaseResponse getLastApi(String param) {
		BaseResponse modle = null;
		String where = " where " + ApiInfo.param + " = ? and " + ApiInfo.uid + " = ? and " + ApiInfo.state + " = ?";
		String sql = "select *from api" + where + " order by " + ApiInfo.call_date + " desc";
		Cursor c = null;
		try {
			// State is bound as "1" so only successful replies match, and the descending call_date
			// order makes the first row the newest.
			String[] args = new String[] { param, String.valueOf(UserUtils.getUid(context)), "1" };
			c = db.rawQuery(sql, args);
			if (c.moveToFirst()) {
				modle = query(c);
			}
		} catch (Exception e) {
			// Any query error is logged and null is returned, the same as when no row matches.
			Logs.e("apidao ..getapi ---- " + e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return modle;
	}

}
