// Stand-in for the platform's sign-in: it signs in the user given as parameter "userId" (session
// attribute "sys_UserID") and issues a fresh random verify code (session attribute "code"),
// which it returns as text. Without "userId" it only issues a new code, as the login page does.
package com.ixrotor.login;

import java.io.IOException;
import java.security.SecureRandom;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class SignInServlet extends HttpServlet {

	private static final String LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghjkmnpqrstuvwxyz23456789";
	private static final SecureRandom RANDOM = new SecureRandom();

	protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		HttpSession session = req.getSession();
		String userId = req.getParameter("userId");
		if (userId != null && userId.length() > 0) {
			session.setAttribute("sys_UserID", userId);
		}
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			code.append(LETTERS.charAt(RANDOM.nextInt(LETTERS.length())));
		}
		session.setAttribute("code", code.toString());
		resp.setContentType("text/plain;charset=UTF-8");
		resp.getWriter().print(code);
	}
}
