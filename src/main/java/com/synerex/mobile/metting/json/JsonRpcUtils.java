package com.synerex.mobile.metting.json;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 应答解析工具：把 JSONArray 转成 JSONObject 列表。
 */
public class JsonRpcUtils {

	/** Each element of the array as a JSONObject, in order; throws when one is not an object. */
	public static List<JSONObject> resolveJsonArray(JSONArray array) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		// An empty array gives an empty list. The first element that is not an object throws, and
		// no list is returned.
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
		return list;
	}
}
