// Stand-in for the platform's AMF context: holds the current request and response for the thread.
package com.ixrotor.flexdesigner;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AMFContext {

	private static final ThreadLocal<HttpServletRequest> REQUEST = new ThreadLocal<HttpServletRequest>();
	private static final ThreadLocal<HttpServletResponse> RESPONSE = new ThreadLocal<HttpServletResponse>();

	public static void setCurrentContext(HttpServletRequest request, HttpServletResponse response) {
		REQUEST.set(request);
		RESPONSE.set(response);
	}

	public static HttpServletRequest getCurrentRequest() {
		return REQUEST.get();
	}

	public static HttpServletResponse getCurrentResponse() {
		return RESPONSE.get();
	}
}
