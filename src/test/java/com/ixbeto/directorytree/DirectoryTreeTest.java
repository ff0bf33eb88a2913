/*
 * Builds a small resource tree with one user, one org and two roles in the test database before
 * each test, then checks which ids each node type yields. Node answers for a user, while
 * OrgResNode, RoleResNode and UserResNode answer for a single org, role or user. getNextNode* list
 * the visible children of the node's folder; getHasResNodeIdStr lists ids that hold granted
 * resources, filtered by a show type. Some expectations are exact strings, whose order is pinned,
 * and some keep duplicate ids. The last test renames t_res to make the SQL fail and renames it
 * back in finally.
 */
package com.ixbeto.directorytree;

import static org.junit.Assert.*;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;

import com.ixbeto.mis2.util.TestSchema;

/**
 * Node/NodeUtil, OrgResNode, RoleResNode and UserResNode on one resource tree: folder 1 holds folder 10 (with the
 * inheritable report 19), report 11 (inheritable), report 12 (made by u1), folder 13 (shows its leaves, holds
 * report 14), menu 15 and report "sys" 16. User u1 is in org 5 and role 7.
 */
public class DirectoryTreeTest {
	/**
	 * Clears every table the tree queries read, so rows added inside one test (folders 20 and 30,
	 * reports 21, 24 and 31) never reach the next. In this setup the row for org 5 and resource 10
	 * is the only grant row with noprivtype 1.
	 */
	@Before
	public void setUp() throws Exception {
		TestSchema.clear("t_res", "t_user", "t_org", "t_role", "rt_orguser", "rt_roleuser", "rt_orgres", "rt_roleres",
				"rt_userres");
		String res = "insert into t_res(res_id, res_type, res_name, res_fatherid, res_gradepath, res_isinherit, res_creator,"
				+ " res_showleaf) values";
		TestSchema.execute(res + "(1, 256, 'top', 0, '1', '0', 'root', 0)", res + "(10, 256, 'f10', 1, '1,10', '1', 'root', 0)",
				res + "(11, 4, 'r11', 1, '1,11', '1', 'root', 0)", res + "(12, 4, 'r12', 1, '1,12', '0', 'u1', 0)",
				res + "(13, 256, 'f13', 1, '1,13', '1', 'root', 1)", res + "(14, 4, 'r14', 13, '1,13,14', '1', 'root', 0)",
				res + "(15, 2, 'menu', 1, '1,15', '0', 'root', 0)", res + "(16, 4, 'sys', 1, '1,16', '0', 'root', 0)",
				res + "(19, 4, 'r19', 10, '1,10,19', '1', 'root', 0)",
				"insert into t_user(user_id, user_name, sys_statu) values('u1', 'U', 1)",
				"insert into t_org(org_id, org_name, org_fatherid, org_order, org_path) values(5, 'o', 0, 0, '5')",
				"insert into t_role values(7, '7')", "insert into t_role values(8, '8')",
				"insert into rt_orguser values(5, 'u1')", "insert into rt_roleuser values(7, 'u1')",
				// org_id/role_id/user_id, res_id, noprivtype, privtype
				"insert into rt_orgres values(5, 10, 1, 1)", "insert into rt_orgres values(5, 13, 0, 1)",
				"insert into rt_orgres values(5, 11, 0, 1)", "insert into rt_roleres values(7, 11, 0, 1)",
				"insert into rt_roleres values(8, 13, 0, 1)", "insert into rt_roleres values(8, 19, 0, 1)",
				"insert into rt_userres values('u1', 14, 0, 1)");
	}

	/**
	 * Copies the list before sorting it, so the list returned by the code under test is left as it
	 * was; used where the order is not part of what is checked.
	 */
	private static List<Integer> sorted(List<Integer> ids) {
		List<Integer> l = new ArrayList<Integer>(ids);
		Collections.sort(l);
		return l;
	}

