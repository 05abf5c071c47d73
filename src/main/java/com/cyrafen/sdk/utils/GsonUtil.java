package com.cyrafen.sdk.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

/**
 * Json 与对象互转。全部走同一个 Gson，日期按 DATE_FORMAT 读写。
 */
public class GsonUtil {

	/**
	 * Json 里日期的格式
	 */
	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	private static final Gson GSON = new GsonBuilder().setDateFormat(DATE_FORMAT).create();

	/**
	 * 对象转成 Json 字符串
	 */
	public static String toJson(Object obj) {
		return GSON.toJson(obj);
	}

	/**
	 * Json 字符串转成对象
	 */
	public static <T> T getBean(String json, Class<T> cls) {
		return GSON.fromJson(json, cls);
	}

	/**
	 * JsonObject 转成对象
	 */
	public static <T> T getBean(JsonObject json, Class<T> cls) {
		return GSON.fromJson(json, cls);
	}

	/**
	 * JsonObject 按泛型类型（如 CMDFactory 给出的类型）转成对象
	 */
	public static <T> T getBean(JsonObject json, Type type) {
		return GSON.fromJson(json, type);
	}
}
