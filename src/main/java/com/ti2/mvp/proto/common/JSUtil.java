/*
 * Thin Gson wrappers that build a new Gson on each call. They map JSON text to an object, an
 * object to JSON, a JSON array to a List, or an HttpResponse's contents to an object.
 */
package com.ti2.mvp.proto.common;

import com.google.gson.Gson;
import com.ti2.mvp.proto.model.http.HttpResponse;

import java.util.Arrays;
import java.util.List;

public class JSUtil {

	public static <T> T json2Object(String body, Class<T> clazz) {
		return new Gson().fromJson(body, clazz);
	}

	public static String json2String(Object object) {
		return new Gson().toJson(object);
	}
	
	public static <T> List<T> jsonList2Object(String body, Class<T[]> clazz) {
		T[] list = new Gson().fromJson(body, clazz);
		// Arrays.asList returns a fixed-size list backed by the parsed array, so add and remove
		// throw.
		return Arrays.asList(list);
	}
	
	public static <T> T json2Object(HttpResponse resp, Class<T> clazz) {
		return json2Object(resp.getContents(), clazz);
	}
}