	/**
	 * Splits a comma-joined id string and sorts it, e.g. "11,13,11,13" becomes [11, 11, 13, 13].
	 * Duplicates are kept, so a repeated id in the output must also appear in the expectation.
	 */
	private static List<Integer> sorted(String ids) {
		List<Integer> l = new ArrayList<Integer>();
		for (String s : ids.split(",")) {
			l.add(Integer.valueOf(s));
		}
		return sorted(l);
	}

	/**
	 * Returns a fresh mutable list of 10, 11 and 13 on each call, so no call sees a list left over
	 * or altered by an earlier one.
	 */
	private static List<Integer> available() {
		return new ArrayList<Integer>(Arrays.asList(10, 11, 13));
	}

	/**
	 * For root the children are folders 10 and 13 and reports 11 and 12, but not menu 15 or report
	 * 16 "sys". Passing false leaves only the folders 10 and 13.
	 */
	@Test
	public void nodeGivesTheChildrenTheUserMaySee() throws Exception {
		assertEquals(Arrays.asList(10, 11, 12, 13), sorted(new Node(1, 1, 1, 1, "root").getNextNodeIDs()));
		assertEquals(Arrays.asList(10, 13), sorted(new Node(1, 1, 1, 1, "root").getNextNodeIDs(false)));
		// own grants: 10 is refused to org 5, 11 granted, 13 holds a report granted to u1, u1 made 12
		Node own = new Node(1, 1, 1, 1, "u1");
		// The path comes from u1's membership in org 5, whose org_path is '5'.
		assertEquals("5", own.getOrg_path());
		assertEquals(Arrays.asList(11, 12, 13), sorted(own.getNextNodeIDs()));
		assertEquals(Arrays.asList(13), own.getNextNodeIDsByType("8"));
		assertEquals(Arrays.asList(11, 12, 13), sorted(own.getNextNodeIDsByType("4")));
		// an inheriting folder also hands on its subfolders and inheritable reports
		TestSchema.execute("update t_res set res_isinherit='1' where res_id=1");
		assertEquals(Arrays.asList(10, 11, 12, 13), sorted(new Node(1, 1, 1, 1, "u1").getNextNodeIDs()));
	}

	@Test
	public void orgResNodeFollowsTheOrgsGrants() throws Exception {
		// Org 5 has grant rows for 10, 11 and 13. Only 11 and 13 come back, and 10 is the one
		// whose row has noprivtype 1.
		OrgResNode node = new OrgResNode(5, 1, 1, 1);
		assertEquals("5", node.getOrgPath());
		assertEquals(Arrays.asList(11, 13), sorted(node.getNextNodes(true)));
		// These lists repeat 11 and 13, so sorted lists with duplicates are compared.
		// SHOW_TYPE_ALL also yields 10, SHOW_TYPE_DIC keeps only 13, and SHOW_TYPE_SELF keeps 11
		// and 13.
		assertEquals(Arrays.asList(10, 11, 11, 13, 13), sorted(node.getHasResNodeIdStr(available(), SingleRightNode.SHOW_TYPE_ALL)));
		assertEquals(Arrays.asList(13, 13), sorted(node.getHasResNodeIdStr(available(), SingleRightNode.SHOW_TYPE_DIC)));
		assertEquals(Arrays.asList(11, 11, 13, 13), sorted(node.getHasResNodeIdStr(available(), SingleRightNode.SHOW_TYPE_SELF)));
	}

	@Test
	public void roleResNodeFollowsTheRolesGrants() throws Exception {
		// Role 8 is granted folder 13 and report 19. Report 19 lies in folder 10, so folder 10 is
		// listed through its granted descendant even though it has no grant of its own for role 8.
		RoleResNode node = new RoleResNode(8, 1, 1, 1);
		assertEquals(Arrays.asList(10, 13), sorted(node.getNextNodes(true)));
		assertEquals(Arrays.asList(10, 13), node.getAllChildDicHasResId());
		// Role results are compared as exact strings, so the order "10,13" is pinned.
		assertEquals("10,13", node.getHasResNodeIdStr(available(), SingleRightNode.SHOW_TYPE_ALL));
		assertEquals("13", node.getHasResNodeIdStr(available(), SingleRightNode.SHOW_TYPE_DIC));
		assertEquals("10,13", node.getHasResNodeIdStr(available(), SingleRightNode.SHOW_TYPE_SELF));
		// Role 7 is granted only report 11; with 0 as the last constructor argument the list is
		// [11].
		assertEquals(Arrays.asList(11), new RoleResNode(7, 1, 1, 0).getAllChildDicHasResId());
	}

