/*
 * Works out which resource ids an organization may see below one resource node, reading t_res and
 * the org-to-resource table rt_orgres through DBAccess. getNextNodes picks a strategy from the
 * superclass's inheritance settings: getDicNodeIds left-joins this org alone, while getMergedIds
 * uses inner joins whose org filter follows confOrgInherit (0 this org, 1 this org or the ids
 * listed in orgPath, 2 orgs whose org_path starts with orgPath). Every query result passes through
 * filterPrivileges before ids are collected, and each loader opens and closes its own DBAccess and
 * prints and swallows exceptions. orgPath is loaded once by the constructors and read by the
 * org-filtered queries. getHasResNodeIdStr separately narrows all descendants by a show type and
 * returns them as a string.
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

public class OrgResNode extends SingleRightNode {
	private int orgId;

	/**
	 * With hasResNode false the non-type-256 child queries are skipped; on the merged path the
	 * order of the result follows a HashSet, not the queries.
	 */
	public List<Integer> getNextNodes(boolean hasResNode) {
		return resolveNodeIds(hasResNode);
	}

	/**
	 * conf status 1 with isinherit 1, or with isinherit 0 and hasInheritParent() > 0, uses
	 * getDicNodeIds; conf status 1 with isinherit 0 and hasInheritParent() == 0, or conf status 0,
	 * uses getMergedIds. Any other value, such as status 2 or a negative hasInheritParent(), falls
	 * through to the empty list created here.
	 */
	private List<Integer> resolveNodeIds(boolean hasResNode) {
		List<Integer> nodeId = new ArrayList<Integer>();
		if (getConfDicInheritStatus() == 1) {
			if (getIsinherit() == 1) {
				nodeId = getDicNodeIds(hasResNode);
			} else if (getIsinherit() == 0) {
				int res = hasInheritParent();
				if (res > 0) {
					nodeId = getDicNodeIds(hasResNode);
				} else if (res == 0) {
					nodeId = getMergedIds(hasResNode);
				}
			}
		} else if (getConfDicInheritStatus() == 0) {
			nodeId = getMergedIds(hasResNode);
		}
		return nodeId;
	}

	private List<Integer> getDicNodeIds(boolean hasResNode) {
		List<Integer> nodeList = new ArrayList<Integer>();
		// Non-final nodes return their folder children. If hasResNode is set, inheritable non-folder
		// children are appended. Final nodes return only the inheritable children.
		if (!isFanalDicNode()) {
			// The inherited ids are never type 256, so appending them without a duplicate check
			// cannot repeat a type-256 id already in ids.
			List<Integer> ids = getDirectResIds();
			if (hasResNode) {
				ids.addAll(getInheritedResIds());
			}
			return ids;
		} else {
			if (hasResNode) {
				return getInheritedResIds();
			} else {
				return nodeList;
			}
		}
	}

	/**
	 * Query, filter and collect share one DBAccess closed in finally; on any exception the trace
	 * is printed and an empty or partial list is returned, so a database failure looks like a node
	 * with no children.
	 */
	private List<Integer> getDirectResIds() {
		List<Integer> ids = new ArrayList<Integer>(0);
		DBAccess dba = new DBAccess();
		List<AvailableRes> list = new LinkedList<AvailableRes>();
		try {
			list = queryDirectRes(dba, list);
			list = filterPrivileges(list);
			ids = collectIds(list, ids);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dba.close();
		}
		return ids;
	}

	/**
	 * Rows are type-256 children of getResId(); the org id is bound as a parameter while the
	 * resource id is joined into the SQL text.
	 */
	private List<AvailableRes> queryDirectRes(DBAccess dba,
			List<AvailableRes> list) throws Exception {
		String orgSQL = "";
		orgSQL = "select rto.org_id orgid,tr.res_id id,tr.res_gradepath path,noprivtype nop,privtype p from t_res tr left join rt_orgres rto on tr.res_id=rto.res_id and rto.org_id=? where tr.res_type=256 AND tr.res_fatherid="
				+ getResId();
		List<Object> params = new ArrayList<Object>();
		params.add(getOrgId());
		ResultSet orgRS = dba.executeQuery(orgSQL, params);
		while (orgRS.next()) {
			AvailableRes ar = new AvailableRes(orgRS.getInt("id"), orgRS
					.getString("path"), orgRS.getInt("nop"), orgRS.getInt("p"));
			// The left join yields this org's mapping, or a row with null org columns; getInt
			// turns those nulls into 0, so a resource not mapped to this org has nop 0 and p 0 and
			// is dropped by filterPrivileges.
			ar.setOrgid(orgRS.getInt("orgid"));
			list.add(ar);
		}
		return list;
	}

	// drops resources that are explicitly denied or carry no privilege
	private List<AvailableRes> filterPrivileges(List<AvailableRes> list) {
		Iterator<AvailableRes> it = list.iterator();
		while (it.hasNext()) {
			AvailableRes res = it.next();
			// The deny flag wins regardless of privtype: nop 1 with p 3 is removed, nop 0 with p 3
			// stays, and nop 0 with p 0 is removed by the next check. The list is changed in place
			// and the same list is returned.
			if (res.getOrg_noprivtype() == 1) {
				it.remove();
				continue;
			}
			if (res.getOrg_privtype() == 0) {
				it.remove();
			}
		}
		return list;
	}

	/**
	 * Appends each id not yet in ids, keeping first-seen order; ids is mutated and returned, so
	 * entries already in it also count as duplicates.
	 */
	private List<Integer> collectIds(List<AvailableRes> list,
			List<Integer> ids) {
		Iterator<AvailableRes> it = list.iterator();
		while (it.hasNext()) {
			AvailableRes res = it.next();
			int id = res.getId();
			if (ids.contains(id)) {
				continue;
			}
			ids.add(id);
		}
		return ids;
	}

	private List<Integer> getInheritedResIds() {
		List<Integer> ids = new ArrayList<Integer>(0);
		DBAccess dba = new DBAccess();
		List<AvailableRes> list = new LinkedList<AvailableRes>();
		try {
			list = queryInheritedRes(dba, list);
			list = filterPrivileges(list);
			ids = collectIds(list, ids);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dba.close();
		}
		return ids;
	}

	/**
	 * Excludes types 2 and 256 and keeps only res_isinherit '1'; like queryDirectRes it left-joins
	 * this org alone, so confOrgInherit plays no part here.
	 */
	private List<AvailableRes> queryInheritedRes(DBAccess dba,
			List<AvailableRes> list) throws Exception {
		String orgSQL = "";
		orgSQL = "select rto.org_id orgid,tr.res_id id,tr.res_gradepath path,noprivtype nop,privtype p from t_res tr left join rt_orgres rto on tr.res_id=rto.res_id and rto.org_id=? where tr.res_type!=2  and tr.res_type!=256 AND tr.res_isinherit='1' AND tr.res_fatherid="
				+ getResId();
		List<Object> params = new ArrayList<Object>();
		params.add(getOrgId());
		ResultSet orgRS = dba.executeQuery(orgSQL, params);
		while (orgRS.next()) {
			AvailableRes ar = new AvailableRes(orgRS.getInt("id"), orgRS
					.getString("path"), orgRS.getInt("nop"), orgRS.getInt("p"));
			ar.setOrgid(orgRS.getInt("orgid"));
			list.add(ar);
		}
		return list;
	}
	
	/**
	 * Unions three sources: type-256 children mapped to the org, ids derived from the grade paths
	 * of mapped descendants and, with hasResNode, mapped non-type-256 children; the HashSet
	 * removes duplicates across sources.
	 */
	private List<Integer> getMergedIds(boolean hasResNode) {
		List<Integer> ids1 = loadOrgFolderIds();
		List<Integer> ids2 = loadGradePathIds();
		if (hasResNode) {
			// ids2 is mutated here, so the list from getIdFromList has to support addAll.
			ids2.addAll(getNonFolderIds());
		}
		Set<Integer> set = new HashSet<Integer>(ids1);
		set.addAll(ids2);
		return new ArrayList<Integer>(set);
	}

	private List<Integer> loadOrgFolderIds() {
		DBAccess dba = new DBAccess();
		List<AvailableRes> list = new LinkedList<AvailableRes>();
		List<Integer> ids = new ArrayList<Integer>();
		try {
			list = queryOrgFolders(dba, list);
			list = filterPrivileges(list);
			ids = collectIds(list, ids);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dba.close();
		}
		return ids;
	}

	/**
	 * Inner joins, so only resources with an rt_orgres row for a matching org appear, and no orgid
	 * column is read.
	 */
	private List<AvailableRes> queryOrgFolders(DBAccess dba,
			List<AvailableRes> list) throws Exception {
		String orgSQL = "";
		List<Object> params = new ArrayList<Object>();
		if (getConfOrgInherit() == 0) {
			orgSQL = "select tr.res_id id,tr.res_gradepath path,noprivtype nop,privtype p from t_res tr join rt_orgres rto on tr.res_id=rto.res_id where tr.res_type=256 AND tr.res_fatherid="
					+ getResId() + " and rto.org_id=" + getOrgId();
		} else if (getConfOrgInherit() == 1) {
			// orgPathPlaceholders runs while the string is built, adding one bound id per '?', and
			// these are the only parameters of this query.
			orgSQL = "select tr.res_id id,tr.res_gradepath path,noprivtype nop,privtype p from t_res tr join rt_orgres rto on tr.res_id=rto.res_id where tr.res_type=256 AND tr.res_fatherid="
					+ getResId()
					+ " and (rto.org_id="
					+ getOrgId()
					+ " or rto.org_id in ("
					+ orgPathPlaceholders(params)
					+ "))";
		} else if (getConfOrgInherit() == 2) {
			orgSQL = "select tr.res_id id,tr.res_gradepath path,noprivtype nop,privtype p from t_res tr join rt_orgres rto on tr.res_id=rto.res_id where tr.res_type=256 AND tr.res_fatherid="
					+ getResId()
					+ " and rto.org_id in (select org_id from t_org where org_path like ?)";
			// Prefix match: orgPath '1,5' also selects an org whose path is '1,5,9'.
			params.add(orgPath + "%");
		}
		ResultSet orgRS = dba.executeQuery(orgSQL, params);
		while (orgRS.next()) {
			AvailableRes ar = new AvailableRes(orgRS.getInt("id"), orgRS
					.getString("path"), orgRS.getInt("nop"), orgRS.getInt("p"));
			list.add(ar);
		}
		return list;
	}
	
	/**
	 * The ids come from getIdFromList over the distinct grade paths, not from the rows' own
	 * res_id.
	 */
	private List<Integer> loadGradePathIds() {
		List<String> gradepath = loadGradePaths();
		return getIdFromList(gradepath);
	}
	
	private List<String> loadGradePaths() {
		DBAccess dba = new DBAccess();
		List<AvailableRes> list = new LinkedList<AvailableRes>();
		List<String> gradePath = new ArrayList<String>();
		try {
			list = queryResWithType(dba, list);
			list = filterPrivileges(list);
			gradePath = addGradePaths(list,gradePath);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dba.close();
		}
		return gradePath;
	}

	private List<AvailableRes> queryResWithType(DBAccess dba,
			List<AvailableRes> list) throws Exception {
		String orgSQL = "";
		List<Object> params = new ArrayList<Object>();
		// descendants: grade paths that hold this node's id as a whole segment before the last
		params.add(getResId() + ",%");
		// With resId 7, '7,12,30' matches the first pattern and '1,7,12' the second, while
		// '3,17,4' matches neither because the id must start the path or sit between commas.
		params.add("%," + getResId() + ",%");
		// The two LIKE values are added first because they bind the first two '?' in every
		// variant; the mode 1 placeholders and the mode 2 prefix take the later positions.
		if (getConfOrgInherit() == 0) {
			orgSQL = "select tr.res_id id,tr.res_gradepath path,tr.res_type type,noprivtype nop,privtype p from t_res tr join rt_orgres rto on tr.res_id=rto.res_id where tr.res_type!=2  AND (tr.res_gradepath like ? or tr.res_gradepath like ?) and rto.org_id="
					+ getOrgId();
		} else if (getConfOrgInherit() == 1) {
			orgSQL = "select tr.res_id id,tr.res_gradepath path,tr.res_type type,noprivtype nop,privtype p from t_res tr join rt_orgres rto on tr.res_id=rto.res_id where tr.res_type!=2  AND (tr.res_gradepath like ? or tr.res_gradepath like ?)"
					+ " and (rto.org_id="
					+ getOrgId()
					+ " or rto.org_id in ("
					+ orgPathPlaceholders(params) + "))";
		} else if (getConfOrgInherit() == 2) {
			orgSQL = "select tr.res_id id,tr.res_gradepath path,tr.res_type type,noprivtype nop,privtype p from t_res tr join rt_orgres rto on tr.res_id=rto.res_id where tr.res_type!=2  AND (tr.res_gradepath like ? or tr.res_gradepath like ?)"
					+ " and rto.org_id in (select org_id from t_org where org_path like ?)";
			params.add(orgPath + "%");
		}
		ResultSet orgRS = dba.executeQuery(orgSQL, params);
		while (orgRS.next()) {
			AvailableRes ar = new AvailableRes(orgRS.getInt("id"), orgRS
					.getString("path"), orgRS.getInt("nop"), orgRS.getInt("p"));
			// type is read only here; keepFoldersOnly and removeHiddenUnder rely on it, so rows
			// from the other queries carry type 0.
			ar.setType(orgRS.getInt("type"));
			list.add(ar);
		}
		return list;
	}
	
	/**
	 * Keeps distinct grade paths in first-seen order.
	 */
	private static List<String> addGradePaths(List<AvailableRes> list, List<String> gradePath) {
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
	
	private List<Integer> getNonFolderIds() {
		List<Integer> ids = new ArrayList<Integer>(0);
		DBAccess dba = new DBAccess();
		List<AvailableRes> list = new LinkedList<AvailableRes>();
		try {
			list = queryNonFolderRes(dba, list);
			list = filterPrivileges(list);
			ids = collectIds(list, ids);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dba.close();
		}
		return ids;
	}

	/**
	 * Differs from queryInheritedRes by applying the confOrgInherit org filter through inner joins
	 * and by ignoring res_isinherit.
	 */
	private List<AvailableRes> queryNonFolderRes(DBAccess dba,
			List<AvailableRes> list) throws Exception {
		String orgSQL = "";
		List<Object> params = new ArrayList<Object>();
		if (getConfOrgInherit() == 0) {
			orgSQL = "select tr.res_id id,tr.res_gradepath path,noprivtype nop,privtype p from t_res tr join rt_orgres rto on tr.res_id=rto.res_id where tr.res_type!=2  and tr.res_type!=256  AND tr.res_fatherid="
					+ getResId() + " and rto.org_id=" + getOrgId();
		} else if (getConfOrgInherit() == 1) {
			orgSQL = "select tr.res_id id,tr.res_gradepath path,noprivtype nop,privtype p from t_res tr join rt_orgres rto on tr.res_id=rto.res_id where tr.res_type!=2  and tr.res_type!=256  AND tr.res_fatherid="
					+ getResId()
					+ " and (rto.org_id="
					+ getOrgId()
					+ " or rto.org_id in ("
					+ orgPathPlaceholders(params) + "))";
		}

		else if (getConfOrgInherit() == 2) {
			orgSQL = "select tr.res_id id,tr.res_gradepath path,noprivtype nop,privtype p from t_res tr join rt_orgres rto on tr.res_id=rto.res_id where tr.res_type!=2  and tr.res_type!=256  AND tr.res_fatherid="
					+ getResId()
					+ " and rto.org_id in (select org_id from t_org where org_path like ?)";
			params.add(orgPath + "%");
		}
		ResultSet orgRS = dba.executeQuery(orgSQL, params);
		while (orgRS.next()) {
			AvailableRes ar = new AvailableRes(orgRS.getInt("id"), orgRS
					.getString("path"), orgRS.getInt("nop"), orgRS.getInt("p"));
			list.add(ar);
		}
		return list;
	}

	public int getOrgId() {
		return orgId;
	}

	public void setOrgId(int orgId) {
		this.orgId = orgId;
	}

	/**
	 * Defaults to 1, which the two-argument constructor keeps.
	 */
	private int confOrgInherit = 1;
	/**
	 * Loaded from t_org by the constructors; read as comma-separated ids in mode 1 and as a LIKE
	 * prefix in mode 2; stays null if no t_org row matches orgId.
	 */
	private String orgPath;

	public int getConfOrgInherit() {
		return confOrgInherit;
	}

	public void setConfOrgInherit(int confOrgInherit) {
		this.confOrgInherit = confOrgInherit;
	}

	public String getOrgPath() {
		return orgPath;
	}

	public void setOrgPath(String orgPath) {
		this.orgPath = orgPath;
	}

	/**
	 * Example: orgPath '1, 5,,9' yields '?,?,?' and appends 1, 5 and 9 to params. A null or
	 * id-less orgPath returns the literal 'null', so 'in (null)' matches no row. A non-numeric
	 * part throws NumberFormatException, which the loaders' catch blocks print.
	 */
	private String orgPathPlaceholders(List<Object> params) {
		if (orgPath == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder();
		for (String part : orgPath.split(",")) {
			String id = part.trim();
			if (id.length() == 0) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append("?");
			params.add(Integer.valueOf(id));
		}
		return sb.length() > 0 ? sb.toString() : "null";
	}

	/**
	 * orgId has to be assigned before loadOrgPath, which binds it in its query.
	 */
	public OrgResNode(int orgId, int resId, int confDicInheritStatus, int confOrgInherit){
		super(resId,confDicInheritStatus);
		this.orgId = orgId;
		this.confOrgInherit = confOrgInherit;
		loadOrgPath();
	}

	public OrgResNode(int orgId, int resId) {
		super(resId);
		this.orgId = orgId;
		loadOrgPath();
	}

	/**
	 * Only SQLException is caught here, so other failures propagate out of the constructor after
	 * finally closes dba.
	 */
	private void loadOrgPath() {
		DBAccess dba = new DBAccess();
		try {
			String sql = "SELECT org_path FROM t_org where org_id=?";
			List<Object> params = new ArrayList<Object>();
			params.add(orgId);
			ResultSet rs = dba.executeQuery(sql, params);
			if (rs.next()) {
				orgPath = rs.getString(1);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			dba.close();
		}
	}

	/**
	 * One t_res row with the mapping's deny flag and privilege; orgid is set only by the left-join
	 * queries and type only by queryResWithType, so elsewhere they stay 0.
	 */
	private static class AvailableRes {
		private int id;
		private int orgid;
		private String gradepath;
		private int org_noprivtype;
		private int org_privtype;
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
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		
		public AvailableRes(int id, String gradepath, int org_noprivtype, int org_privtype) {
			this.id = id;
			this.gradepath = gradepath;
			this.org_noprivtype = org_noprivtype;
			this.org_privtype = org_privtype;
		}
		
		public int getOrgid() {
			return orgid;
		}
		public void setOrgid(int orgid) {
			this.orgid = orgid;
		}
		@Override
		public boolean equals(Object obj) {
			if (obj instanceof AvailableRes) {
				return id == ((AvailableRes) obj).getId();
			} else{
				return false;
			}
		}
		@Override
		public int hashCode() {
			return super.hashCode();
		}
	}
	
	/**
	 * Removes the computed ids from the caller's availableIDs in place, then asks
	 * getLeftHasResNodeIds about what remains, skipping that call when nothing is left. Exceptions
	 * are rethrown wrapped in RuntimeException rather than printed.
	 */
	public String getHasResNodeIdStr(List<Integer> availableIDs,int showType) {
		DBAccess dba = null;
		List<Integer> ids = null;
		try {
			dba = new DBAccess();
			ids = getShowTypeIds(showType, dba);
			availableIDs.removeAll(ids);
			if (availableIDs.size() > 0) {
				ids.addAll(getLeftHasResNodeIds(dba, availableIDs,showType));
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			dba.close();
		}
		return listToString(ids);
	}

	/**
	 * The ids from the unpruned grade paths only serve as candidates for the show-leaf lookup;
	 * after applyShowType prunes the list, grade-path ids are recomputed from the survivors and
	 * each survivor's own id is appended without a duplicate check.
	 */
	private List<Integer> getShowTypeIds(int showType, DBAccess dba) throws Exception {
		List<AvailableRes> list = loadAvailable(dba);
		List<String> gradePath = new ArrayList<String>();
		gradePath = addGradePaths(list,gradePath);
		List<Integer> ids = getIdFromList(gradePath);
		
		applyShowType(list, showType, ids,dba);
		
		List<String> returnGradePath = new ArrayList<String>();
		returnGradePath = addGradePaths(list,returnGradePath);
		List<Integer> returnIDs = getIdFromList(returnGradePath);
		
		for (int i = 0; i < list.size(); i++) {
			AvailableRes ar = list.get(i);
			returnIDs.add(ar.getId());
		}
		return returnIDs;
	}

	private List<AvailableRes> loadAvailable(DBAccess dba) throws Exception {
		List<AvailableRes> list = new ArrayList<AvailableRes>();
		list = queryResWithType(dba, list);
		list = filterPrivileges(list);
		return list;
	}

	/**
	 * A showType matching none of the three constants leaves the list as it is, the same as
	 * SHOW_TYPE_ALL.
	 */
	private void applyShowType(List<AvailableRes> list, int showType,
			List<Integer> ids,DBAccess dba) throws Exception {
		if(showType == SHOW_TYPE_ALL){
			// everything is kept
		}else if(showType == SHOW_TYPE_DIC){
			keepFoldersOnly(list);
		}else if(showType == SHOW_TYPE_SELF){
			List<Integer> showIds = queryShowLeafIds(ids, dba);
			removeHiddenUnder(list, showIds);
		}
	}

	private void keepFoldersOnly(List<AvailableRes> list) {
		Iterator<AvailableRes> it = list.iterator();
		while (it.hasNext()) {
			AvailableRes res = it.next();
			if (res.getType() == 256) {
				continue;
			}
			it.remove();
		}
	}

	/**
	 * The ids are joined into the SQL text by listToString rather than bound as parameters.
	 */
	private List<Integer> queryShowLeafIds(List<Integer> ids, DBAccess dba) throws Exception {
		String sql = "select res_id from t_res where res_id in ("
			+ listToString(ids)
			+ ") and res_showleaf=1";
		List<Integer> showIds = new ArrayList<Integer>();
		ResultSet rs = dba.executeQuery(sql);
		while (rs.next()) {
			showIds.add(rs.getInt(1));
		}
		return showIds;
	}

	/**
	 * Segment test: show id 7 removes a type-5 resource at '1,7,12' but keeps a type-256 one there
	 * and leaves '1,17' alone, since '17' is a different segment. Null and 0 entries are skipped.
	 */
	private static void removeHiddenUnder(List<AvailableRes> list, List<Integer> showIds) {
		for (Integer show : showIds) {
			if (show == null || show.intValue() == 0) {
				continue;
			}
			Iterator<AvailableRes> it2 = list.iterator();
			while (it2.hasNext()) {
				AvailableRes res = it2.next();
				if (!new ArrayList<String>(Arrays.asList(res.getGradepath()
								.split(","))).contains(show.toString())) {
					continue;
				}
				if (res.getType() == 256) {
					continue;
				}
				it2.remove();
			}
		}
	}

	
}
