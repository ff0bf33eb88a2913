/*
 * Servlet filter that lets a request through only when its servlet path matches a configured
 * exclude entry or its session holds sys_UserID. init reads the comma-separated excludePages and
 * specialPages init parameters. doFilter turns each exclude entry into a regex. A blocked request
 * has its session invalidated and gets a script that sends the browser's top window to expire.jsp
 * instead of the requested page.
 */
package com.ixbeto.mis2.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AccessControlFilter implements Filter {
    private FilterConfig filterConfig = null;
    /**
     * Both defaults are replaced in init by the init parameters, which are null when not
     * configured; a null excludePages skips the whole exclude check.
     */
    private String excludePages = "";
    private String specialPages = "";

    public AccessControlFilter() {
    }

    public void init(FilterConfig fc) throws ServletException {
        filterConfig = fc;
        excludePages = filterConfig.getInitParameter("excludePages");
        specialPages = filterConfig.getInitParameter("specialPages");
    }

    public void doFilter(ServletRequest request, ServletResponse response,
                         FilterChain chain) throws IOException,
            ServletException {
        HttpServletRequest req = (HttpServletRequest) request;
        HttpServletResponse res = (HttpServletResponse) response;

        String path = req.getServletPath(); // 页面

        Pattern pattern = null;
        Matcher matcher = null;

        boolean isValid = true;
        String tempExcludepage = null;

        if (excludePages != null) {
            String excludePage[] = excludePages.split(",");
            int i = 0;
            while (excludePage != null && i < excludePage.length) {
                tempExcludepage = excludePage[i];
                if (excludePage[i] != null
                        && excludePage[i].indexOf("*") != -1) {
                    tempExcludepage = excludePage[i].replaceAll("\\*",
                            "[A-Za-z0-9]{0,}");
                }
                pattern = Pattern.compile(tempExcludepage);
                // 这个路径下的所有jsp都跳过认证
                if (path.startsWith("/mis2/test/")) {
                    // This check sits inside the exclude loop, so the /mis2/test/ bypass only
                    // takes effect when excludePages is set.
                    isValid = false;
                    break;
                }
                // The pattern must match the whole path. specialPages is searched as a plain
                // substring, so a matched path that appears anywhere in that list still requires
                // login.
                matcher = pattern.matcher(path);
                // 如果当前URI匹配定义的可以跳过认证的URI，则跳过了
                if (matcher.matches() && specialPages.indexOf(path) == -1) {
                    isValid = false;
                    break;
                }
                i++;
            }
            pattern = null;
            matcher = null;
            tempExcludepage = null;
        }
        // Because isValid is already true on the left, the request is blocked only when no exclude
        // entry matched and the session lacks sys_UserID. getSession creates a session if none
        // exists, and that session is then invalidated.
        if (isValid
                && (!isValid || req.getSession().getAttribute("sys_UserID") == null)) {
            req.getSession().invalidate();
            PrintWriter out = res.getWriter();
            String tips = "u+G7sMqn0Kcsx+vW2NDCtcfCvSE=";
            // The script climbs at most ten levels of parent frames or openers and closes windows
            // that have an opener. It then redirects the top window to expire.jsp, passing
            // document.referrer as path.
            out.println("<script  type=\"text/javascript\" >");
            out.println("\tvar i=0;");
            out.println("\tgetParent(window);");
            out.println("\tfunction getParent(window){");
            out.println("\t\ti++;");
            out.println("\t\tif(i==10)return;");
            out.println("\t\tvar curWindow = window;");
            out.println("\t\tif(curWindow.parent!=curWindow){");
            out.println("\t\t\tgetParent(curWindow.parent);");
            out.println("\t\t}else{");
            out.println("\t\t\tif(typeof(curWindow.opener)!='undefined'){");
            out.println("\t\t\t\tcurWindow.close();");
            out.println("\t\t\t\tgetParent(curWindow.opener.parent);");
            out.println("\t\t\t}else{");
            out.println("\t\t\t\twindow.location=\"http://"
                    + request.getServerName() + ":" + req.getServerPort()
                    + req.getContextPath()
                    + "/mis2/expire.jsp?path=\"+document.referrer;");
            out.println("\t\t\t}");
            out.println("\t\t}");
            out.println("\t}");
            out.println("</script>");
            return;
        }
        chain.doFilter(request, response);
    }

    public void destroy() {
        filterConfig = null;
    }
}
