/*
 * Holds one resource node as seen by one user: the resource's inheritance flag and grade path plus
 * the user's organization and role ids and paths. The five-argument constructor fills these
 * through init, which runs three separate queries, each closing its DBAccess in finally; the
 * eleven-argument constructor only stores what it is given. Child node ids come from NodeUtil,
 * which receives this node. A SQLException in any loader is printed and swallowed, so fields keep
 * their earlier values.
 */
package com.ixbeto.directorytree;

import com.ixbeto.mis2.util.DBAccess;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class Node {

	private int conf_dicInherit_Status;

	private int conf_orgInherit;

	private int conf_roleInherit;

	private int res_id;

	private String user_id;

	private int org_id;

	/**
	 * Starts empty so loadOrgAndRoleIds can append without a null check; the eleven-argument
	 * constructor and setRole_id replace it with the caller's list as is.
	 */
	private List<Integer> role_id = new ArrayList<Integer>(0);

	private int res_isinherit;

	private String res_gradepath;

	private String org_path;

	/**
	 * Starts empty so loadPaths can append; duplicates are filtered there, but a user with no role
	 * adds one null entry.
	 */
	private List<String> role_path = new ArrayList<String>(0);

	private Node() {
	};

	/**
	 * Stores every argument directly and queries nothing; the lists are kept by reference, not
	 * copied.
	 */
	public Node(int conf_dicInherit_Status, int conf_orgInherit,
			int conf_roleInherit, int res_id, String user_id, int org_id,
			List<Integer> role_id, int res_isinherit, String res_gradepath,
			String org_path, List<String> role_path) {
		this.conf_dicInherit_Status = conf_dicInherit_Status;
		this.conf_orgInherit = conf_orgInherit;
		this.conf_roleInherit = conf_roleInherit;
		this.res_id = res_id;
		this.user_id = user_id;
		this.org_id = org_id;
		this.role_id = role_id;
		this.res_isinherit = res_isinherit;
		this.res_gradepath = res_gradepath;
		this.org_path = org_path;
		this.role_path = role_path;
	}

	/**
	 * res_id and user_id are assigned before init because the loaders query with them.
	 */
	public Node(int conf_dicInherit_Status, int conf_orgInherit,
			int conf_roleInherit, int res_id, String user_id) {
		this();
		this.conf_dicInherit_Status = conf_dicInherit_Status;
		this.conf_orgInherit = conf_orgInherit;
		this.conf_roleInherit = conf_roleInherit;
		this.res_id = res_id;
		this.user_id = user_id;
		init();
	}

	/**
	 * 初始化我们的节点
	 * 
	 * @return void
	 */
	private void init() {
		// Each loader reads only res_id or user_id and writes separate fields, so no query depends
		// on an earlier one's result.
		loadOrgAndRoleIds();
		loadResInherit();// 加载res_id的res_gradepath及res_isinherit
		loadPaths();// 加载org_path和role_path
	}

	/**
	 * 查询t_res取出我们的精度路径和我们的继承状态
	 * 
	 * @return void
	 */
	private void loadResInherit() {
		DBAccess dba = new DBAccess();
		try {
			String sql = "SELECT DISTINCT tr.res_isinherit,tr.res_gradepath FROM t_res tr WHERE tr.res_id=?";
			List<Object> params = new ArrayList<Object>();
			params.add(this.res_id);
			ResultSet rs = dba.executeQuery(sql, params);
			// If several distinct rows come back, the last row's values win.
			while (rs.next()) {
				String isinherit = rs.getString(1);
				// A null or empty flag leaves res_isinherit at its current value, 0 by default;
				// non-numeric text makes parseInt throw NumberFormatException, which the
				// SQLException handler does not catch.
				if (isinherit != null && !"".equals(isinherit)) {
					this.setRes_isinherit(Integer.parseInt(isinherit));
				}
				this.setRes_gradepath(rs.getString(2));
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			dba.close();
		}

	}

	/**
	 * 同时加载我们的部门路径和角色路径
	 * 
	 * @return void
	 */
	private void loadPaths() {
		DBAccess dba = new DBAccess();
		try {
			String sql = "SELECT DISTINCT tor.org_path,tro.role_path" + " FROM"
					+ " t_user tu"
					+ " LEFT OUTER JOIN rt_orguser rto ON tu.user_id=rto.user_id"
					+ " LEFT OUTER JOIN t_org tor ON rto.org_id=tor.org_id"
					+ " LEFT OUTER JOIN rt_roleuser rtr ON tu.user_id=rtr.user_id"
					+ " LEFT OUTER JOIN t_role tro ON rtr.role_id=tro.role_id"
					+ " WHERE tu.user_id=?";
			List<Object> params = new ArrayList<Object>();
			params.add(this.user_id);
			ResultSet rs = dba.executeQuery(sql, params);
			// The joins yield one row per organization and role pair, e.g. one org with roles A
			// and B gives two rows and role_path [A, B]; org_path ends as the last row's value.
			while (rs.next()) {
				this.org_path = rs.getString(1);
				String rolePathItem = rs.getString(2);
				if (!this.role_path.contains(rolePathItem)) {
					this.role_path.add(rolePathItem);
				}
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			dba.close();
		}

	}

	@SuppressWarnings("unused")
	private String buildSql() {
		StringBuilder sb = new StringBuilder();
		sb
				.append("SELECT DISTINCT tr.res_isinherit,tr.res_gradepath,tor.org_path,tro.role_path ");
		sb.append("FROM t_res tr ");
		sb
				.append("LEFT OUTER JOIN rt_orgres rto ON tr.res_id=rto.res_id ");
		sb.append("LEFT OUTER JOIN t_org tor ON rto.org_id=tor.org_id ");
		sb
				.append("LEFT OUTER JOIN rt_roleres rtr ON tr.res_id=rtr.res_id ");
		sb.append("LEFT OUTER JOIN t_role tro ON rtr.role_id=tro.role_id ");
		sb
				.append("LEFT OUTER JOIN rt_userres rtu ON tr.res_id=rtu.res_id ");
		sb.append("WHERE tr.res_id=? ");
		sb.append("AND" + " (rtu.user_id=? " + " OR rto.org_id=? " + " OR"
				+ " (rtr.role_id=? ");
		// The first role id is a placeholder; ids from index 1 on are appended as literals, e.g.
		// role_id [3, 7, 9] gives (rtr.role_id=? OR rtr.role_id=7 OR rtr.role_id=9 ).
		for (int i = 1; i < this.role_id.size(); i++) {
			sb.append(" OR rtr.role_id=" + this.role_id.get(i));
		}
		sb.append(")" + " )");
		return sb.toString();
	}

	/**
	 * 查询部门ID和角色ID
	 * 
	 * @return void
	 */
	private void loadOrgAndRoleIds() {
		DBAccess dba = new DBAccess();
		try {
			String sql = "SELECT rto.org_id orgid,rtr.role_id roleid"
					+ " FROM t_user tu"
					+ " LEFT OUTER JOIN rt_orguser rto ON tu.user_id=rto.user_id"
					+ " LEFT OUTER JOIN rt_roleuser rtr ON tu.user_id=rtr.user_id"
					+ " WHERE tu.user_id=?";
			List<Object> params = new ArrayList<Object>();
			params.add(this.user_id);
			ResultSet rs = dba.executeQuery(sql, params);
			// Without DISTINCT, ids repeat across the join: orgs 5 and 6 with roles 1 and 2 give
			// four rows, role_id like [1, 2, 1, 2], and org_id from the last row. getInt returns 0
			// for SQL NULL, so a user without roles adds 0.
			while (rs.next()) {
				this.org_id = rs.getInt("orgid");
				this.role_id.add(rs.getInt("roleid"));
			}

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			dba.close();
		}
	}

	/**
	 * 取得我们的下级节点们
	 * 
	 * @return List<Integer> 传回一个节点结合
	 */
	public List<Integer> getNextNodeIDs() {
		// Same as getNextNodeIDs(true).
		return NodeUtil.getAvailableChildNodeId(this, true);
	}

	public List<Integer> getNextNodeIDs(boolean hasResNode) {
		return NodeUtil.getAvailableChildNodeId(this, hasResNode);
	}

	/**
	 * 根据我们的类型得到下级节点们
	 * 
	 * @param String
	 *            typeStr 我们的类型
	 * @return <类型继承的节点及自身指定类型的节点>
	 */
	public List<Integer> getNextNodeIDsByType(String typeStr) {
		return NodeUtil.getNodeIdListByType(this, typeStr);
	}

	public int getConf_dicInherit_Status() {
		return conf_dicInherit_Status;
	}

	public void setConf_dicInherit_Status(int confDicinheritStatus) {
		conf_dicInherit_Status = confDicinheritStatus;
	}

	public int getRes_isinherit() {
		return res_isinherit;
	}

	public void setRes_isinherit(int resIsinherit) {
		res_isinherit = resIsinherit;
	}

	public int getRes_id() {
		return res_id;
	}

	public void setRes_id(int res_id) {
		this.res_id = res_id;
	}

	public String getRes_gradepath() {
		// Maps an empty grade path to null so callers test only for null.
		if ("".equals(this.res_gradepath)) {
			return null;
		}
		return res_gradepath;
	}

	public void setRes_gradepath(String res_gradepath) {
		this.res_gradepath = res_gradepath;
	}

	public String getOrg_path() {
		return org_path;
	}

	public void setOrg_path(String org_path) {
		this.org_path = org_path;
	}

	/**
	 * Returns the live list, so a caller's changes affect this node.
	 */
	public List<String> getRole_path() {
		return role_path;
	}

	public void setRole_path(List<String> role_path) {
		this.role_path = role_path;
	}

	public int getConf_roleInherit() {
		return conf_roleInherit;
	}

	public void setConf_roleInherit(int confRoleinherit) {
		conf_roleInherit = confRoleinherit;
	}

	public int getConf_orgInherit() {
		return conf_orgInherit;
	}

	public void setConf_orgInherit(int conf_orgInherit) {
		this.conf_orgInherit = conf_orgInherit;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public int getOrg_id() {
		return org_id;
	}

	public void setOrg_id(int org_id) {
		this.org_id = org_id;
	}

	public List<Integer> getRole_id() {
		return role_id;
	}

	public void setRole_id(List<Integer> role_id) {
		this.role_id = role_id;
	}
}
