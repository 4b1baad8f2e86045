/*
 * Collects request parameters in a key-sorted map and turns them into an MD5 signature and an
 * encrypted query string. Both walk the same sorted map, so identical parameters always give the
 * same signature, which HCFBaseApi also uses to name its response cache files. A separate list of
 * single-entry maps, filled by addStringParamToList, takes no part in signing or in the query.
 */
package com.garvobex.utils.net;

import com.garvobex.utils.HLPConstants;
import com.garvobex.utils.Logs;
import com.garvobex.utils.Md5Util;
import com.garvobex.utils.SimpleCrypto;
import com.garvobex.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

@SuppressWarnings("all")
public final class ParameterUtils {

    /**
     * Compares keys by their string form, so keys iterate in lexicographic order, e.g. "b" and "a"
     * come out as a, b.
     */
    TreeMap<String, String> paramsMap = new TreeMap(new Comparator() {

        @Override
        public int compare(Object left, Object right) {

            if (left != null && right != null) {
                return 
                    String.valueOf(left).compareTo(String.valueOf(right)); 
            } else {
                return 0;
            }
        }

    });

    List<Map<String, String>> paramsList = new ArrayList<Map<String, String>>();


    public void addStringParamToList(String key, String value) {

        Map<String, String> map = new HashMap<String, String>();
        map.put(key, value);

        this.paramsList.add(map);
    }

    /**
     * Null keys or values are silently dropped. A key may be added again only while its stored
     * value is empty; a second non-empty add throws IllegalArgumentException.
     */
    private void addParam(String key, String value) {

        if (key != null && value != null) {

            if (!StringUtils.isEmpty(this.paramsMap.get(key))) {
                throw new IllegalArgumentException("该参数名{ " + key + " }不可重复添加.");
            } else {
                this.paramsMap.put(key, value);
            }
        }
    }

    public void addStringParam(String key, String value) {

        addParam(key, value);
    }

    public void addStringParam(String key, int value) {

        addParam(key, String.valueOf(value));
    }

    public String makeSign() throws Exception {

        return makeSign(HLPConstants.secret, "UTF-8");
    }

    /**
     * Writes each key followed by its value in sorted order, then the secret, and hashes the
     * bytes. For example, {b=2, a=1} with secret S hashes "a1b2S".
     */
    public String makeSign(String secret, String encode) throws Exception {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();


        for (String key :  this.getParamsMap().keySet()) {

            if (Logs.IS_DEBUG) {
                Logs.i("key = " + key + ";value = " + this.getParamsMap().get(key)) ;
            }
            baos.write(key.getBytes(encode));
            baos.write(this.getParamsMap().get(key).getBytes(encode));

        }


        baos.write(secret.getBytes(encode));

        return Md5Util.makeMd5Sum(baos.toByteArray());
    }

    public TreeMap<String, String> getParamsMap() {

        return this.paramsMap;
    }

    public List<Map<String, String>> getParamsList() {

        return this.paramsList;
    }

    public void setParamsMap(TreeMap<String, String> paramsMap) {

        this.paramsMap = paramsMap;
    }

    /**
     * Joins non-empty keys as key=value pairs with &, e.g. a=1&b=2, then encrypts the text with
     * SimpleCrypto. Returns null for an empty map and an empty string if encryption fails.
     */
    public String buildQuery(String encode) throws IOException {

        String query = null, querytmp = null;

        if (this.paramsMap != null && !this.paramsMap.isEmpty()) {
            StringBuilder strBuf = new StringBuilder();
            boolean first = true;
            Set<Map.Entry<String, String>> entry = this.paramsMap.entrySet();

            for (Map.Entry<String, String> mapEntry : entry) {
                String key = mapEntry.getKey();
                String value = mapEntry.getValue();
                if (!StringUtils.isEmpty(key)) {
                   
                    if (first) {
                        first = false;
                    } else {
                        strBuf.append("&");
                    }
                    if (value == null) {
                        value = "";
                    }
                    strBuf.append(key).append("=").append(value);
                }
            }

            Logs.i("  --------------> params list : " + strBuf.toString());

            query = "";
            try {
            	querytmp = strBuf.toString();
            	query = SimpleCrypto.encrypt("api", querytmp);
            } catch (Exception e) {
            	Logs.e("paramsutils make sign error"+e);
            }
        }

        return query;
    }
    
    /**
     * A missing key gives an empty string, never null.
     */
    public String get(String key) {

    	String value = "";
        if (getParamsMap() == null) {
            return value;
        }

        value = this.getParamsMap().get(key);
        value = value == null ? "" : value;
        return value;
    }


    /**
     * Reads the arguments as key, value pairs. A null or odd-length array gives an empty instance,
     * e.g. ("a","1","b") adds nothing.
     */
    public static ParameterUtils create(String... params) {

        ParameterUtils parameterUtils = new ParameterUtils();

        if (params == null) {
            return parameterUtils;
        }

        if (params.length % 2 != 0) {
            return parameterUtils;
        }

        int length = params.length;

        for (int i = 0; i < length; i++) {

            String key = params[i];
            // The ++i consumes the value, so the loop advances two slots per pair.
            parameterUtils.addStringParam(key, params[++i]);
        }
        return parameterUtils;
    }

	@Override
	public String toString() {
		return "ParameterUtils [paramsMap=" + paramsMap + ", paramsList=" + paramsList + "]";
	}

}
