package com.cyleren.android.ads.common;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The targeting values set on an ad view, keyed by the request parameter names of
 * Constants.QueryParameterKeys. An empty or null value removes the key.
 */
public class User {

	private final Map<String, String> mValues = new LinkedHashMap<String, String>();

	public void put(String queryKey, String value) {
		if (value == null || value.equals("")) {
			mValues.remove(queryKey);
		} else {
			mValues.put(queryKey, value);
		}
	}

	public Map<String, String> getValues() {
		return mValues;
	}
}
