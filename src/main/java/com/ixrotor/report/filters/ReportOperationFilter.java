/*
 * Intercepts report URLs by their suffix. Create, edit and view are handled here by redirecting to
 * a per-type designer or viewer page. Detail, clone, export and remove are forwarded to the
 * operation servlet with action codes 1 to 4, and every other request continues down the chain.
 * For create, readReportType and createReportInfo insert a placeholder row with a newly drawn id,
 * and the callback parameters are stored in the session before the redirect. Edit and view load
 * the record by reportId and build the target from its stored path.
 */
package com.ixrotor.report.filters;

import com.ixrotor.common.util.Base64Util;
import com.ixrotor.report.dao.ReportInfoDAO;
import com.ixrotor.report.domain.ReportInfo;
import com.ixrotor.report.util.ParamUtil;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class ReportOperationFilter implements Filter {

	/**
	 * Matching uses endsWith, so any URI ending in one of these suffixes is handled, whatever
	 * comes before it.
	 */
	private final static String CREATE_REPORT_URI = "/createReport";
	private final static String EDIT_REPORT_URI = "/editReport";
	private final static String VIEW_REPORT_URI = "/viewReport";
	private final static String DETAIL_REPORT_URI = "/detailReport";
	private final static String CLONE_REPORT_URI = "/cloneReport";
	private final static String EXPORT_REPORT_URI = "/exportReport";
	private final static String REMOVE_REPORT_URI = "/removeReport";
	private final static String REPORT_OPERATION_SERVLET = "/reportOperationServlet";
	
	//报表类型
	private final static int TYPE_FAST_REPORT = 12;
	private final static int TYPE_FLEX_REPORT = 13;
	private final static int TYPE_PIVOT_REPORT = 14;
	private final static int TYPE_COMBINE_REPORT = 17;
	private final static int TYPE_COMPLEX_REPORT = 18;
	
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException,
			ServletException {
		
		HttpServletRequest req = (HttpServletRequest)request;
		HttpServletResponse resp = (HttpServletResponse)response;
		// The encoding must be set before any parameter is read; otherwise parameters are decoded
		// with the container default.
		req.setCharacterEncoding("UTF-8");
		resp.setCharacterEncoding("UTF-8");
		String uri = req.getRequestURI();
		
		if(uri.endsWith(CREATE_REPORT_URI)){
			createReport(req,resp);
		}else if(uri.endsWith(EDIT_REPORT_URI)){
			editReport(req,resp);
		}else if(uri.endsWith(VIEW_REPORT_URI)){
			showReport(req,resp);	
		}else if(uri.endsWith(DETAIL_REPORT_URI)){
			// The action value in the dispatcher path is added to the forwarded request's
			// parameters alongside the original ones.
			req.getRequestDispatcher(REPORT_OPERATION_SERVLET + "?action=1").forward(req, resp);
		}else if(uri.endsWith(CLONE_REPORT_URI)){
			req.getRequestDispatcher(REPORT_OPERATION_SERVLET + "?action=2").forward(req, resp);
		}else if(uri.endsWith(EXPORT_REPORT_URI)){
			req.getRequestDispatcher(REPORT_OPERATION_SERVLET + "?action=3").forward(req, resp);
		}else if(uri.endsWith(REMOVE_REPORT_URI)){
			req.getRequestDispatcher(REPORT_OPERATION_SERVLET + "?action=4").forward(req, resp);
		}else{
			// Only unmatched requests reach the rest of the chain; matched ones end here, even
			// when a handler returns early without writing a response.
			chain.doFilter(request, response);
		}
	}
	
	/**
	 * 创建报表
	 */
	private void createReport(HttpServletRequest req,HttpServletResponse resp) throws IOException{
		
		// A missing type or a failed insert returns with no response written.
		ReportInfo info = createReportInfo(req);
		
		if(info == null){
			return;
		}
		
		String basePath = req.getContextPath();
		String path = "";
		int type = readReportType(req);
		
		// For example, type 13 opens the flexdesigner page with curmodel=freedom, while 18 opens
		// the same page with curmodel=complex. A valid but unlisted number such as 15 still
		// inserts a row and then redirects to the error page.
		if(type == TYPE_FAST_REPORT){
			path = basePath + "/mis2/fastReport/jsbb/fastreport.jsp?fatherID="+info.getFatherId()+"&usemodel=integrat&resID="+ info.getId()+ "&resName=" + Base64Util.Base64Encode(info.getName()) + "&curr_mode=create&reportPath=/mis2/reportcenter/res/fastReport/jsbb/reportFiles/";
		}else if(type == TYPE_FLEX_REPORT){
			path = basePath + "/mis2/flexdesigner/designer/index.jsp?fatherID="+info.getFatherId()+"&resID="+ info.getId()+ "&sys_docType=13&usemodel=integrat&curr_mode=create&curmodel=freedom&raq=" + Base64Util.Base64Encode(info.getName()) + "&reportPath=/mis2/reportcenter/res/flexdesigner/reportFiles/";
		}else if(type == TYPE_PIVOT_REPORT){
			path = basePath + "/mis2/pivot/autoreport/showPivot.jsp?fatherID="+info.getFatherId()+"&resID="+ info.getId()+ "&usemodel=integrat&curr_mode=create&resName=" + Base64Util.Base64Encode(info.getName()) + "&reportPath=/mis2/reportcenter/res/pivot/snapshot/";
		}else if(type == TYPE_COMBINE_REPORT){
			path = basePath + "/mis2/combineReport/homepage.jsp?fatherID="+info.getFatherId()+"&resID="+ info.getId()+ "&usemodel=integrat&curr_mode=create&xml_name=" + Base64Util.Base64Encode(info.getName()) + "&reportPath=/mis2/reportcenter/res/combineReport/ReportRes/savedRaq/";
		}else if(type == TYPE_COMPLEX_REPORT){
			path = basePath + "/mis2/flexdesigner/designer/index.jsp?fatherID="+info.getFatherId()+"&resID="+ info.getId()+ "&sys_docType=18&usemodel=integrat&curr_mode=create&curmodel=complex&raq=" + Base64Util.Base64Encode(info.getName()) + "&reportPath=/mis2/reportcenter/res/flexdesigner/reportFiles/";
		}else{
			path = basePath + "/mis2/error.jsp";
		}
		//将回调信息保存在session中
		HttpSession session = req.getSession();
		// The target pages can read these values after the redirect; a later create in the same
		// session overwrites them.
		session.setAttribute("create_report_callback_mode", req.getParameter("callbackMode"));
		session.setAttribute("create_report_callback", req.getParameter("callback"));
		session.setAttribute("create_report_id", info.getId());
		session.setAttribute("create_report_cdurl", req.getParameter("cdurl"));
		
		resp.sendRedirect(path);
	}
	
	/**
	 * 修改报表
	 */
	public void editReport(HttpServletRequest req,HttpServletResponse resp) throws IOException{
		String reportId = req.getParameter("reportId");
		// A missing reportId returns without sending any response.
		if(ParamUtil.isNull(reportId)){
			return;
		}
		ReportInfo info = new ReportInfoDAO().getReportInfo(reportId);
		
		if(info == null){
			return;
		}
		
		int type = info.getType();
		String basePath = req.getContextPath();
		String path = "";
		
		if(type == TYPE_FAST_REPORT){
			// The stored path is followed by &-prefixed parameters, so it has to carry a query
			// string already for the URL to be well formed.
			path = basePath + info.getPath() + "&resType=" + type + "&curr_mode=modify&reportPath=/mis2/reportcenter/res/fastReport/jsbb/reportFiles/";
		}else if(type == TYPE_FLEX_REPORT){
			path = basePath + info.getPath() + "&resID=" + reportId + "&curr_mode=modify&reportPath=/mis2/reportcenter/res/flexdesigner/reportFiles/&fatherID="+info.getFatherId();
		}else if(type == TYPE_PIVOT_REPORT){
			path = basePath +info.getPath() + "&reportPath=/mis2/reportcenter/res/pivot/snapshot/";
		}else if(type == TYPE_COMBINE_REPORT){
			// Unlike the other types, this one keeps curr_mode=create and passes the literal
			// fatherID=null.
			path = basePath + info.getPath() + "&resID="+reportId+"&usemodel=integrat&curr_mode=create&reportPath=/mis2/reportcenter/res/combineReport/ReportRes/savedRaq/&fatherID=null";
		}else if(type == TYPE_COMPLEX_REPORT){
			path = basePath + info.getPath() + "&resID=" + reportId + "&curr_mode=modify&reportPath=/mis2/reportcenter/res/flexdesigner/reportFiles/";
		}else{
			path = basePath + "/mis2/error.jsp";
		}
		resp.sendRedirect(path);
	
	}
	
	/**
	 * 查询报表
	 */
	public void showReport(HttpServletRequest req,HttpServletResponse resp) throws IOException{
		String reportId = req.getParameter("reportId");
		// A missing or non-numeric reportId makes the lookup return null, so nothing is sent.
		ReportInfo info = new ReportInfoDAO().getReportInfo(reportId);
		if(info == null){
			return;
		}
		String path = null;
		if(info.getType() == TYPE_FAST_REPORT){
			path = req.getContextPath() + info.getPath() + "&resType="+info.getType()+"&curr_mode=query&reportPath=/mis2/reportcenter/res/fastReport/jsbb/reportFiles/";
		}else if(info.getType() == TYPE_PIVOT_REPORT){
			path = req.getContextPath() + info.getPath() + "&curr_mode=query&reportPath=/mis2/reportcenter/res/pivot/snapshot/";
		}else{
			// Any type other than 12 and 14 goes to the shared viewer page, keyed only by resID.
			path = req.getContextPath() + "/mis2/reportcenter/showReport1.jsp?resID=" + info.getId();
		}
		
		resp.sendRedirect(path);
	}
	
	/**
	 * 创建ReportInfo信息
	 */
	private ReportInfo createReportInfo(HttpServletRequest req){
		
		int type = readReportType(req);
		// -1 marks a missing or unparsable type; any other negative value is rejected here as
		// well.
		if(type<0){
			return null;
		}
		ReportInfoDAO dao = new ReportInfoDAO();
		// Drawing the id here means addReportInfo will not draw again; if this draw returns 0,
		// addReportInfo tries one more time.
		int reportId = dao.getReportId();
		
		ReportInfo info = new ReportInfo();
		info.setId(reportId);
		info.setOrder(10);
		info.setType(type);
		// If the session has no sys_UserID, both the name and the creator contain null.
		String userId = (String)req.getSession().getAttribute("sys_UserID");
		// The current millis keep names unique between drafts from the same user, and the _UNSAVED
		// suffix marks the record as a draft.
		info.setName("新建报表_" + userId + "_" + System.currentTimeMillis() + "_UNSAVED");
		info.setCreateor(userId);
		info.setFatherId(10000);
		info.setGradePath("10000");
		
		info = dao.addReportInfo(info);
		
		return info;
	}
	
	private int readReportType(HttpServletRequest req){
		int type = -1;
		String reportType = req.getParameter("reportType");
		if(ParamUtil.isNull(reportType)){
			return type;
		}
		// A parse failure is silently ignored and type stays -1; negative numbers pass through
		// unchanged.
		try {
			type = Integer.parseInt(reportType);
		}catch(NumberFormatException e){
		}
		
		return type;
	}
	
	/**
	 * No init parameters are read, so the filter holds no state between requests.
	 */
	public void init(FilterConfig filterConfig) throws ServletException {

	}

	public void destroy() {

	}

}
