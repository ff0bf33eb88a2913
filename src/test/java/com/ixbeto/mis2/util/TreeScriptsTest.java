/*
 * Each test seeds tables, calls a tree builder with a proxy request and compares the whole
 * generated script. The script is a header from HEAD, one add(id, parent, label, link, '', target)
 * call per node in order, and a closing document.write.
 */
package com.ixbeto.mis2.util;

import static org.junit.Assert.*;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

/** AreaTree, ModifyHMDicTree, SelectHRDicTree, SelectOrgTree and TreeUtil.typeList on rows of their tables. */
public class TreeScriptsTest {
	/**
	 * %1$s is the tree variable and %2$s the useSelection flag; the image path starts with the
	 * proxy's context path, /mis.
	 */
	private static final String HEAD = " = new dTree('%1$s','/mis/mis2/style/default'); \n%1$s.config.useSelection=%2$s;\n%1$s.config.useCookies=false;\n";

	/** A request that answers getContextPath() with "/mis" and getParameter() from the given pairs. */
	static HttpServletRequest request(String... params) {
		final Map<String, String> map = new HashMap<String, String>();
		// Arguments are name and value pairs; an odd count throws ArrayIndexOutOfBoundsException
		// on the last name.
		for (int i = 0; i < params.length; i += 2) {
			map.put(params[i], params[i + 1]);
		}
		return (HttpServletRequest) Proxy.newProxyInstance(TreeScriptsTest.class.getClassLoader(),
				new Class[] { HttpServletRequest.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) {
						if (m.getName().equals("getContextPath")) {
							return "/mis";
						}
						// Any other method answers null.
						return m.getName().equals("getParameter") ? map.get(args[0]) : null;
					}
				});
	}

	private static String head(String var, boolean selection) {
		// For example, head("a", false) gives a = new dTree('a','/mis/mis2/style/default');
		// followed by lines setting useSelection=false and useCookies=false.
		return var + String.format(HEAD, var, selection);
	}

	@Test
	public void areaTreesListTheAreasInTheirOrder() throws Exception {
		TestSchema.clear("t_area");
		TestSchema.execute("insert into t_area values(0, 'all', -1, 0)", "insert into t_area values(2, 'south', 0, 2)",
				"insert into t_area values(1, 'north', 0, 1)");
		assertEquals(head("aa", true) + "aa.add(0,-1,'all','areamanager.jsp?areaID=0','','operater');\n"
				+ "aa.add(1,0,'north','areamanager.jsp?areaID=1','','operater');\n"
				+ "aa.add(2,0,'south','areamanager.jsp?areaID=2','','operater');\ndocument.write(aa);",
				new AreaTree().getAreaTree("u1", "main", request()));
		// The move tree leaves out the area being moved, 1 from areaID, and links each other area
		// to doMoveArea with the old and new ids.
		assertEquals(head("aa", true) + "aa.add(0,-1,'all','doMoveArea.jsp?oldAreaID=1&newAreaID=0','','operater');\n"
				+ "aa.add(2,0,'south','doMoveArea.jsp?oldAreaID=1&newAreaID=2','','operater');\ndocument.write(aa);",
				new AreaTree().getAreaMoveTree("u1", "main", request("areaID", "1")));
		// The root gets no checkbox and no link, while every other area becomes a checkbox
		// labelled with its name.
		assertEquals(head("aa", true) + "aa.add(0,-1,'all','','','m');\n"
				+ "aa.add(1,0,'<input type=\"checkbox\" name=\"area\" value=\"1\" areaName=\"north\">north','','','m');\n"
				+ "aa.add(2,0,'<input type=\"checkbox\" name=\"area\" value=\"2\" areaName=\"south\">south','','','m');\n"
				+ "document.write(aa);", new AreaTree().getAddOrgToAreaTree("u1", "m", request("orgID", "9")));
	}

	@Test
	public void modifyHMDicTreeWalksTheUsersHouseDirectoriesLevelByLevel() throws Exception {
		TestSchema.clear("rt_hurdir");
		// Siblings a and b come out in that order although b has the smaller id and was inserted
		// first; u2's row is left out.
		TestSchema.execute("insert into rt_hurdir values(1, 'top', 0, 'u1', 0)", "insert into rt_hurdir values(3, 'c', 2, 'u1', 0)",
				"insert into rt_hurdir values(2, 'b', 1, 'u1', 2)", "insert into rt_hurdir values(5, 'a', 1, 'u1', 1)",
				"insert into rt_hurdir values(4, 'other', 1, 'u2', 0)");
		String url = "','/mis/mis2/housedirectory/doModifyHM.jsp?hurdirID=";
		// The last argument is appended to each link, and the root's stored parent 0 is written as
		// -1.
		assertEquals(head("a", false) + "a.add(1,-1,'top" + url + "1&p=1','','f');\n" + "a.add(5,1,'a" + url + "5&p=1','','f');\n"
				+ "a.add(2,1,'b" + url + "2&p=1','','f');\n" + "a.add(3,2,'c" + url + "3&p=1','','f');\ndocument.write(a);",
				new ModifyHMDicTree().getDocTreeFromUserID("u1", "1", "f", request(), "&p=1"));
		// A directory id that is not a plain number gives no nodes, only the header and
		// document.write.
		assertEquals(head("a", false) + "document.write(a);",
				new ModifyHMDicTree().getDocTreeFromUserID("u1", "1 or 1=1", "f", request(), ""));
	}

	@Test
	public void selectHRDicTreeWalksTheUsersRoomDirectoriesLevelByLevel() throws Exception {
		TestSchema.clear("rt_hrrdir");
		TestSchema.execute("insert into rt_hrrdir values(1, 'top', 0, 'u1', 0)", "insert into rt_hrrdir values(3, 'c', 2, 'u1', 0)",
				"insert into rt_hrrdir values(2, 'b', 1, 'u1', 0)", "insert into rt_hrrdir values(4, 'other', 1, 'u2', 0)");
		String url = "','/mis/mis2/housedirectory/addHR.jsp?hrrID=";
		// This is the same level-by-level walk, but with useSelection true and links to addHR.jsp.
		assertEquals(head("a", true) + "a.add(1,-1,'top" + url + "1','','f');\n" + "a.add(2,1,'b" + url + "2','','f');\n"
				+ "a.add(3,2,'c" + url + "3','','f');\ndocument.write(a);",
				new SelectHRDicTree().getDocTreeFromUserID("u1", "1", "f", request(), ""));
	}

	@Test
	public void selectOrgTreeLinksOnlyTheUsersOrgsAndTheirDescendants() throws Exception {
		TestSchema.clear("t_org", "rt_orguser");
		TestSchema.execute("insert into t_org values(1, 'hq', 0, 1, '1')", "insert into t_org values(2, 'east', 1, 2, '1,2')",
				"insert into t_org values(3, 'shop', 2, 3, '1,2,3')", "insert into t_org values(4, 'west', 1, 4, '1,4')",
				"insert into rt_orguser values(2, 'u1')");
		String url = "','/mis/mis2/managefunction/usermanager/doAddOrg.jsp?orgID=";
		// For ROOT every org is linked to doAddOrg with the user_id parameter, and the root keeps
		// parent 0.
		String all = head("aa", true) + "aa.add(1,0,'hq" + url + "1&userID=u9','','m');\n" + "aa.add(2,1,'east" + url
				+ "2&userID=u9','','m');\n" + "aa.add(3,2,'shop" + url + "3&userID=u9','','m');\n" + "aa.add(4,1,'west" + url
				+ "4&userID=u9','','m');\ndocument.write(aa);";
		assertEquals(all, new SelectOrgTree().getSelectOrgTreeFromUserID("ROOT", "m", request("user_id", "u9")));
		// u1 is linked only to org 2, so org 2 and its child 3 keep their links while hq and west
		// point to showNotInMsg.jsp.
		assertEquals(all.replace(url + "1&userID=u9", "','showNotInMsg.jsp").replace(url + "4&userID=u9", "','showNotInMsg.jsp"),
				new SelectOrgTree().getSelectOrgTreeFromUserID("u1", "m", request("user_id", "u9")));
	}

	@Test
	public void quotesInNamesAndParametersAreEscaped() throws Exception {
		TestSchema.clear("t_area", "rt_hurdir", "rt_hrrdir", "t_org", "rt_orguser");
		TestSchema.execute("insert into t_area values(1, 'King''s \"Cross\"', 0, 1)", "insert into rt_hurdir values(1, 'Bob''s', 0, 'u1', 0)",
				"insert into rt_hrrdir values(1, 'Bob''s', 0, 'u1', 0)", "insert into t_org values(1, 'Bob''s', 0, 1, '1')");
		// Single quotes are backslash-escaped for the script string, and double quotes become
		// &quot;.
		assertTrue(new AreaTree().getAddOrgToAreaTree("u1", "m", request()).contains("aa.add(1,0,'<input type=\"checkbox\" "
				+ "name=\"area\" value=\"1\" areaName=\"King\\'s &quot;Cross&quot;\">King\\'s &quot;Cross&quot;','','','m');"));
		assertTrue(new ModifyHMDicTree().getDocTreeFromUserID("u1", "1", "f", request(), "").contains("a.add(1,-1,'Bob\\'s','"));
		assertTrue(new SelectHRDicTree().getDocTreeFromUserID("u1", "1", "f", request(), "").contains("a.add(1,-1,'Bob\\'s','"));
		// Lowercase root also links every org here, since rt_orguser is empty, and the quote in
		// user_id is escaped in the link.
		assertTrue(new SelectOrgTree().getSelectOrgTreeFromUserID("root", "m", request("user_id", "o'neil")).contains(
				"aa.add(1,0,'Bob\\'s','/mis/mis2/managefunction/usermanager/doAddOrg.jsp?orgID=1&userID=o\\'neil','','m');"));
	}

	@Test
	public void typeListReadsTheResourceTypeIds() throws Exception {
		TestSchema.clear("t_res_type");
		assertTrue(TreeUtil.typeList().isEmpty());
		TestSchema.execute("insert into t_res_type values(4)", "insert into t_res_type values(256)");
		// Ids come back as Integers, 4 then 256.
		assertEquals(Arrays.asList(4, 256), TreeUtil.typeList());
	}
}
