package com.synerex.mobile.metting.constant;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 这个类型用来处理JsonObject的类型,这样在 他里面的String类型可以转化为数字类型,空字符串按0处理
 ******/
public class JsonObjectUtil extends JSONObject {

	/**
	 * Each constructor only passes through to the matching JSONObject constructor. Parsed values
	 * behave as in JSONObject except in the two getters below.
	 */
	public JsonObjectUtil() {
		super();
	}

	public JsonObjectUtil(JSONObject copyFrom, String[] names) throws JSONException {
		super(copyFrom, names);
	}

	public JsonObjectUtil(JSONTokener readFrom) throws JSONException {
		super(readFrom);
	}

	public JsonObjectUtil(Map copyFrom) {
		super(copyFrom);
	}

	public JsonObjectUtil(String json) throws JSONException {
		super(json);
	}

	@Override
	public double getDouble(String name) throws JSONException {
		// get throws JSONException when the key is absent, so a missing key still fails and is not
		// read as 0.
		Object object = get(name);
		if (object instanceof String) {
			// An empty string gives 0.0. Any other string is coerced by JSONObject, so "abc"
			// throws JSONException.
			return "".equals(object) ? 0.0 : super.getDouble(name);
		}
		return super.getDouble(name);
	}

	@Override
	public int getInt(String name) throws JSONException {
		Object object = get(name);
		if (object instanceof String) {
			// An empty string gives 0. Any other string is coerced by JSONObject, so "3.5" or "
			// 7" are read as numbers. Non-string values fall through to JSONObject.
			return "".equals(object) ? 0 : super.getInt(name);
		}
		return super.getInt(name);
	}
}
