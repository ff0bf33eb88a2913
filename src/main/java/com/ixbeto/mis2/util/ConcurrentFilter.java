/*
 * Checks asynchronous page submissions (action 11 with a params string and a pageUrl) for clashes
 * with other users before the rest of the chain runs. doFilter pulls docId, inputmode and t_i_m_e
 * out of the semicolon-separated params through getParamValue. It then asks the database, through
 * isDocSubmitted and isModifiedAfter, whether the document was already submitted or saved later.
 * On a clash writeHtml sends a script that alerts and then redirects or reloads the parent page,
 * and the chain is skipped. Any missing value lets the request pass unchecked, and each check
 * opens and closes its own DBAccess, so no state is kept between requests.
 */
package com.ixbeto.mis2.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 * 并发控制过滤器
 */
public class ConcurrentFilter implements Filter {

	public void init(FilterConfig config) throws ServletException {

	}

	public void destroy() {
	}

	/**
	 * 在将请求传到后续filter或Servlet之前，对ajax请求首先进行并发控制检测
	 */
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {

		//设置请求编码为gbk(为了从request的getParamter()得到的参数值中文不乱码)
		request.setCharacterEncoding("gbk");

		//获取并发控制所需的action和params参数
		int action = Integer.parseInt(request.getParameter("action"));	//若无action参数，则抛出异常,然后就不执行action所指定的action处理方法了
		// A null params sends the request to the unconditional chain call at the end of the
		// method.
		String params  = request.getParameter("params");

		//只对网页提交(ajax异步提交)进行并发控制检测
		if(action == 11 && params != null){

			//获取访问页面Url，并发控制检测只针对填报页面(若为通用查询，则不进行检测)
			String pageUrl = request.getParameter("pageUrl");
			// Each guard calls the chain and returns at once, so a request missing pageUrl, docId,
			// inputmode or the time runs the chain exactly once and is never checked.
			if(pageUrl == null){
				chain.doFilter(request, response);
				return;
			}

			//获取并发控制所需参数
			String docId = this.getParamValue(params, "docId");
			if(docId == null){
				chain.doFilter(request, response);
				return;
			}
			String inputMode = this.getParamValue(params, "inputmode");
			if(inputMode == null){
				chain.doFilter(request, response);
				return;
			}
			// The time is compared below with a millisecond value taken from Date.getTime, so it
			// must be a base-10 count of milliseconds.
			String accessTime = this.getParamValue(params, "t_i_m_e");
			if(accessTime == null){
				chain.doFilter(request, response);
				return;
			}

			// Exceptions thrown by the checks (a time that is not a number) or by the rest of the
			// chain go on to the container, so the client gets an error, not an empty success.
			try{
				StringBuffer html = new StringBuffer();
				// Submission is tested first, so a document already in status 2 sends the user to
				// the manager page even if it was also saved later. An inputmode of "modify" never
				// runs this status query.
				if("submit".equals(inputMode) && this.isDocSubmitted(docId)){	//任务已被其他用户提交，跳转到填报管理页面
					html = new StringBuffer();
					html.append("<script>\n");
					html.append("\talert('数据已由其他用户提交！修改数据请通过填报管理功能！');\n");
					html.append("\tparent.document.location.replace('"+((HttpServletRequest)request).getContextPath()+"/mis2/reportProcess/DocManager.jsp');\n");
					html.append("</script>");
					// The response is written and the method returns without calling the chain, so
					// the action handler never sees this request.
					this.writeHtml(response, html.toString());
					System.out.println("[ConcurrentFilter] - 任务已被其他用户提交，跳转到填报管理页面...");
					return;
				}else if(("submit".equals(inputMode) || "modify".equals(inputMode)) && this.isModifiedAfter(docId, Long.parseLong(accessTime, 10))){ //数据已被其他用户保存，则刷新当前页面
					html = new StringBuffer();
					html.append("<script>\n");
					html.append("\talert('数据已由其他用户保存！');\n");
					html.append("\tparent.document.location.reload();\n");
					html.append("</script>");
					this.writeHtml(response, html.toString());
					System.out.println("[ConcurrentFilter] - 数据已被其他用户修改，刷新当前页面...");
					return;
				}
				//已执行完并发控制，传给后续filter或servlet
				chain.doFilter(request, response);
			}catch(Exception e){
				throw new ServletException(e);
			}
			// Returning here keeps the chain from running a second time at the end of the method.
			return;
		}

		// Requests that are not action 11, or that have no params, go on without any check.
		chain.doFilter(request, response);		

	}

