/*
 * Holds one city record. It is filled either field by field from the database or from JSON through
 * the BaseModle constructors, which pass each name/value pair to praseSub.
 */
package com.garvobex.data;

import com.garvobex.utils.BaseModle;
import com.garvobex.utils.net.JsonMode;

import org.json.JSONException;

public class MCity extends BaseModle{

	private static final long serialVersionUID = 1L;
	public String city;
	public String code;
	
	public String quhao;
	
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}

	public String province;

	public MCity(){
		
	}
	
	public MCity(JsonMode jm) throws JSONException, Exception {
		super(jm);
	}
	
	public MCity(String josn) throws JSONException, Exception {
		super(josn);
	}
	
	@Override
	public void praseSub(String name, String value) {
		super.praseSub(name, value);
		// The JSON key "name" fills city, while province and code use keys of the same name. quhao
		// is never set from JSON here.
		if("name".equals(name)){
			city = value;
		}else if("province".equals(name)){
			province = value;
		}else if("code".equals(name)){
			code = value;
		}
	}
	
	@Override
	public String toString() {
		// quhao is left out of this text.
		return "MCity [province=" + province + ", city=" + city + ", code="
				+ code + "]";
	}

}