	@Test
	public void userResNodeFollowsTheUsersGrantsAndOwnReports() throws Exception {
		// Unlike Node for root in the first test, UserResNode for root also lists report 16.
		assertEquals(Arrays.asList(10, 11, 12, 13, 16), sorted(new UserResNode("root", 1).getNextNodes(true)));
		assertEquals(Arrays.asList(10, 13), sorted(new UserResNode("root", 1).getNextNodes(false)));
		// u1 has a direct grant only on report 14 inside folder 13 and is the creator of report
		// 12, so its children of folder 1 are 12 and 13.
		UserResNode node = new UserResNode("u1", 1, 1);
		assertEquals(Arrays.asList(12, 13), sorted(node.getNextNodes(true)));
		// The order "13,10" is pinned. When nothing matches, SHOW_TYPE_DIC gives the text of two
		// single quotes.
		assertEquals("13,10", node.getHasResNodeIdStr(available(), SingleRightNode.SHOW_TYPE_ALL));
		assertEquals("''", node.getHasResNodeIdStr(available(), SingleRightNode.SHOW_TYPE_DIC));
		assertEquals("13", node.getHasResNodeIdStr(available(), SingleRightNode.SHOW_TYPE_SELF));
	}

	@Test
	public void showSelfLeavesOutTheReportsUnderAFolderThatShowsOnlyItself() throws Exception {
		// folder 20 shows only itself; its report 24 is granted to org 5, role 8 and u1
		String res = "insert into t_res(res_id, res_type, res_name, res_fatherid, res_gradepath, res_isinherit, res_creator,"
				+ " res_showleaf) values";
		// Report 24 is granted to org 5, role 8 and u1, yet neither 20 nor 24 shows in any
		// SHOW_TYPE_SELF result below; org 5 still gives "11,13,11,13".
		TestSchema.execute(res + "(20, 256, 'f20', 1, '1,20', '1', 'root', 1)", res + "(24, 4, 'r24', 20, '1,20,24', '1', 'root', 0)",
				"insert into rt_orgres values(5, 24, 0, 1)", "insert into rt_roleres values(8, 24, 0, 1)",
				"insert into rt_userres values('u1', 24, 0, 1)");
		int self = SingleRightNode.SHOW_TYPE_SELF;
		// An empty list is passed, so each result comes only from grants in the database.
		assertEquals("11,12,13", NodeUtil.getHasResNodeIdStr(new Node(1, 1, 1, 1, "u1"), new ArrayList<Integer>(), self));
		assertEquals("11,13,11,13", new OrgResNode(5, 1, 1, 1).getHasResNodeIdStr(new ArrayList<Integer>(), self));
		assertEquals("10,13", new RoleResNode(8, 1, 1, 1).getHasResNodeIdStr(new ArrayList<Integer>(), self));
		assertEquals("''", new UserResNode("u1", 1, 1).getHasResNodeIdStr(new ArrayList<Integer>(), self));
	}

	@Test
	public void anInheritingFolderListsOnlyTheFoldersAndReportsGrantedToThisOrgRoleOrUser() throws Exception {
		// folder 10 is also granted to org 6 and user u2; report 11 is granted to role 7, folder 13 to role 8
		TestSchema.execute("update t_res set res_isinherit='1' where res_id=1", "insert into rt_orgres values(6, 10, 0, 1)",
				"insert into rt_userres values('u2', 10, 0, 1)");
		// The grants of folder 10 to org 6 and user u2 do not make 10 visible to org 5. Role 7,
		// whose only grant is report 11, gets [11] with true and an empty list with false.
		assertEquals(Arrays.asList(11, 13), sorted(new OrgResNode(5, 1, 1, 1).getNextNodes(true)));
		assertEquals(Arrays.asList(11), new RoleResNode(7, 1, 1, 1).getNextNodes(true));
		assertEquals(Collections.emptyList(), new RoleResNode(7, 1, 1, 1).getNextNodes(false));
		// UserResNode keeps to u1's own grants and reports and gives only 12. Node for u1 in the
		// first test lists 10 to 13 after the same update.
		assertEquals(Arrays.asList(12), new UserResNode("u1", 1, 1).getNextNodes(true));
	}

