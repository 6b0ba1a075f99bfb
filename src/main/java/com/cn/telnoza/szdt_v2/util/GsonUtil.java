/*
 * Parses a JSON string into the given class with a new Gson instance.
 */
package com.cn.telnoza.szdt_v2.util;

import com.google.gson.Gson;

/**
 * Json解析工具
 */
public class GsonUtil {

	public static <T> T jsonToBean(String json, Class<T> clazz) {
		// Malformed JSON makes Gson throw JsonSyntaxException, which is passed on to the caller.
		return new Gson().fromJson(json, clazz);
	}
}
