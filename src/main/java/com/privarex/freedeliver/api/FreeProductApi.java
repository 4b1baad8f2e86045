/*
 * Client for the shop server: each public method names an endpoint path and its form parameters,
 * and the private call posts them and parses the reply. The path is kept in one field that
 * serverUrlApi appends to the server address, so each request's URL comes from the path stored by
 * the latest call. List endpoints read datas, single-record ones read data, and the notice reads
 * its string through getResult. Models are built by reflection through each class's JsonMode
 * constructor.
 */
package com.privarex.freedeliver.api;

import com.garvobex.utils.AndroidUtils;
import com.garvobex.utils.BaseModle;
import com.garvobex.utils.StringUtils;
import com.garvobex.utils.net.BaseException;
import com.garvobex.utils.net.HCFBaseApi;
import com.garvobex.utils.net.JsonMode;
import com.garvobex.utils.net.ParameterUtils;
import com.garvobex.data.MCity;
import com.privarex.freedeliver.api.mode.FreeBaseResponse;
import com.privarex.freedeliver.api.mode.MOrder;
import com.privarex.freedeliver.api.mode.MProdect;
import com.privarex.freedeliver.api.mode.MYunfei;
import com.privarex.freedeliver.api.mode.RespLogistic;

import java.util.ArrayList;
import java.util.List;

/**
 * The shop's API. Each call posts its parameters to the server address plus the call's path and
 * reads the answer through a FreeBaseResponse: state "1" with the payload under "data".
 */
public class FreeProductApi extends HCFBaseApi {
	/** Preference that points the app at its server; unset means this machine. */
	public static final String KEY_SERVER_URL = "server_url";
	/**
	 * Used when the preference is empty; its trailing slash is what each path gets appended to.
	 */
	public static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8765/";

	/**
	 * Set by call; while it is null, serverUrlApi gives the bare server address.
	 */
	private String path;

	public FreeProductApi() throws BaseException {
		super();
	}

	@Override
	public String serverUrlApi() {
		String url = AndroidUtils.getStringByKey(getContext(), KEY_SERVER_URL);
		// With no preference and the path "order/query", the result is the default address
		// followed directly by order/query.
		return (StringUtils.isEmpty(url) ? DEFAULT_SERVER_URL : url)
				+ (path == null ? "" : path);
	}

	/** Posts the key/value pairs to path and reads the answer into resp. */
	private <R extends FreeBaseResponse<?>> R call(R resp, String path, String... params)
			throws Exception {
		// The path is stored first so that serverUrlApi, which appends it, yields this call's
		// address.
		this.path = path;
		resetUrl();
		// params alternate name and value; create throws a BaseException for any answer whose
		// state is not 1, which ends the call.
		resp.create(post(true, false, ParameterUtils.create(params)));
		return resp;
	}

	public List<MProdect> getList() throws Exception {
		// A list payload is read into datas, one model per element.
		return call(new Resp<MProdect>(MProdect.class), "product/list").datas;
	}

	public ArrayList<MCity> getCity() throws Exception {
		return call(new Resp<MCity>(MCity.class), "city/list").datas;
	}

	/** The notice, as HTML. */
	public String getGonggao() throws Exception {
		// Here the payload is a plain string, so getResult is read instead of datas or data.
		return call(new Resp<BaseModle>(BaseModle.class), "notice").getResult();
	}

	/** The orders of the client with that name and phone, newest first. */
	public ArrayList<MOrder> query(Object name, Object phone) throws Exception {
		// String.valueOf turns a null name or phone into the text "null" rather than leaving the
		// pair out.
		return call(new Resp<MOrder>(MOrder.class), "order/query", "name", String.valueOf(name), "phone",
				String.valueOf(phone)).datas;
	}

	public MOrder refund(String orderId) throws Exception {
		return call(new Resp<MOrder>(MOrder.class), "order/refund", "order_id", orderId).data;
	}

	public MOrder exchange(String orderId) throws Exception {
		return call(new Resp<MOrder>(MOrder.class), "order/exchange", "order_id", orderId).data;
	}

	/** Creates the order; it comes back with its order_number and notify_url. */
	public MOrder commit(String name, String phone, String cityId, String fee, String tagsId,
			String productId, String paymentType, String address) throws Exception {
		// Sixteen strings make eight name/value pairs.
		return call(new Resp<MOrder>(MOrder.class), "order/commit", "name", name, "phone", phone, "city_id",
				cityId, "fee", fee, "tags_id", tagsId, "product_id", productId,
				"payment_type", paymentType, "address", address).data;
	}

	/** The fee of each payment method for the city: Alipay, WeChat, cash on delivery. */
	public ArrayList<MYunfei> getYunfei(String cityId) throws Exception {
		return call(new Resp<MYunfei>(MYunfei.class), "fee/list", "city_id", cityId).datas;
	}

	public RespLogistic getLogisticInfo(String orderId) throws Exception {
		// The whole RespLogistic is returned, not its data, so callers read data from it.
		return call(new RespLogistic(), "logistic", "order_id", orderId);
	}

	/** Reads each payload object through the model's JsonMode constructor. */
	static class Resp<T extends BaseModle> extends FreeBaseResponse<T> {
		private static final long serialVersionUID = 1L;
		private final Class<T> type;

		Resp(Class<T> type) {
			this.type = type;
		}

		@Override
		protected T getT(JsonMode json) {
			try {
				// Each model class needs a public constructor that takes a JsonMode, since
				// getConstructor finds only public ones; any failure is rethrown unchecked.
				return type.getConstructor(JsonMode.class).newInstance(json);
			} catch (Exception e) {
				throw new IllegalArgumentException(e);
			}
		}
	}
}