	@Test
	public void hasResNodeIdsComeFromThisNodesSubtreeAtAnyDepth() throws Exception {
		// folder 30 under folder 13 holds report 31 (org 5, role 8, u1); report 21 lies under another top folder 2
		String res = "insert into t_res(res_id, res_type, res_name, res_fatherid, res_gradepath, res_isinherit, res_creator,"
				+ " res_showleaf) values";
		TestSchema.execute(res + "(30, 256, 'f30', 13, '1,13,30', '1', 'root', 0)", res + "(31, 4, 'r31', 30, '1,13,30,31', '1', 'root', 0)",
				res + "(21, 4, 'r21', 2, '2,21', '0', 'root', 0)", "insert into rt_orgres values(5, 31, 0, 1)",
				"insert into rt_orgres values(5, 21, 0, 1)", "insert into rt_roleres values(8, 31, 0, 1)",
				"insert into rt_userres values('u1', 31, 0, 1)");
		// Org 5's grant on report 21 under top folder 2 never appears, so results stay inside
		// folder 1's subtree; report 31, two levels below folder 1, appears once.
		int all = SingleRightNode.SHOW_TYPE_ALL;
		List<Integer> none = new ArrayList<Integer>();
		assertEquals(Arrays.asList(11, 11, 13, 13, 31), sorted(new OrgResNode(5, 1, 1, 1).getHasResNodeIdStr(none, all)));
		// With 13 in place of 1, org 5 gives folder 30 and report 31 from below folder 13.
		assertEquals("30,31", new OrgResNode(5, 13, 1, 1).getHasResNodeIdStr(none, all));
		assertEquals("30", new RoleResNode(8, 13, 1, 1).getHasResNodeIdStr(none, all));
		// u1 also gets 14 from its direct grant. Node with 13 as its fourth argument gives the
		// same string.
		assertEquals("14,30", new UserResNode("u1", 13, 1).getHasResNodeIdStr(none, all));
		assertEquals("14,30", NodeUtil.getHasResNodeIdStr(new Node(1, 1, 1, 13, "u1"), none, all));
	}

	@Test
	public void hasResNodeIdsReportADatabaseError() throws Exception {
		// All four nodes and the lambdas are built while t_res still exists, so only
		// getHasResNodeIdStr runs against the missing table.
		final Node node = new Node(1, 1, 1, 1, "u1");
		final OrgResNode org = new OrgResNode(5, 1, 1, 1);
		final RoleResNode role = new RoleResNode(8, 1, 1, 1);
		final UserResNode user = new UserResNode("u1", 1, 1);
		final int all = SingleRightNode.SHOW_TYPE_ALL;
		List<Callable<String>> calls = Arrays.<Callable<String>> asList(() -> NodeUtil.getHasResNodeIdStr(node, available(), all),
				() -> org.getHasResNodeIdStr(available(), all), () -> role.getHasResNodeIdStr(available(), all),
				() -> user.getHasResNodeIdStr(available(), all));
		// Renaming rather than dropping keeps the rows, so finally can put the table back. Without
		// that, every later test would fail on the missing t_res.
		TestSchema.execute("alter table t_res rename to t_res_off");
		try {
			for (Callable<String> call : calls) {
				try {
					call.call();
					fail("no error");
				} catch (RuntimeException e) {
					// Each call must wrap the SQLException as the cause of a RuntimeException; the
					// message shows the exception that came instead.
					assertTrue(String.valueOf(e), e.getCause() instanceof SQLException);
				}
			}
		} finally {
			TestSchema.execute("alter table t_res_off rename to t_res");
		}
	}
}
