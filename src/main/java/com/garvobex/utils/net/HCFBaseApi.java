/*
 * Base class for API clients. It sends requests through a DefaultClient built from the subclass's
 * serverUrlApi() and caches each response body in a local file. post and get either call the
 * server or only read that cache. The cache file is named from the parameter signature plus the
 * server URL, so a later local call with the same parameters finds the same file. On request, each
 * server call is also recorded through HCFApiDao.
 */
package com.garvobex.utils.net;

import android.content.Context;

import com.garvobex.framwork.SLApplication;
import com.garvobex.utils.AndroidUtils;
import com.garvobex.utils.BaseModle;
import com.garvobex.utils.Logs;
import com.garvobex.utils.SDCardFileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;

public abstract class HCFBaseApi {
	public static final String KEY_APPSTORE = null;
	public static final String VALUE_APPSTORE = null;
	public static final String POST_SUCCESS = "1";
	public static final String POST_FAILED = "0";

	public static final String LOGIN_INFO = "LOGIN_INFO";

	private Context mContext;

	private static final String API_TAG = "laughing_base_api_tag";


	private DefaultClient client;
	/**
	 * Shared by all instances; every constructor overwrites it with the cookie stored under the
	 * key "Cookie".
	 */
	public static String VALUE_COOKIE;
	public static BaseModle user;
	

	/**
	 * serverUrlApi() runs here while the superclass is being constructed, so an override cannot
	 * rely on fields the subclass sets in its own constructor. The network check comes last, so
	 * the client is built even when the constructor then throws.
	 */
	public HCFBaseApi() throws BaseException {
		mContext = SLApplication.application;
		VALUE_COOKIE = AndroidUtils.getStringByKey(getContext(), "Cookie");
		client = new DefaultClient(serverUrlApi(),mContext);
        if (!AndroidUtils.hasNet(mContext)){
        	throw new BaseException("网络未连接");
        }
	}

	public HCFBaseApi(Context mContext) throws BaseException {
		this.mContext = mContext;
		VALUE_COOKIE = AndroidUtils.getStringByKey(getContext(), "Cookie");
		client = new DefaultClient(serverUrlApi(),mContext);
		if (!AndroidUtils.hasNet(mContext)){
        	throw new BaseException("网络未连接");
        }
	}

	public void resetUrl(){
	    client = new DefaultClient(serverUrlApi(),mContext);
	}
	
	public static void saveLoginInfo(Context mContext, String loginInfo) {
		AndroidUtils.saveStringByKey(mContext, LOGIN_INFO, loginInfo);
	}

	public static void clearLoginInfo(Context mContext) {
		user = null;
		AndroidUtils.saveStringByKey(mContext, LOGIN_INFO, "");
	}

	public static String getLoginInfo(Context mContext) {
		return AndroidUtils.getStringByKey(mContext, LOGIN_INFO);
	}

	/**
	 * When isSserverOrLocal is true, the server is called and the cache file is rewritten. When it
	 * is false, only the cache is read, which gives an empty string if no file exists. Either way,
	 * the supplied response object is filled through create and returned.
	 */
	public <T extends BaseResponse> T post(T response,Boolean isSserverOrLocal, boolean isSaveApiRecordTodb,
			ParameterUtils paramUtils) throws Exception {
		T t = null;
		String result= "";
		if(isSserverOrLocal){
			if(isSaveApiRecordTodb){
				HCFApiDao dao = getApiDao();
				// The row is inserted before the request, so a failed call still leaves a record.
				// On any exception the row is marked POST_FAILED with the message and the
				// exception is rethrown. The DAO is closed on every path.
				try {
					t = response;
					String params = paramUtils.buildQuery("UTF-8");
					t.setParams(params);
					t.setId(dao.insert(t).getId());
					result = client.executePost(paramUtils);
					saveApi(getContext(), result,paramUtils.makeSign()+serverUrlApi());
					t.create(result,getContext());
					dao.update(t);
				} catch (Exception e) {
					t.setState(POST_FAILED);
					t.setMessage(e.getMessage());
					dao.update(t);
					throw e;
				} finally {
					dao.close();
				}
			}else{
				t= response;
				result = client.executePost(paramUtils);
				saveApi(getContext(), result,paramUtils.makeSign()+serverUrlApi());
				t.create(result,getContext());
			}
		}else{
			t= response;
			result = getApiJson(getContext(), paramUtils.makeSign()+serverUrlApi());
			t.create(result,getContext());
		}
		Logs.i(API_TAG, "getT===" + result);
		return t;
	}

	public HCFApiDao getApiDao() {
		return new HCFApiDao(getContext());
	}
	