	/**
	 * 从请求的params参数值中解析并发控制所需参数值
	 * @param params	请求的params参数值
	 * @param paramName 并发控制所需参数名
	 * @return	并发控制所需参数值
	 */
	private String getParamValue(String params, String paramName){
		// Returns the value of the first pair whose name equals paramName exactly, case included.
		// For example, "docId=5;inputmode=submit" with "inputmode" yields "submit", and an absent
		// name yields null.
		String value = null;

		String[] ps = params.split(";");
		//逐个遍历param参数值，找到并发控制所需参数值
		for(int i = 0; i < ps.length; i++){
			// Pieces without '=' are skipped, so the split below always has at least two elements
			// and pnv[1] exists.
			if(!ps[i].matches("^.*=.*$"))
				continue;
			// A value that itself contains '=' is cut at its first '='; "a=b=c" yields "b". For
			// "docId=" the split keeps the empty value.
			String[] pnv = ps[i].split("=", -1);
			if(pnv != null && pnv.length != 0 && pnv[0].equals(paramName)){
				value = pnv[1];
				break;
			}
		}

		return value;
	}

	/**
	 * 判断任务数据是否已被其他用户提交
	 * @param docId	待检测任务的docId
	 * @return	已被其他用户提交，true；其他情况false
	 */
	private boolean isDocSubmitted(String docId){	
		// True only when a T_Doc row with this id has D_Status 2. A non-numeric id, no row, or any
		// database error gives false, so the filter then lets the request through. The finally
		// block closes dba even after the early return.
		DBAccess dba = null;
		boolean result = false;
		try{
			dba = new DBAccess();
			//docId直接拼入SQL，只接受数字
			if(!docId.matches("\\s*-?\\d+\\s*"))
				return false;
			String sql = "SELECT * FROM T_Doc WHERE D_Status=2 AND D_Id="+docId;
			ResultSet rs = dba.executeQuery(sql);
			result = (rs != null && rs.next()) ? true : false;
		}catch(Exception e){
			e.printStackTrace();
			result = false;
		}finally{
			if(dba != null)
				dba.close();
		}
		return result;
	}

	/**
	 * 判断任务数据最后修改时间是否晚于请求页面提交时间
	 * @param docId	待检测任务的docId
	 * @param accessTime	请求页面提交时的时间
	 * @return	最后修改时间晚于请求页面提交时间，true；其他情况false
	 */
	private boolean isModifiedAfter(String docId, long accessTime){
		// Same id check and error handling as isDocSubmitted. Only the first T_Info row for the id
		// is read, and a missing row gives false.
		DBAccess dba = null;
		boolean result = false;
		try{
			dba = new DBAccess();
			System.out.println("[ConcurrentFilter] - 页面访问时间毫秒值："+accessTime);
			//docId直接拼入SQL，只接受数字
			if(!docId.matches("\\s*-?\\d+\\s*"))
				return false;
			// 查询最后修改时间
			String sql = "SELECT Info_LastMTime FROM T_Info WHERE Info_DocId="+docId;
			ResultSet rs = dba.executeQuery(sql);
			if(rs != null && rs.next()){
				//获取最后修改时间毫秒值
				String lastMTime = rs.getString(1);
				// kk is the 1–24 hour field. Text that does not fit the pattern throws
				// ParseException, which the catch below turns into false.
				SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd kk:mm:ss") ;
				long modifyTime = sdf.parse(lastMTime).getTime();
				System.out.println("[ConcurrentFilter] - 最后修改时间："+lastMTime+"\t毫秒值："+modifyTime);

				// The comparison is strict: equal times, for example 5000 and 5000, do not count
				// as a later save.
				result = modifyTime > accessTime ? true : false;
			}else
				return false;
		}catch(Exception e){
			e.printStackTrace();
			result = false;
		}finally{
			if(dba != null)
				dba.close();
		}
		return result;
	}

	/**
	 * 向响应输出html内容
	 * @param response
	 * @param html
	 * @throws IOException 
	 */
	private void writeHtml(ServletResponse response, String html) throws IOException{
		// Flushing commits the response, so headers can no longer change after a clash message is
		// sent.
		PrintWriter pw=response.getWriter();
		pw.print(html);
		pw.flush();
	}

}
