/*
 * A JSP tag that writes a script block at its end tag. The block holds the dtree setup that
 * TreeUtil builds from the node data it retrieves, and the tag then returns the default end-tag
 * result. An IOException while writing is only printed, so the page keeps rendering.
 */
package com.ixbeto.mis2.util;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * <p>Id: InitTreeTag.java</p>
 *
 * <p>Description: 初始化dtree的树目录结构信息</p>
 */
public class InitTreeTag extends TagSupport {
	/**
	 * @return int
	 * @throws JspException
	 */
	public int doEndTag() throws JspException {
		StringBuffer tree = new StringBuffer();
		tree.append("<script type=\"text/javascript\">\n");
		tree.append(TreeUtil.createTreeInfo(TreeUtil.retrieveNodeInfos()));
		tree.append("</script>\n");
		try {
			pageContext.getOut().println(tree.toString());
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		return super.doEndTag();
	}
}
