/*
 * Computes which child resources of a directory-tree node a user may see, by building SQL over
 * t_res and the org, role and user grant tables, and returns their ids as lists or comma-joined
 * strings. getAvailableChildNodeId is the hub: root gets direct children straight from t_res,
 * while other users get the union of inherited children and children they created. The inherited
 * part merges children granted directly, children lying on the path to a granted descendant, and
 * inheriting children that carry no matching deny. Most helpers share one pattern: open a
 * DBAccess, let three append methods fill one AvailableRes list from org, role and user queries,
 * filter that list, collect distinct ids, and close the connection in finally. SQL failures are
 * printed and yield empty or partial lists, except in getHasResNodeIdStr, which rethrows them as
 * RuntimeException.
 */
package com.ixbeto.directorytree;

import com.ixbeto.mis2.util.DBAccess;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class NodeUtil {

	/**
	 * Values for the showType argument of getHasResNodeIdStr. 1 keeps every granted descendant
	 * row, 2 keeps only type-256 rows, and 3 drops non-256 rows lying under children flagged
	 * res_showleaf=1. applyShowType leaves the list unchanged for any other value.
	 */
	public static final int SHOW_TYPE_ALL = 1;
	public static final int SHOW_TYPE_DIC = 2;
	public static final int SHOW_TYPE_SELF = 3;

	// 获取指定节点孩子资源的ID，用于展现或查找

	/**
	 * 获取指定节点权限范围内的直接孩子节点id
	 * 
	 * @param node
	 * @param hasResNode
	 *            true 表示同时获取非目录节点 false 表示仅获取目录节点
	 * @return 该节点具备权限的直接孩子节点id
	 */
	public static List<Integer> getAvailableChildNodeId(Node node, boolean hasResNode) {
		
		// root用户特殊处理
		if ("root".equals(node.getUser_id())) {
			// Only the exact, case-sensitive user id "root" reaches this branch, which skips
			// grants and inherit settings entirely.
			return queryDirectChildIds(node, hasResNode);
		}

		// 非root用户

		// 1.获取继承的孩子节点
		List<Integer> generalNodeId = getInheritedChildIds(node, hasResNode);

		// 2.获取用户自己创建的孩子节点
		List<Integer> userNodeId = queryUserChildIds(node, hasResNode);

		// 3.合并为list后返回
		return unionIds(generalNodeId, userNodeId);
	}

	// -----------------------------------------------查询root用户的直接子
	// --------------------------
	private static List<Integer> queryDirectChildIds(Node node, boolean hasResNode) {
		// Returns the direct children as read from the database, in result order. A SQLException
		// is printed, and the ids read before it are returned.
		List<Integer> ids = new ArrayList<Integer>();
		DBAccess dba = new DBAccess();
		try {
			String sql = null;
			// With hasResNode, children of any type except 2 are returned, skipping the names sys
			// and global; without it, only type-256 children are returned, the type the other
			// helpers treat as folders.
			if (hasResNode) {
				sql = "select res_id from t_res where res_fatherid=" + node.getRes_id()
						+ " and res_type!=2 and res_name!='sys' and res_name!='global'";
			} else {
				sql = "select res_id from t_res where res_fatherid=" + node.getRes_id() + " and res_type=256";
			}
			ResultSet rs = dba.executeQuery(sql);
			while (rs.next()) {
				ids.add(rs.getInt(1));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			dba.close();
		}
		return ids;
	}

	// ---------------------------------------------查询继承的子---------------------
	private static List<Integer> getInheritedChildIds(Node node, boolean hasResNode) {
		// Stays empty when conf_dicInherit_Status or res_isinherit holds a value other than those
		// tested below, so the caller then sees only the user's own created children.
		List<Integer> nodeId = new ArrayList<Integer>();

		// 如果启用了继承
		if (node.getConf_dicInherit_Status() == 1) {

			// 如果目录是继承
			if (node.getRes_isinherit() == 1) {

				// 获取继承下来的目录或leaf
				List<Integer> inheritNode = getDicOrFinalChildIds(node, hasResNode);
				// 获取有所有权的目录或leaf
				List<Integer> hasPrivNode = getPrivilegedChildIds(node, hasResNode);

				// An inheriting node contributes the children passed down by inheritance plus
				// those the user holds grants for, with duplicates merged.
				nodeId = unionIds(inheritNode, hasPrivNode);
			} else if (node.getRes_isinherit() == 0) {
				// A non-inheriting node still inherits when any node on its gradepath has
				// res_isinherit='1'. For example, a count of 2 takes the same union as above,
				// while a count of 0 falls back to granted children only.
				int res = countInheritRes(node);
				// 找出路径上的节点中有无继承资源
				if (res > 0) {
					// 获取继承下来的目录或final
					List<Integer> inheritNode = getDicOrFinalChildIds(node, hasResNode);
					// 获取有所有权的目录或final
					List<Integer> hasPrivNode = getPrivilegedChildIds(node, hasResNode);
					nodeId = unionIds(inheritNode, hasPrivNode);
				} else if (res == 0) {
					// 节点已经不再继承
					nodeId = getPrivilegedChildIds(node, hasResNode);
				}

			}

		} else if (node.getConf_dicInherit_Status() == 0) {
			// With inheritance switched off, only grant-based children count.
			nodeId = getPrivilegedChildIds(node, hasResNode);
		}

		return nodeId;
	}

	// ---------------------------------------------查询自己的子-------------------------
	private static List<Integer> queryUserChildIds(Node node, boolean hasResNode) {

		// Uses the same filters as queryDirectChildIds, restricted to rows whose res_creator
		// equals the user id, so created children appear even without any grant.
		List<Integer> ids = new ArrayList<Integer>();
		DBAccess dba = new DBAccess();
		try {
			String sql = null;
			if (hasResNode) {
				sql = "select res_id from t_res where res_fatherid=" + node.getRes_id()
						+ " and res_type!=2 and res_name!='sys' and res_name!='global'  and res_creator='" + node.getUser_id() + "'";
			} else {
				sql = "select res_id from t_res where res_fatherid=" + node.getRes_id() + " and res_type=256 and res_creator='"
						+ node.getUser_id() + "'";
			}
			ResultSet rs = dba.executeQuery(sql);
			while (rs.next()) {
				ids.add(rs.getInt(1));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			dba.close();
		}
		return ids;
	}

	// ---------------------------------------------list1和list2合并-------------------------
	private static List<Integer> unionIds(List<Integer> list1, List<Integer> list2) {
		// 基于Set排重

		Set<Integer> set = new HashSet<Integer>();
		// The HashSet drops ids present in both lists, so the result has no defined order. For
		// example, [4,9] and [9,2] give the three ids 2, 4 and 9 in hash order.
		set.addAll(list1);
		set.addAll(list2);

		return new ArrayList<Integer>(set);
	}

	// ---------------------------------------------查询所有拥有权的资源-------------------------
	private static List<Integer> getPrivilegedChildIds(Node node, boolean hasResNode) {
		List<Integer> ids1 = collectChildIdsByPrivilege(node); // 1.查询有所有权的各表记录
		List<Integer> ids2 = getAllChildDicHasResId(node); // 2.查询拥有所有权的目录子孙节点的hasRes节点
		if (hasResNode) {
			ids2.addAll(collectLeafChildIds(node)); // 3.查询有权限的非目录直接子节点
		}

		// ids2 may already mix descendant-path ids and leaf ids; the set makes an id found by more
		// than one of the three queries appear once.
		Set<Integer> set = new HashSet<Integer>();
		
		set.addAll(ids1);
		set.addAll(ids2);

		return new ArrayList<Integer>(set);
	}

	// ---------------------------------------------查询所有拥有权的资源-------------------------
	private static List<Integer> collectChildIdsByPrivilege(Node node) {
		// One connection is shared by the three append calls and closed once in finally. If any
		// query throws, the later steps are skipped and the method returns the still-empty ids
		// list.
		DBAccess dba = new DBAccess();
		List<AvailableRes> list = new LinkedList<AvailableRes>();
		List<Integer> ids = new ArrayList<Integer>();

		try {

			// The order of the three appends only affects the order of ids in the result, since
			// removeNonPrivileged judges each row alone and collectIds drops repeats.
			list = appendOrgResources(node, dba, list);

			list = appendRoleResources(node, dba, list);

			list = appendUserResources(node, dba, list);

			list = removeNonPrivileged(list);

			ids = collectIds(list, ids);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dba.close();
		}
		return ids;
	}

	// ---------------------------------------------查询所组织的配置--------------------
	private static List<AvailableRes> appendOrgResources(Node node, DBAccess dba, List<AvailableRes> list) throws Exception {
		// Selects only type-256 direct children granted to the user's organisations.
		// conf_orgInherit 0 matches the user's own org, 1 also every org id listed in org_path,
		// and 2 every org whose org_path starts with the user's org_path. Each row fills only the
		// org flag pair.
		String orgSQL = "";
		if (node.getConf_orgInherit() == 0) {
			orgSQL = "select tr.res_id id,tr.res_gradepath path,noprivtype nop,privtype p from t_res tr join rt_orgres rto on tr.res_id=rto.res_id where tr.res_type=256"
					+ " AND tr.res_fatherid=" + node.getRes_id() + " and rto.org_id=" + node.getOrg_id();
		} else if (node.getConf_orgInherit() == 1) {
			// The isBlank guard keeps a blank org_path from producing an empty IN list. For
			// example, org 7 with org_path "1,3" gives (rto.org_id=7 or rto.org_id in (1,3)).
			orgSQL = "select tr.res_id id,tr.res_gradepath path,noprivtype nop,privtype p from t_res tr join rt_orgres rto on tr.res_id=rto.res_id where tr.res_type=256"
					+ " AND tr.res_fatherid="
					+ node.getRes_id()
					+ " and (rto.org_id="
					+ node.getOrg_id()
					+ (isBlank(node.getOrg_path()) ? "" : " or rto.org_id in (" + node.getOrg_path() + ")") + ")";
		} else if (node.getConf_orgInherit() == 2) {
			// Uses a LIKE prefix match on t_org.org_path, evaluated inside the database.
			orgSQL = "select tr.res_id id,tr.res_gradepath path,noprivtype nop,privtype p from t_res tr join rt_orgres rto on tr.res_id=rto.res_id where tr.res_type=256"
					+ " AND tr.res_fatherid=" + node.getRes_id()
					+ " and rto.org_id in (select org_id from t_org where org_path like '" + node.getOrg_path() + "%')";
		}

		ResultSet orgRS = dba.executeQuery(orgSQL);
		while (orgRS.next()) {
			AvailableRes ar = new AvailableRes(orgRS.getInt("id"), orgRS.getString("path"), orgRS.getInt("nop"), orgRS.getInt("p"), 0, 0, 0, 0);
			list.add(ar);
		}
		return list;
	}

	// ---------------------------------------------查询所角色的配置--------------------
	private static List<AvailableRes> appendRoleResources(Node node, DBAccess dba, List<AvailableRes> list) throws Exception {
		// roleID.get(0) is read in every mode, so the node must carry at least one role id; each
		// further id is appended as an OR term.
		String roleSQL = "";
		// 配置自己的角色和继承的角色
		List<Integer> roleID = node.getRole_id();

		if (node.getConf_roleInherit() == 0) {

			// For example, roles [4,6] under mode 0 build (rtr.role_id=4 or rtr.role_id=6).
			roleSQL = "select tr.res_id id,tr.res_gradepath path,noprivtype nop,privtype p from t_res tr join rt_roleres rtr on tr.res_id=rtr.res_id where tr.res_type=256"
					+ " AND tr.res_fatherid=" + node.getRes_id() + " and (rtr.role_id=" + roleID.get(0);
			for (int i = 1; i < roleID.size(); i++) {
				roleSQL += " or rtr.role_id=" + roleID.get(i);
			}
			roleSQL += ")";
		} else if (node.getConf_roleInherit() == 1) {

			roleSQL = "select tr.res_id id,tr.res_gradepath path,noprivtype nop,privtype p from t_res tr join rt_roleres rtr on tr.res_id=rtr.res_id where tr.res_type=256"
					+ " AND tr.res_fatherid=" + node.getRes_id() + " and (rtr.role_id=" + roleID.get(0);
			for (int i = 1; i < roleID.size(); i++) {
				roleSQL += " or rtr.role_id=" + roleID.get(i);
			}
			List<String> rolePath = node.getRole_path();
			// Mode 1 starts at index 1 of role_path, so the first path entry never contributes;
			// each later non-blank entry is inlined as an IN list of role ids.
			for (int i = 1; i < rolePath.size(); i++) {
				roleSQL += (isBlank(rolePath.get(i)) ? "" : " or rtr.role_id in (" + rolePath.get(i) + ")");
			}
			roleSQL += ")";

		} else if (node.getConf_roleInherit() == 2) {

			roleSQL = "select tr.res_id id,tr.res_gradepath path,noprivtype nop,privtype p from t_res tr join rt_roleres rtr on tr.res_id=rtr.res_id where tr.res_type=256"
					+ " AND tr.res_fatherid=" + node.getRes_id() + " and (rtr.role_id=" + roleID.get(0);
			for (int i = 1; i < roleID.size(); i++) {
				roleSQL += " or rtr.role_id=" + roleID.get(i);
			}
			List<String> rolePath = node.getRole_path();
			// Mode 2 opens a subquery over t_role matching every role whose role_path starts with
			// any entry of the node's role_path, index 0 included. The closing "))" shuts both the
			// subquery and the OR group.
			roleSQL += " or rtr.role_id in (select role_id from t_role where role_path like '" + rolePath.get(0) + "%'";

			for (int i = 1; i < rolePath.size(); i++) {
				roleSQL += " or role_path like '" + rolePath.get(i) + "%'";
			}
			roleSQL += "))";

		}

		ResultSet roleRS = dba.executeQuery(roleSQL);
		while (roleRS.next()) {
			// Role rows fill only the role flag pair; the org and user pairs stay 0.
			AvailableRes ar = new AvailableRes(roleRS.getInt("id"), roleRS.getString("path"), 0, 0, roleRS.getInt("nop"), roleRS.getInt("p"), 0, 0);
			list.add(ar);
		}

		return list;
	}

	// ---------------------------------------------查询用户配置--------------------
	private static List<AvailableRes> appendUserResources(Node node, DBAccess dba, List<AvailableRes> list) throws Exception {
		// Matches only direct grants to this user_id; no inheritance mode applies to users.
		String userSQL = "select tr.res_id id,tr.res_gradepath path,noprivtype nop,privtype p from t_res tr join rt_userres rtu on tr.res_id=rtu.res_id where tr.res_type=256"
				+ " AND tr.res_fatherid=" + node.getRes_id() + " and rtu.user_id='" + node.getUser_id() + "'";

		ResultSet userRS = dba.executeQuery(userSQL);
		while (userRS.next()) {
			AvailableRes ar = new AvailableRes(userRS.getInt("id"), userRS.getString("path"), 0, 0, 0, 0, userRS.getInt("nop"), userRS.getInt("p"));
			list.add(ar);
		}

		return list;
	}

	// -----------------1查询到所有子孙节点；------------损失效率--
	// 2将其配置的org、role、user存入AvailableRes对象的list，org、role、user分3条sql
	// 3剔除禁止权限的节点；4获取父节点到各个孩子节点的路径
	// 5循环查询结果 gradepath包含的节点中 是目录元素的与当前节点相同时，添加孩子节点，保存list中，已存在的不再添加
	// ---------------------------------------------剔除禁止权限的-----------------------
	private static List<AvailableRes> removeNonPrivileged(List<AvailableRes> list) {
		// Each row carries flags from only one source, so the test reduces to dropping the row
		// when its source denies (noprivtype 1) or grants nothing (privtype 0). Rows are judged
		// one by one. For example, rows (12, org nop 0 p 3) and (12, user nop 1) leave only the
		// first, so id 12 still survives.
		Iterator<AvailableRes> it = list.iterator();
		while (it.hasNext()) {
			AvailableRes res = it.next();
			// 禁止访问的移除
			if (res.getOrg_noprivtype() == 1 || res.getRole_noprivtype() == 1 || res.getUser_noprivtype() == 1) {
				it.remove();
			}
			// 没有权限的移除
			else if (res.getOrg_privtype() == 0 && res.getRole_privtype() == 0 && res.getUser_privtype() == 0) {
				it.remove();
			}
		}
		return list;
	}

	// -------------5--id填充与排重-保存list中，已存在的不再添加----------------
	private static List<Integer> collectIds(List<AvailableRes> list, List<Integer> ids) {
		// Keeps first-seen order and appends into the caller-supplied list, so ids already present
		// there are skipped as well.
		Iterator<AvailableRes> it = list.iterator();
		while (it.hasNext()) {
			AvailableRes res = it.next();

			int id = res.getId();
			if (!ids.contains(id)) {
				ids.add(id);
			}
		}
		return ids;
	}

	// ---------------------------------------------获取拥有权的非资源节点-------------------------
	// ---------------------------------------------查询所有有资源的子目录或leaf节点-------------------------
	public static List<Integer> getAllChildDicHasResId(Node node) {
		// Returns, in ascending order and without repeats, the direct children that lie on the
		// path to any granted descendant of a type other than 2, at any depth.
		List<String> gradepath = collectChildGradePaths(node); // 1.查询权限中所有子结点的gradepath
		return parseChildIds(gradepath, node); // 2.解析其中的子id
	}

	/**
	 * Follows the same connection and filtering pattern as collectChildIdsByPrivilege, but
	 * collects gradepaths instead of ids.
	 */
	private static List<String> collectChildGradePaths(Node node) {
		DBAccess dba = new DBAccess();
		List<AvailableRes> list = new LinkedList<AvailableRes>();
		List<String> gradePath = new ArrayList<String>();

		try {

			list = appendOrgDicResources(node, dba, list);

			list = appendRoleDicResources(node, dba, list);

			list = appendUserDicResources(node, dba, list);

			list = removeNonPrivileged(list);

			gradePath = collectGradePaths(list, gradePath);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dba.close();
		}
		return gradePath;
	}

	// ---------------------------------------------查询所组织的配置--gradepath------------------
	private static List<AvailableRes> appendOrgDicResources(Node node, DBAccess dba, List<AvailableRes> list) throws Exception {
		String orgSQL = "";
		// 子孙节点：路径中本节点id为末段之前的一整段
		List<Object> params = new ArrayList<Object>();
		// The two patterns select descendants. "5,%" matches a gradepath that begins with id 5 and
		// a comma, and "%,5,%" matches one holding 5 as an inner segment. For node 5, "5,12,40"
		// and "1,5,9" match, while "15,2" and a path ending in 5 match neither.
		params.add(node.getRes_id() + ",%");
		params.add("%," + node.getRes_id() + ",%");
		if (node.getConf_orgInherit() == 0) {
			orgSQL = "select tr.res_id id,tr.res_gradepath path,tr.res_type type,noprivtype nop,privtype p from t_res tr join rt_orgres rto on tr.res_id=rto.res_id where tr.res_type!=2"
					+ " " + " AND (tr.res_gradepath like ? or tr.res_gradepath like ?) and rto.org_id=" + node.getOrg_id();
		} else if (node.getConf_orgInherit() == 1) {

			orgSQL = "select tr.res_id id,tr.res_gradepath path,tr.res_type type,noprivtype nop,privtype p from t_res tr join rt_orgres rto on tr.res_id=rto.res_id where tr.res_type!=2"
					+ " "
					+ " AND (tr.res_gradepath like ? or tr.res_gradepath like ?)"
					+ " and (rto.org_id="
					+ node.getOrg_id()
					+ (isBlank(node.getOrg_path()) ? "" : " or rto.org_id in (" + node.getOrg_path() + ")") + ")";
		} else if (node.getConf_orgInherit() == 2) {
			orgSQL = "select tr.res_id id,tr.res_gradepath path,tr.res_type type,noprivtype nop,privtype p from t_res tr join rt_orgres rto on tr.res_id=rto.res_id where tr.res_type!=2"
					+ " "
					+ " AND (tr.res_gradepath like ? or tr.res_gradepath like ?)"
					+ " and rto.org_id in (select org_id from t_org where org_path like '" + node.getOrg_path() + "%')";
		}

		// params binds the two LIKE patterns in order; the org ids are inlined into the string.
		ResultSet orgRS = dba.executeQuery(orgSQL, params);
		while (orgRS.next()) {
			AvailableRes ar = new AvailableRes(orgRS.getInt("id"), orgRS.getString("path"), orgRS.getInt("nop"), orgRS.getInt("p"), 0, 0, 0, 0);
			// The type is kept so that applyShowType can later separate type-256 rows from the
			// rest.
			ar.setType(orgRS.getInt("type"));
			list.add(ar);
		}
		return list;
	}

	// ---------------------------------------------查询所角色的配置--gradepath------------------
	private static List<AvailableRes> appendRoleDicResources(Node node, DBAccess dba, List<AvailableRes> list) throws Exception {
		// Role handling mirrors appendRoleResources, including its need for at least one role id,
		// but over all descendants rather than direct children.
		String roleSQL = "";
		// 子孙节点：路径中本节点id为末段之前的一整段
		List<Object> params = new ArrayList<Object>();
		params.add(node.getRes_id() + ",%");
		params.add("%," + node.getRes_id() + ",%");
		// 配置自己的角色和继承的角色
		List<Integer> roleID = node.getRole_id();

		if (node.getConf_roleInherit() == 0) {

			roleSQL = "select tr.res_id id,tr.res_type type,tr.res_gradepath path,noprivtype nop,privtype p from t_res tr join rt_roleres rtr on tr.res_id=rtr.res_id where tr.res_type!=2"
					+ " " + " AND (tr.res_gradepath like ? or tr.res_gradepath like ?) and (rtr.role_id=" + roleID.get(0);
			for (int i = 1; i < roleID.size(); i++) {
				roleSQL += " or rtr.role_id=" + roleID.get(i);
			}
			roleSQL += ")";
		} else if (node.getConf_roleInherit() == 1) {

			roleSQL = "select tr.res_id id,tr.res_type type,tr.res_gradepath path,noprivtype nop,privtype p from t_res tr join rt_roleres rtr on tr.res_id=rtr.res_id where tr.res_type!=2"
					+ " " + " AND (tr.res_gradepath like ? or tr.res_gradepath like ?) and (rtr.role_id=" + roleID.get(0);

			for (int i = 1; i < roleID.size(); i++) {
				roleSQL += " or rtr.role_id=" + roleID.get(i);
			}

			List<String> rolePath = node.getRole_path();
			for (int i = 1; i < rolePath.size(); i++) {
				roleSQL += (isBlank(rolePath.get(i)) ? "" : " or rtr.role_id in (" + rolePath.get(i) + ")");
			}

			roleSQL += ")";
		} else if (node.getConf_roleInherit() == 2) {

			roleSQL = "select tr.res_id id,tr.res_type type,tr.res_gradepath path,noprivtype nop,privtype p from t_res tr join rt_roleres rtr on tr.res_id=rtr.res_id where tr.res_type!=2"
					+ " " + " AND (tr.res_gradepath like ? or tr.res_gradepath like ?) and (rtr.role_id=" + roleID.get(0);

			for (int i = 1; i < roleID.size(); i++) {
				roleSQL += " or rtr.role_id=" + roleID.get(i);
			}

			List<String> rolePath = node.getRole_path();
			roleSQL += " or rtr.role_id in (select role_id from t_role where role_path like '" + rolePath.get(0) + "%'";
			for (int i = 1; i < rolePath.size(); i++) {
				roleSQL += " or role_path like '" + rolePath.get(i) + "%'";
			}
			roleSQL += "))";
		}

		ResultSet roleRS = dba.executeQuery(roleSQL, params);
		while (roleRS.next()) {
			AvailableRes ar = new AvailableRes(roleRS.getInt("id"), roleRS.getString("path"), 0, 0, roleRS.getInt("nop"), roleRS.getInt("p"), 0, 0);
			ar.setType(roleRS.getInt("type"));
			list.add(ar);
		}

		return list;
	}

	// ---------------------------------------------查询所用户的配置--gradepath------------------
	private static List<AvailableRes> appendUserDicResources(Node node, DBAccess dba, List<AvailableRes> list) throws Exception {
		String userSQL = null;
		// 子孙节点：路径中本节点id为末段之前的一整段
		List<Object> params = new ArrayList<Object>();
		params.add(node.getRes_id() + ",%");
		params.add("%," + node.getRes_id() + ",%");

		// Root (matched case-insensitively here) gets every descendant. The LEFT OUTER JOIN keeps
		// resources without a user grant; their nop and p columns are NULL and are read as 0 by
		// getInt.
		if ("root".equalsIgnoreCase(node.getUser_id())) {
			userSQL = "select tr.res_id id,tr.res_type type,tr.res_creator creator,tr.res_gradepath path,noprivtype nop,privtype p from t_res tr "
					+ "LEFT OUTER JOIN rt_userres rtu on tr.res_id=rtu.res_id" + " where tr.res_type!=2" + " "
					+ " AND (tr.res_gradepath like ? or tr.res_gradepath like ?)";

		} else {
			// Other users get descendants granted to them or created by them. A created resource
			// with no grant row also comes back with NULL flags.
			userSQL = "select tr.res_id id,tr.res_type type,tr.res_creator creator,tr.res_gradepath path,noprivtype nop,privtype p from t_res tr "
					+ "LEFT OUTER JOIN rt_userres rtu on tr.res_id=rtu.res_id" + " where tr.res_type!=2" + " "
					+ " AND (tr.res_gradepath like ? or tr.res_gradepath like ?) and (rtu.user_id='" + node.getUser_id() + "' or tr.res_creator='"
					+ node.getUser_id() + "')";
		}

		ResultSet userRS = dba.executeQuery(userSQL, params);
		while (userRS.next()) {
			AvailableRes ar = new AvailableRes(userRS.getInt("id"), userRS.getString("path"), 0, 0, 0, 0, userRS.getInt("nop"), userRS.getInt("p"));
			ar.setType(userRS.getInt("type"));
			// Root and the creator get their flags forced to no-deny and privtype 31, so
			// removeNonPrivileged keeps these rows even when the grant columns were NULL or held a
			// deny. This comparison is case-sensitive.
			if ("root".equals(node.getUser_id()) || node.getUser_id().equals(userRS.getString("creator"))) {
				ar.setUser_noprivtype(0);
				ar.setUser_privtype(31);
			}
			list.add(ar);
		}

		return list;
	}

	// -----------------1查询到所有子孙节点；------------损失效率--
	// 2将其配置的org、role、user存入AvailableRes对象的list，org、role、user分3条sql
	// 3剔除禁止权限的节点；4获取父节点到各个孩子节点的路径
	// 5循环查询结果 gradepath包含的节点中 是目录元素的与当前节点相同时，添加孩子节点，保存list中，已存在的不再添加
	// ---------------------------------------------gradePath集合--------------------------
	private static List<String> collectGradePaths(List<AvailableRes> list, List<String> gradePath) {
		// Collects distinct gradepaths in first-seen order; a null path is kept once and then
		// skipped by parseChildIds.
		Iterator<AvailableRes> it = list.iterator();
		while (it.hasNext()) {
			AvailableRes res = it.next();

			String gp = res.getGradepath();
			if (!gradePath.contains(gp)) {
				gradePath.add(gp);
			}
		}
		return gradePath;
	}

	// --------------------------------------------gradePath集合--------------------------
	private static List<Integer> parseChildIds(List<String> gradepath, Node node) {

		// 保存List中，重复者不再添加 排序所有
		Set<Integer> set = new TreeSet<Integer>();

		for (String path : gradepath) {
			if (path == null || "".equals(path)) {
				continue;
			}
			String[] ids = path.split(",");

			// The loop stops one short of the end so that ids[i + 1] exists. For example, node 5
			// with paths "1,5,12,40" and "5,9" yields [9, 12], and a path ending in 5 adds
			// nothing.
			for (int i = 0; i < ids.length - 1; i++) {
				// 在有权限的节点列表中，节点号等于查询点返回下一个节点号
				if (ids[i].equals(node.getRes_id() + "")) {
					set.add(Integer.parseInt(ids[i + 1]));
				}

			}
		}

		return new ArrayList<Integer>(set);
	}

	// ---------------------------------------------判断节点下是否没有子目录-------------------------
	public static boolean isFanalDicNode(Node node) {

		// Returns true when the node has no type-256 children, and also when the count returns no
		// row or a SQLException occurs, so an error makes the node look folder-free.
		DBAccess dba = new DBAccess();

		try {
			String sql = "SELECT count(*) n FROM t_res WHERE res_fatherid=? AND res_type=256";

			List<Integer> params = new ArrayList<Integer>();
			params.add(node.getRes_id());

			ResultSet rs = dba.executeQuery(sql, params);

			if (!rs.next()) {
				return true;
			}

			return rs.getInt("n") == 0;

		} catch (SQLException e) {
			e.printStackTrace();
			return true;
		} finally {
			dba.close();
		}
	}

	// ---------------------------------------------父节点直接返回子节点-------------------------
	private static List<Integer> getDicOrFinalChildIds(Node node, boolean hasResNode) {
		// Folder children are queried only when some exist; when none exist and hasResNode is
		// false, the result is the empty nodeList.
		List<Integer> nodeList = new ArrayList<Integer>();

		// 判断节点下是否还有子目录
		if (!isFanalDicNode(node)) {
			List<Integer> ids = collectFolderChildIds(node);
			if (hasResNode) {
				// collectFolderChildIds returns its own new list, so leaf ids are appended after
				// the folder ids without touching any other result.
				ids.addAll(collectFinalChildIds(node));
			}
			return ids;
		} else {
			if (hasResNode) {
				return collectFinalChildIds(node);
			}
		}

		return nodeList;
	}

	/**
	 * Returns non-type-256, non-type-2 direct children flagged res_isinherit='1'. They are visible
	 * unless a grant row naming this user's org, role or user id denies them.
	 */
	private static List<Integer> collectFinalChildIds(Node node) {
		List<Integer> ids = new ArrayList<Integer>(0); // 无重复不顺序
		DBAccess dba = new DBAccess();
		List<AvailableRes> list = new LinkedList<AvailableRes>();
		try {

			list = appendInheritOrgRes(node, dba, list);

			list = appendInheritRoleRes(node, dba, list);

			list = appendInheritUserRes(node, dba, list);

			list = removeDeniedRes(node, list);

			ids = collectIds(list, ids);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dba.close();
		}
		return ids;
	}

	// ---------------------------------------------查询所组织的配置--继承------------------
	private static List<AvailableRes> appendInheritOrgRes(Node node, DBAccess dba, List<AvailableRes> list) throws Exception {
		String orgSQL = "";

		// The LEFT JOIN keeps inheriting children that have no org grant; such rows read orgid,
		// nop and p as 0, and removeDeniedRes keeps them. For example, a child with no grants at
		// all yields one row from each of the three queries and is returned.
		orgSQL = "select rto.org_id orgid,tr.res_id id,tr.res_gradepath path,noprivtype nop,privtype p from t_res tr left join rt_orgres rto on tr.res_id=rto.res_id where tr.res_type!=2"
				+ "  and tr.res_type!=256 AND tr.res_isinherit='1' AND tr.res_fatherid="
				+ node.getRes_id();

		ResultSet orgRS = dba.executeQuery(orgSQL);
		while (orgRS.next()) {
			AvailableRes ar = new AvailableRes(orgRS.getInt("id"), orgRS.getString("path"), orgRS.getInt("nop"), orgRS.getInt("p"), 0, 0, 0, 0);
			// orgid is recorded so removeDeniedRes can compare it with the node's org.
			ar.setOrgid(orgRS.getInt("orgid"));
			list.add(ar);
		}

		return list;
	}

	// ---------------------------------------------查询所Role的配置--继承------------------
	private static List<AvailableRes> appendInheritRoleRes(Node node, DBAccess dba, List<AvailableRes> list) throws Exception {
		String roleSQL = "";

		roleSQL = "select rtr.role_id roleid,tr.res_id id,tr.res_gradepath path,noprivtype nop,privtype p from t_res tr left join rt_roleres rtr on tr.res_id=rtr.res_id where tr.res_type!=2"
				+ "  and tr.res_type!=256" + " " + " AND tr.res_isinherit='1' AND tr.res_fatherid="
				+ node.getRes_id();

		ResultSet roleRS = dba.executeQuery(roleSQL);
		while (roleRS.next()) {
			AvailableRes ar = new AvailableRes(roleRS.getInt("id"), roleRS.getString("path"), 0, 0, roleRS.getInt("nop"), roleRS.getInt("p"), 0, 0);
			ar.setRoleid(roleRS.getInt("roleid"));
			list.add(ar);
		}

		return list;
	}

	// ---------------------------------------------查询所用户的配置--继承------------------
	private static List<AvailableRes> appendInheritUserRes(Node node, DBAccess dba, List<AvailableRes> list) throws Exception {
		String userSQL = "select rtu.user_id userid,tr.res_id id,tr.res_gradepath path,noprivtype nop,privtype p from t_res tr left join rt_userres rtu on tr.res_id=rtu.res_id where tr.res_type!=2"
				+ "  and tr.res_type!=256" + " " + " AND tr.res_isinherit='1' AND tr.res_fatherid="
				+ node.getRes_id();

		ResultSet userRS = dba.executeQuery(userSQL);
		while (userRS.next()) {
			AvailableRes ar = new AvailableRes(userRS.getInt("id"), userRS.getString("path"), 0, 0, 0, 0, userRS.getInt("nop"), userRS.getInt("p"));
			ar.setUserid(userRS.getString("userid"));
			list.add(ar);
		}

		return list;
	}

	// ---------------------------------------------排除禁止的------------------
	private static List<AvailableRes> removeDeniedRes(Node node, List<AvailableRes> list) {
		// Unlike removeNonPrivileged, rows with no grant or with privtype 0 are kept. A row is
		// removed only when its grant names the node's own org, one of its role ids or its user
		// id, and carries noprivtype 1. org_path and role_path play no part here.
		Iterator<AvailableRes> it = list.iterator();
		while (it.hasNext()) {
			AvailableRes res = it.next();

			// 如果自身节点是禁止的
			if (res.getOrgid() == node.getOrg_id() && res.getOrg_noprivtype() == 1) {
				// user_id，role_id，org_id为3类
				it.remove();
			}

			else if (node.getRole_id().contains(res.getRoleid()) && res.getRole_noprivtype() == 1) {
				it.remove();
			}

			// 用户设置了
			else if (res.getUserid() != null && res.getUserid().equals(node.getUser_id()) && res.getUser_noprivtype() == 1) {
				it.remove();
			}

		}
		return list;
	}

	/**
	 * Works like collectFinalChildIds but for type-256 direct children, and has no res_isinherit
	 * filter.
	 */
	private static List<Integer> collectFolderChildIds(Node node) {
		List<Integer> ids = new ArrayList<Integer>(0); // 无重复不顺序
		DBAccess dba = new DBAccess();
		List<AvailableRes> list = new LinkedList<AvailableRes>();
		try {

			list = appendFolderOrgRes(node, dba, list);

			list = appendFolderRoleRes(node, dba, list);

			list = appendFolderUserRes(node, dba, list);

			list = removeDeniedRes(node, list);

			ids = collectIds(list, ids);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dba.close();
		}
		return ids;
	}

	// ---------------------------------------------查询所组织的配置--子文件夹------------------
	private static List<AvailableRes> appendFolderOrgRes(Node node, DBAccess dba, List<AvailableRes> list) throws Exception {
		String orgSQL = "";

		orgSQL = "select rto.org_id orgid,tr.res_id id,tr.res_gradepath path,noprivtype nop,privtype p from t_res tr left join rt_orgres rto on tr.res_id=rto.res_id where tr.res_type=256"
				+ " AND tr.res_fatherid=" + node.getRes_id();

		ResultSet orgRS = dba.executeQuery(orgSQL);
		while (orgRS.next()) {
			AvailableRes ar = new AvailableRes(orgRS.getInt("id"), orgRS.getString("path"), orgRS.getInt("nop"), orgRS.getInt("p"), 0, 0, 0, 0);
			ar.setOrgid(orgRS.getInt("orgid"));
			list.add(ar);
		}

		return list;
	}

	// ---------------------------------------------查询所Role的配置--子文件夹------------------
	private static List<AvailableRes> appendFolderRoleRes(Node node, DBAccess dba, List<AvailableRes> list) throws Exception {
		String roleSQL = "";

		roleSQL = "select rtr.role_id roleid,tr.res_id id,tr.res_gradepath path,noprivtype nop,privtype p from t_res tr left join rt_roleres rtr on tr.res_id=rtr.res_id where tr.res_type=256"
				+ " AND tr.res_fatherid=" + node.getRes_id();

		ResultSet roleRS = dba.executeQuery(roleSQL);
		while (roleRS.next()) {
			AvailableRes ar = new AvailableRes(roleRS.getInt("id"), roleRS.getString("path"), 0, 0, roleRS.getInt("nop"), roleRS.getInt("p"), 0, 0);
			ar.setRoleid(roleRS.getInt("roleid"));
			list.add(ar);
		}

		return list;
	}

	// ---------------------------------------------查询所用户的配置--子文件夹------------------
	private static List<AvailableRes> appendFolderUserRes(Node node, DBAccess dba, List<AvailableRes> list) throws Exception {
		String userSQL = "select rtu.user_id userid,tr.res_id id,tr.res_gradepath path,noprivtype nop,privtype p from t_res tr left join rt_userres rtu on tr.res_id=rtu.res_id where tr.res_type=256"
				+ " AND tr.res_fatherid=" + node.getRes_id();

		ResultSet userRS = dba.executeQuery(userSQL);
		while (userRS.next()) {
			AvailableRes ar = new AvailableRes(userRS.getInt("id"), userRS.getString("path"), 0, 0, 0, 0, userRS.getInt("nop"), userRS.getInt("p"));
			ar.setUserid(userRS.getString("userid"));
			list.add(ar);
		}

		return list;
	}

	// ---------------------------------------------查询所组织的配置--非目录直接子节点------------------
	private static List<AvailableRes> appendConfiguredOrgRes(Node node, DBAccess dba, List<AvailableRes> list) throws Exception {
		// Applies the same three org inheritance modes as appendOrgResources, to direct children
		// that are neither type 2 nor type 256.
		String orgSQL = "";

		if (node.getConf_orgInherit() == 0) {
			orgSQL = "select tr.res_id id,tr.res_gradepath path,noprivtype nop,privtype p from t_res tr join rt_orgres rto on tr.res_id=rto.res_id where tr.res_type!=2"
					+ "  and tr.res_type!=256" + "  AND tr.res_fatherid=" + node.getRes_id()
					+ " and rto.org_id=" + node.getOrg_id();
		} else if (node.getConf_orgInherit() == 1) {

			orgSQL = "select tr.res_id id,tr.res_gradepath path,noprivtype nop,privtype p from t_res tr join rt_orgres rto on tr.res_id=rto.res_id where tr.res_type!=2"
					+ "  and tr.res_type!=256"
					+ "  AND tr.res_fatherid="
					+ node.getRes_id()
					+ " and (rto.org_id="
					+ node.getOrg_id()
					+ (isBlank(node.getOrg_path()) ? "" : " or rto.org_id in (" + node.getOrg_path() + ")") + ")";
		} else if (node.getConf_orgInherit() == 2) {
			orgSQL = "select tr.res_id id,tr.res_gradepath path,noprivtype nop,privtype p from t_res tr join rt_orgres rto on tr.res_id=rto.res_id where tr.res_type!=2"
					+ "  and tr.res_type!=256"
					+ "  AND tr.res_fatherid="
					+ node.getRes_id()
					+ " and rto.org_id in (select org_id from t_org where org_path like '" + node.getOrg_path() + "%')";
		}

		ResultSet orgRS = dba.executeQuery(orgSQL);
		while (orgRS.next()) {
			AvailableRes ar = new AvailableRes(orgRS.getInt("id"), orgRS.getString("path"), orgRS.getInt("nop"), orgRS.getInt("p"), 0, 0, 0, 0);
			list.add(ar);
		}
		return list;
	}

	// ---------------------------------------------查询所role的配置--非目录直接子节点------------------
	private static List<AvailableRes> appendConfiguredRoleRes(Node node, DBAccess dba, List<AvailableRes> list) throws Exception {
		// Role handling mirrors appendRoleResources, restricted to non-folder direct children; it
		// needs at least one role id.
		String roleSQL = "";
		// 配置自己的角色和继承的角色
		List<Integer> roleID = node.getRole_id();

		if (node.getConf_roleInherit() == 0) {

			roleSQL = "select tr.res_id id,tr.res_gradepath path,noprivtype nop,privtype p from t_res tr join rt_roleres rtr on tr.res_id=rtr.res_id where tr.res_type!=2"
					+ "  and tr.res_type!=256" + " " + " AND tr.res_fatherid=" + node.getRes_id()
					+ " and (rtr.role_id=" + roleID.get(0);
			for (int i = 1; i < roleID.size(); i++) {
				roleSQL += " or rtr.role_id=" + roleID.get(i);
			}
			roleSQL += ")";
		} else if (node.getConf_roleInherit() == 1) {

			roleSQL = "select tr.res_id id,tr.res_gradepath path,noprivtype nop,privtype p from t_res tr join rt_roleres rtr on tr.res_id=rtr.res_id where tr.res_type!=2"
					+ "  and tr.res_type!=256" + " " + " AND tr.res_fatherid=" + node.getRes_id()
					+ " and (rtr.role_id=" + roleID.get(0);

			for (int i = 1; i < roleID.size(); i++) {
				roleSQL += " or rtr.role_id=" + roleID.get(i);
			}

			List<String> rolePath = node.getRole_path();
			for (int i = 1; i < rolePath.size(); i++) {
				roleSQL += (isBlank(rolePath.get(i)) ? "" : " or rtr.role_id in (" + rolePath.get(i) + ")");
			}
			roleSQL += ")";

		} else if (node.getConf_roleInherit() == 2) {

			roleSQL = "select tr.res_id id,tr.res_gradepath path,noprivtype nop,privtype p from t_res tr join rt_roleres rtr on tr.res_id=rtr.res_id where tr.res_type!=2"
					+ "  and tr.res_type!=256" + " " + " AND tr.res_fatherid=" + node.getRes_id()
					+ " and (rtr.role_id=" + roleID.get(0);

			for (int i = 1; i < roleID.size(); i++) {
				roleSQL += " or rtr.role_id=" + roleID.get(i);
			}

			List<String> rolePath = node.getRole_path();
			roleSQL += " or rtr.role_id in (select role_id from t_role where role_path like '" + rolePath.get(0) + "%'";
			for (int i = 1; i < rolePath.size(); i++) {
				roleSQL += " or role_path like '" + rolePath.get(i) + "%'";
			}
			roleSQL += "))";
		}

		ResultSet roleRS = dba.executeQuery(roleSQL);
		while (roleRS.next()) {
			AvailableRes ar = new AvailableRes(roleRS.getInt("id"), roleRS.getString("path"), 0, 0, roleRS.getInt("nop"), roleRS.getInt("p"), 0, 0);
			list.add(ar);
		}

		return list;
	}

	// ---------------------------------------------查询所user的配置--非目录直接子节点------------------
	private static List<AvailableRes> appendConfiguredUserRes(Node node, DBAccess dba, List<AvailableRes> list) throws Exception {
		String userSQL = "select tr.res_id id,tr.res_gradepath path,noprivtype nop,privtype p from t_res tr join rt_userres rtu on tr.res_id=rtu.res_id where tr.res_type!=2"
				+ "  and tr.res_type!=256" + " " + " AND tr.res_fatherid=" + node.getRes_id()
				+ " and rtu.user_id='" + node.getUser_id() + "'";

		ResultSet userRS = dba.executeQuery(userSQL);
		while (userRS.next()) {
			AvailableRes ar = new AvailableRes(userRS.getInt("id"), userRS.getString("path"), 0, 0, 0, 0, userRS.getInt("nop"), userRS.getInt("p"));
			list.add(ar);
		}

		return list;
	}

	// ---------------------------------------------查询权限中父节点的非目录直接子节点------------------
	private static List<Integer> collectLeafChildIds(Node node) {
		// Returns non-folder direct children that have an explicit grant passing
		// removeNonPrivileged. Unlike collectFinalChildIds, it does not return an ungranted child.
		List<Integer> ids = new ArrayList<Integer>(0); // 无重复不顺序
		DBAccess dba = new DBAccess();
		List<AvailableRes> list = new LinkedList<AvailableRes>();
		try {

			list = appendConfiguredOrgRes(node, dba, list);

			list = appendConfiguredRoleRes(node, dba, list);

			list = appendConfiguredUserRes(node, dba, list);

			list = removeNonPrivileged(list);

			ids = collectIds(list, ids);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dba.close();
		}
		return ids;
	}

	// ---------------------------------------------统计节点路径上的继承节点数量------------------
	/**
	 * 根据节点对象的路径计算路径上继承标志为1的节点数量
	 * 
	 * @param node
	 * @return
	 */
	private static int countInheritRes(Node node) {
		DBAccess dba = null;
		// The gradepath is used as a comma-separated id list inside IN. For example, "1,5,9" with
		// nodes 1 and 9 flagged gives 2. A null or empty gradepath, a missing row and a
		// SQLException all give 0.
		if (node.getRes_gradepath() != null && !"".equals(node.getRes_gradepath())) {
			try {
				dba = new DBAccess();
				String sql = "SELECT count(*) n FROM t_res WHERE res_isinherit='1' AND res_id IN (" + node.getRes_gradepath() + ")";
				ResultSet rs = dba.executeQuery(sql);
				if (!rs.next()) {
					return 0;
				}

				return rs.getInt("n");

			} catch (SQLException e) {
				e.printStackTrace();
				return 0;
			} finally {
				dba.close();
			}
		}

		// 传入的gradepath为空，直接返回零
		return 0;
	}

	// ---------------------------------------------按类型获取指定节点具备的权限范围内的直接孩子节点id------------------
	/**
	 * 获取指定节点具备的权限范围内的直接孩子节点id 按res_type获取相应的节点列表
	 * 
	 * @param node
	 * @param typeStr
	 * @return
	 */
	public static List<Integer> getNodeIdListByType(Node node, String typeStr) {

		// Starts from all available children, non-folders included, then keeps those whose
		// res_type is in typeStr or is 256.
		List<Integer> availableNodeIds = getAvailableChildNodeId(node, true);
		return filterIdsByType(availableNodeIds, typeStr);
	}

	// ---------------------------------------------按类型分类过滤节点------------------
	private static List<Integer> filterIdsByType(List<Integer> ids, String typeStr) {
		List<Integer> result = new ArrayList<Integer>();
		DBAccess dba = new DBAccess();
		
		// 强制加上目录类型
		typeStr = typeStr + ",256";
		try {
			List<Integer> types = parseTypes(typeStr);
			// The parameter order matches the SQL: all ids first, then all types.
			List<Integer> params = new ArrayList<Integer>(ids);
			params.addAll(types);
			// placeholders(0) returns a quoted literal, so an empty id list still builds a
			// non-empty IN list.
			String sql = "select res_id from t_res where res_id in (" + placeholders(ids.size()) + ") and res_type in (" + placeholders(types.size()) + ")";
			ResultSet rs = dba.executeQuery(sql, params);
			while (rs.next()) {
				result.add(rs.getInt(1));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} finally {
			dba.close();
		}
		return result;
	}

	private static List<Integer> parseTypes(String typeStr) {
		List<Integer> types = new ArrayList<Integer>();
		for (String t : typeStr.split(",")) {
			types.add(Integer.valueOf(t.trim()));
		}
		return types;
	}

	/**
	 * For example, a count of 3 gives "?,?,?".
	 */
	private static String placeholders(int count) {
		if (count == 0) {
			return "''";
		}
		StringBuilder sb = new StringBuilder("?");
		for (int i = 1; i < count; i++) {
			sb.append(",?");
		}
		return sb.toString();
	}

	// -------------------------------------------------节点id以逗号分割成字符串------------------
	private static String joinIds(List<Integer> ids) {
		if (ids.size() == 0) {
			return "''";
		}
		String s = "";
		for (int i = 0; i < ids.size(); i++) {
			s += ids.get(i) + ",";
		}

		// Cuts off the trailing comma the loop leaves after the last id.
		s = s.substring(0, s.lastIndexOf(",")); // 去掉最后一个逗号
		return s;
	}

	/**
	 * Returns the full result of getAvailableChildNodeId with non-folders included, joined for use
	 * in SQL IN clauses.
	 */
	public static String getAllNodeIdStr(Node node) {
		List<Integer> ids = getAvailableChildNodeId(node, true);
		// joinIds(ids) 母节点下拥有所有权限的节点id，以逗号分割成字符串
		return joinIds(ids);
	}

	/**
	 * 将指定节点下含有资源的id转化为字符串。
	 * 
	 */
	public static String getHasResNodeIdStr(Node node, List<Integer> availableIDs, int showType) {
		// Returns the direct children that lead to granted descendants passing the showType
		// filter, plus any ids in availableIDs whose own children qualify.
		DBAccess dba = null;
		List<Integer> ids = null;
		try {
			dba = new DBAccess();

			// 1查询具有所有权的直接子节点
			ids = collectHasResIds(node, showType, dba);

			// 2查询含有下级资源的父节点ID，去重后加入列表
			availableIDs.removeAll(ids);

			// availableIDs has already lost the ids found in step 1, which changes the caller's
			// list, so the parent query checks only the rest and is skipped when nothing is left.
			if (availableIDs.size() > 0) {
				// Each qualifying child row adds its parent id, so under SHOW_TYPE_ALL or
				// SHOW_TYPE_DIC a parent can appear several times in the joined string.
				ids.addAll(queryHasResFatherIds(dba, availableIDs, showType));
			}
		} catch (Exception e) {
			// Unlike the other helpers, failures here propagate as a RuntimeException.
			throw new RuntimeException(e);
		} finally {
			dba.close();
		}

		return joinIds(ids);
	}

	// ---------------------------------------------查询含有有资源的下级的父节点------------------

	private static List<Integer> queryHasResFatherIds(DBAccess dba, List<Integer> availableIDs, int showType) throws SQLException {
		// Every form returns the res_fatherid of child rows whose parent is in availableIDs. Under
		// SHOW_TYPE_ALL the parent must have res_isinherit='1', and a child counts if it is type
		// 256 or itself inheriting.
		List<Integer> ids = new ArrayList<Integer>();
		String sql = null;
		// SHOW_TYPE_DIC keeps the inheriting-parent requirement but counts only type-256 children.
		if (showType == SHOW_TYPE_ALL) {
			// 含有有资源的下级，或者下级是本级子目录
			sql = "select res_fatherid from t_res where res_fatherid in (select res_id from t_res where res_id in(" + joinIds(availableIDs) + ") and res_isinherit='1') "
					+ "and (res_type=256 or res_type!=256 and res_isinherit='1') ";

		} else if (showType == SHOW_TYPE_DIC) {
			// 下级是本级子目录
			sql = "select res_fatherid from t_res where res_fatherid in (select res_id from t_res where res_id in(" + joinIds(availableIDs)
					+ ") and res_isinherit='1') " + "and res_type=256";

		} else if (showType == SHOW_TYPE_SELF) {
			// res_showleaf=1的节点：下级是子目录或继承的资源
			// 其余节点：下级是子目录
			sql = "(select res_fatherid from t_res where res_fatherid in (select res_id from t_res where res_id in(" + joinIds(availableIDs)
					+ ") and res_isinherit='1' and res_showleaf=1) " + "and ( res_type=256 or res_type!=256"
					+ " and res_isinherit='1'" + ") )" + "union " + "(select res_fatherid from t_res " + "where res_fatherid in (select res_id from t_res where res_id in("
					+ joinIds(availableIDs) + ") " + " and res_showleaf!=1) " + "and res_type=256 )";
		}

		// For SHOW_TYPE_SELF, the first branch covers inheriting parents with res_showleaf=1, and
		// the second covers any parent with res_showleaf!=1 that has type-256 children, whatever
		// its inherit flag. UNION merges repeated ids.
		ResultSet rs = dba.executeQuery(sql);
		while (rs.next()) {
			ids.add(rs.getInt(1));
		}

		return ids;
	}

	// ---------------------------------------------获取当前目录下所有拥有权限的节点列表------------------
	private static List<AvailableRes> loadAllAvailableRes(Node node, DBAccess dba) throws Exception {
		// Runs the same three descendant queries and filter as collectChildGradePaths, but returns
		// the rows themselves so their type and gradepath can be filtered again.
		List<AvailableRes> list = new ArrayList<AvailableRes>();

		list = appendOrgDicResources(node, dba, list); // 1.权限中所有子结点的gradepath

		list = appendRoleDicResources(node, dba, list);

		list = appendUserDicResources(node, dba, list);

		list = removeNonPrivileged(list); // 2.排除掉非权限的

		return list;
	}

	/**
	 * 收集拥有资源的直接孩子节点id，并按显示类型过滤。
	 * 
	 * @throws Exception
	 **/
	private static List<Integer> collectHasResIds(Node node, int showType, DBAccess dba) throws Exception {

		// The first pass parses direct children from all granted descendant paths; these ids are
		// needed only by SHOW_TYPE_SELF to look up res_showleaf children.
		List<AvailableRes> list = loadAllAvailableRes(node, dba);
		List<String> gradePath = new ArrayList<String>();

		// 2.获取父节点到各个孩子节点的路径
		gradePath = collectGradePaths(list, gradePath);

		// 3.解析出该节点的直接子
		List<Integer> ids = parseChildIds(gradePath, node);

		// 4.根据显示类型过滤
		applyShowType(list, showType, ids, dba);

		// 5.再次解析出直接子
		List<String> returnGradePath = new ArrayList<String>();
		// The second pass reparses the filtered rows. For example, under SHOW_TYPE_DIC a child
		// whose only granted descendants are non-256 rows drops out of the result.
		returnGradePath = collectGradePaths(list, returnGradePath);
		List<Integer> returnIDs = parseChildIds(returnGradePath, node);

		return returnIDs;
	}

	// ---------------------------------------------仅去除非目录-------------------------
	private static void removeNonFolderRes(List<AvailableRes> list) {
		// Removes, in place, every row whose type is not 256.
		Iterator<AvailableRes> it = list.iterator();
		while (it.hasNext()) {
			AvailableRes res = it.next();
			if (res.getType() != 256) {
				it.remove();
			}
		}
	}

	// ---------------------------------------------查询所有被设置为仅显示自己的列表-------------------------
	private static List<Integer> queryShowLeafIds(List<Integer> ids, DBAccess dba) throws Exception {
		// Selects, among the given direct children, those with res_showleaf=1; an empty ids list
		// yields the quoted literal from joinIds and so finds no match.
		String sql = "select res_id from t_res where res_id in (" + joinIds(ids) + ") and res_showleaf=1";

		List<Integer> showIds = new ArrayList<Integer>();
		ResultSet rs = dba.executeQuery(sql);
		while (rs.next()) {
			showIds.add(rs.getInt(1));
		}
		return showIds;
	}

	// ---------------------------------------------排除掉被设置为仅显示自己的子节点-------------------------
	private static void removeUnderShowLeaf(List<AvailableRes> list, List<Integer> showIds) {
		for (Integer show : showIds) {
			if (show == null || show.intValue() == 0) {
				continue;
			}

			// A fresh iterator is needed for each show id, because the previous pass has already
			// exhausted the last one.
			Iterator<AvailableRes> it2 = list.iterator(); // 必须放在循环中
			while (it2.hasNext()) {
				AvailableRes res = it2.next();
				if (res.getGradepath() == null) {
					continue;
				}
				// Matching is by whole segment. For example, show id 5 removes a non-256 row with
				// path "1,5,8" but not one with "1,15,8", and type-256 rows are always kept.
				List<String> al = new ArrayList<String>(Arrays.asList(res.getGradepath().split(",")));
				if (al.contains(show.toString()) && res.getType() != 256) {
					it2.remove();
				}
			}
		}
	}

	// ---------------------------------------------根据显示类型过滤列表-------------------------
	private static void applyShowType(List<AvailableRes> list, int showType, List<Integer> ids, DBAccess dba) throws Exception {
		// The list is modified in place; ids serves only the SHOW_TYPE_SELF lookup.
		if (showType == SHOW_TYPE_ALL) {
			return;
		} else if (showType == SHOW_TYPE_DIC) {
			// 仅显示目录，删除所有非目录诸如leaf
			removeNonFolderRes(list);
		} else if (showType == SHOW_TYPE_SELF) {
			// 移除设置了res_showleaf的节点下的非目录节点
			List<Integer> showIds = queryShowLeafIds(ids, dba);

			removeUnderShowLeaf(list, showIds);
		}
	}

	// ---------------------------------------------判断是不是空字符串-------------------------
	private static boolean isBlank(String s) {
		// Treats null and whitespace-only strings as blank.
		return s == null || "".equals(s.trim());
	}

	/**
	 * 该内部类用于保存父节点下的子节点，其中包含了组织、角色、用户各自的禁止访问与权限标志
	 * 
	 */
	private static class AvailableRes {
		/**
		 * One instance is created per grant row found. The constructor fills only the flag pair of
		 * the source that produced the row, and the other two pairs stay 0.
		 */
		private int id;
		/**
		 * userid, roleid and orgid are set only by the inherit and folder queries for
		 * removeDeniedRes; elsewhere they stay null or 0.
		 */
		private String userid;
		private int roleid;
		private int orgid;
		private String gradepath;
		private int org_noprivtype;
		private int org_privtype;
		private int role_noprivtype;
		private int role_privtype;
		private int user_noprivtype;
		private int user_privtype;
		/**
		 * type is set only by the descendant gradepath queries, and stays 0 everywhere else.
		 */
		private int type;

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getGradepath() {
			return gradepath;
		}

		public void setGradepath(String gradepath) {
			this.gradepath = gradepath;
		}

		public int getOrg_noprivtype() {
			return org_noprivtype;
		}

		public void setOrg_noprivtype(int org_noprivtype) {
			this.org_noprivtype = org_noprivtype;
		}

		public int getOrg_privtype() {
			return org_privtype;
		}

		public void setOrg_privtype(int org_privtype) {
			this.org_privtype = org_privtype;
		}

		public int getRole_noprivtype() {
			return role_noprivtype;
		}

		public void setRole_noprivtype(int role_noprivtype) {
			this.role_noprivtype = role_noprivtype;
		}

		public int getRole_privtype() {
			return role_privtype;
		}

		public void setRole_privtype(int role_privtype) {
			this.role_privtype = role_privtype;
		}

		public int getUser_noprivtype() {
			return user_noprivtype;
		}

		public void setUser_noprivtype(int user_noprivtype) {
			this.user_noprivtype = user_noprivtype;
		}

		public int getUser_privtype() {
			return user_privtype;
		}

		public void setUser_privtype(int user_privtype) {
			this.user_privtype = user_privtype;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		/**
		 * The argument order is id, gradepath, then the org, role and user pairs, each given as
		 * noprivtype then privtype; callers pass zeros for the pairs their query does not cover.
		 */
		public AvailableRes(int id, String gradepath, int org_noprivtype, int org_privtype, int role_noprivtype, int role_privtype, int user_noprivtype,
				int user_privtype) {
			this.id = id;
			this.gradepath = gradepath;
			this.org_noprivtype = org_noprivtype;
			this.org_privtype = org_privtype;
			this.role_noprivtype = role_noprivtype;
			this.role_privtype = role_privtype;
			this.user_noprivtype = user_noprivtype;
			this.user_privtype = user_privtype;

		}

		public String getUserid() {
			return userid;
		}

		public void setUserid(String userid) {
			this.userid = userid;
		}

		public int getRoleid() {
			return roleid;
		}

		public void setRoleid(int roleid) {
			this.roleid = roleid;
		}

		public int getOrgid() {
			return orgid;
		}

		public void setOrgid(int orgid) {
			this.orgid = orgid;
		}

		@Override
		public boolean equals(Object obj) {
			// Equality compares resource ids only; the flags and gradepath are ignored.
			if (obj instanceof AvailableRes) {
				return this.id == ((AvailableRes) obj).getId();
			} else {
				return false;
			}
		}

		@Override
		public int hashCode() {
			return super.hashCode();
		}

	}
}
