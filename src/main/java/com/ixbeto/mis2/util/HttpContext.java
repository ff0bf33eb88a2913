/*
 * Gives code running on the same thread access to the current request and to a name-to-object map
 * without passing them as parameters. init stores the request, put and get use the thread's
 * Hashtable, which is created on first use, and release empties both. If release is skipped, later
 * work on that thread still sees the old values.
 */
package com.ixbeto.mis2.util;

import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;

public class HttpContext {
	private static ThreadLocal<HttpServletRequest> requestHolder = new ThreadLocal<HttpServletRequest>();
	private static ThreadLocal<Hashtable<String, Object>> attributeHolder = new ThreadLocal<Hashtable<String, Object>>() {
		protected Hashtable<String, Object> initialValue() {
			return new Hashtable<String, Object>();
		}
	};
	
	public static void init(HttpServletRequest request) {
		requestHolder.set(request);
	}

	public static HttpServletRequest getHttpRequest() {
		return requestHolder.get();
	}

	/**
	 * Hashtable throws NullPointerException on a null name or value.
	 */
	public static void put(String name, Object value) {
		attributeHolder.get().put(name, value);
	}

	public static Object get(String name) {
		return attributeHolder.get().get(name);
	}

	public static void release() {
		requestHolder.remove();
		attributeHolder.get().clear();
		attributeHolder.remove();
	}
}
