/*
 * Checks a submitted verifyCode parameter against the code stored in the session under "code" and
 * answers with the JSON object {"result": true|false}. The check requires equal length and
 * compares each character ignoring case, so "aB3x" matches "Ab3X", while "ab3" fails against
 * "ab3x" on length alone.
 */
package com.ixbeto.mis2.image;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ValidVerifyCodeServlet extends HttpServlet {
	private static final long serialVersionUID = 5694750590712063048L;

	public void service(HttpServletRequest request,
			HttpServletResponse response) throws IOException, ServletException {
		String code = request.getParameter("verifyCode");
		String vcode = (String) request.getSession().getAttribute("code");
		
		// 无参数或会话中无验证码时结果为false
		char[] codeChar = code == null ? null : code.toCharArray();
		char[] vcodeChar = vcode == null ? null : vcode.toCharArray();
		boolean flag = false;
		if (codeChar != null && vcodeChar != null && codeChar.length == vcodeChar.length) {
			flag = true;
			for (int i = 0; i < codeChar.length; i++) {
				// Each char is turned into a one-character string so equalsIgnoreCase can compare
				// it; the first mismatch sets false and stops the loop.
				if (!(codeChar[i] + "").equalsIgnoreCase(vcodeChar[i] + "")) {
					flag = false;
					break;
				}
			}
		} else {
			flag = false;
		}
		PrintWriter out = response.getWriter();
		JSONObject result = new JSONObject();
		try {
			result.put("result", flag);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		out.println(result);
		out.close();
	}
}