	public  String post(Boolean isSserverOrLocal,boolean isSaveApiRecordTodb,
			ParameterUtils paramUtils) throws Exception {
		String result = "";
		BaseResponse resp = new BaseResponse();
		if(isSserverOrLocal){
			if(isSaveApiRecordTodb){
				HCFApiDao dao = getApiDao();
			
				try {
					String params = paramUtils.buildQuery("UTF-8");
					resp.setParams(params);
					resp.setId(dao.insert(resp).getId());
					result = client.executePost(paramUtils);
					saveApi(getContext(), result,paramUtils.makeSign()+serverUrlApi());
					 resp.setState(POST_SUCCESS);
					dao.update(resp);
				} catch (Exception e) {
					resp.setState(POST_FAILED);
					resp.setMessage(e.getMessage());
					dao.update(resp);
					throw e;
				} finally {
					dao.close();
				}
			}else{
				result = client.executePost(paramUtils);
				saveApi(getContext(), result,paramUtils.makeSign()+serverUrlApi());
			}
		}else{
			result = getApiJson(getContext(), paramUtils.makeSign()+serverUrlApi());
		}
		Logs.i(API_TAG, "getT===" + result);
		return result;
	}

	/**
	 * executeString takes no parameters here, so paramUtils only supplies the recorded query and
	 * the cache file name.
	 */
	public  String get(Boolean isSserverOrLocal, boolean isSaveApiRecordTodb,
			ParameterUtils paramUtils) throws Exception {
		String result = "";
		BaseResponse resp = new BaseResponse();
		if(isSserverOrLocal){
			if(isSaveApiRecordTodb){
				HCFApiDao dao = getApiDao();
				try {
					String params = paramUtils.buildQuery("UTF-8");
					resp.setParams(params);
					resp.setId(dao.insert(resp).getId());
					result = client.executeString();
					saveApi(getContext(), result,paramUtils.makeSign()+serverUrlApi());
					resp.setState(POST_SUCCESS);
					dao.update(resp);
				} catch (Exception e) {
					resp.setState(POST_FAILED);
					resp.setMessage(e.getMessage());
					dao.update(resp);
					throw e;
				} finally {
					dao.close();
				}
			}else{
				result = client.executeString();
				saveApi(getContext(), result,paramUtils.makeSign()+serverUrlApi());
			}
		}else{
			result = getApiJson(getContext(), paramUtils.makeSign()+serverUrlApi());
		}
		Logs.i(API_TAG, "getT===" + result);
		return result;
	}
	
	/**
	 * Any existing file for this key is replaced. Write errors are printed and swallowed, so a
	 * failed cache write never fails the request.
	 */
	public static void saveApi(Context mContext, String result, String url) {
		OutputStream outStream = null;
		// When logged in, key K becomes K + K + uid. getApiJson builds the same name, so the two
		// must change together.
		if(UserUtils.isLogin(mContext)){
			url = url + url + UserUtils.getUid(mContext);
		}
		String filename = SDCardFileUtils.FileUtils.getFilesByName(mContext, url);
		File file = new File(filename);
		if (file.exists()) {
			file.delete();
		}
		try {
			outStream = new FileOutputStream(file);
			outStream.write(result.getBytes("utf-8"));
			outStream.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (outStream != null) {
					outStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Lines are trimmed and joined with no separator, so line breaks are lost. A missing file
	 * gives an empty string rather than an exception.
	 */
	public static String getApiJson(Context mContext, String url)
			throws IOException {
		
		if(UserUtils.isLogin(mContext)){
			url = url + url + UserUtils.getUid(mContext);
		}
		String filename = SDCardFileUtils.FileUtils.getFilesByName(mContext, url);
		File file = new File(filename);
		if (!file.exists())
			return "";
		StringBuilder sb = new StringBuilder();
		BufferedReader bf = new BufferedReader(new FileReader(file));
		String json = "";
		try {
			while (json != null) {
				json = bf.readLine();
				if (json == null) {
					break;
				}
				sb.append(json.trim());
			}
		} finally {
			bf.close();
		}
		return sb.toString();
	}


	public abstract String serverUrlApi();

	public Context getContext() {
		return mContext;
	}

	/**
	 * Returns true only when the state is "1" and the message is not "Not Login!". Every other
	 * case throws a BaseException wrapping the response, so it never returns false.
	 */
	public Boolean validateResp(BaseResponse resp) throws Exception {
		
		if("Not Login!".equals(resp.getMessage())){
			throw new BaseException(resp);
		}
		
		if ("1".equals(resp.getState())) {
		} else {
			throw new BaseException(resp);
		}
		return true;
	}

}
