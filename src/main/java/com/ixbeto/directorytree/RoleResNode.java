/*
 * Works out which children of one resource directory a given role may see, by querying t_res and
 * rt_roleres and keeping only rows whose grant passes filterAvailable. getNextNodes picks between
 * two paths using the inherit settings loaded by SingleRightNode. The inherit path reads direct
 * children with this role's own grant. The combined path also reaches through granted descendants
 * and, depending on confRoleInherit, counts the grants of other roles found through rolePath.
 * getHasResNodeIdStr narrows descendants by a show type and returns the child ids as a
 * comma-separated string. Each query opens and closes its own DBAccess, and both constructors
 * query the database before returning.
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

public class RoleResNode extends SingleRightNode{
	/**
	 * Role whose grants are checked; it is also the key loadRolePath uses to read rolePath.
	 */
	private int roleId;
	/**
	 * Chooses whose grants count in loadDicRes, loadDescendantRes and loadLeafRes: 0 means this
	 * role only, 1 adds the role ids listed in rolePath, and 2 adds roles whose role_path starts
	 * with rolePath. It stays 1 when the two-argument constructor is used, and any other value
	 * leaves those queries' text empty.
	 */
	private int confRoleInherit=1;
	/**
	 * Path of roleId read from t_role; stays null if the role has no row.
	 */
	private String rolePath;
	/**
	 * 获取下级节点
	 */

	public List<Integer> getNextNodes(boolean filterHasRes) {
		// Returns ids of the children to show under this node; with filterHasRes set, granted
		// non-directory children are added to the directories.
		return collectIds(filterHasRes);
	}

    private List<Integer> collectIds(boolean filterHasRes) {
        // The system flag is checked first, then this node's own flag, then the ids in its grade
        // path. For example, with the system flag 1, the node flag 0 and two inheritable ids in
        // the path, hasInheritParent returns 2 and the inherit path is taken. Values other than 0
        // and 1 on either flag match no branch and give the empty list.
        List<Integer> nodeId = new ArrayList<Integer>();
        if (getConfDicInheritStatus() == 1) {
            if (getIsinherit() == 1) {
                nodeId = getIdsByInherit(filterHasRes);
            } else if (getIsinherit() == 0) {
                int res = hasInheritParent();
                if (res > 0) {
                    nodeId = getIdsByInherit(filterHasRes);
                } else if (res == 0) {
                    nodeId = this.getCombinedIds(filterHasRes);
                }
            }
        } else if (getConfDicInheritStatus() == 0) {
        	nodeId = this.getCombinedIds(filterHasRes);
        }
        return nodeId;
    }

    private List<Integer> getIdsByInherit(boolean filterHasRes){
        List<Integer> nodeList = new ArrayList<Integer>();
        // A directory with subdirectories always lists its child directories. Leaf resources are
        // added only when filterHasRes is set. A final directory without that flag yields an empty list.
        if (!isFanalDicNode()) {
            List<Integer> ids = getChildRoleResIds();
            if (filterHasRes) {
                ids.addAll(this.getInheritableRoleResIds());
            }
            return ids;
        } else {
            if (filterHasRes) {
                return getInheritableRoleResIds();
            } 
        }
        return nodeList;
    }

    private List<Integer> getChildRoleResIds() {
	    	// Reads the direct child directories and keeps those that pass filterAvailable for
	    	// roleId alone; rolePath roles play no part here. ids is only assigned by the last
	    	// step, so any exception returns the empty starting list.
	    	List<Integer> ids=new ArrayList<Integer>(0);
        DBAccess dba = new DBAccess();
        List<AvailableRes> list=new LinkedList<AvailableRes>();
        try {
        list=loadChildRes(dba,list);
        list=filterAvailable(list);
        ids=appendUniqueIds(list,ids);
        } catch (Exception e) {
            e.printStackTrace();
            return ids;
        }
        finally
        {
	        	dba.close();
	        	dba=null;
        }
        return ids;
    }

    private List<AvailableRes> loadChildRes(DBAccess dba,List<AvailableRes> list) throws Exception {
        String roleSQL = "";
        // This is a left join, so child directories with no grant for this role are also read. Their
        // role and privilege columns come back as SQL NULL, which getInt reads as 0, so
        // filterAvailable then drops them.
        roleSQL="select rtr.role_id roleid,tr.res_id id,tr.res_gradepath path,noprivtype nop,privtype p from t_res tr left join rt_roleres rtr on tr.res_id=rtr.res_id and rtr.role_id=? where tr.res_type=256 AND tr.res_fatherid="+getResId();
        List<Object> params=new ArrayList<Object>();
        params.add(roleId);
        ResultSet roleRS=dba.executeQuery(roleSQL,params);
        while (roleRS.next()) {
        	AvailableRes ar=new AvailableRes(roleRS.getInt("id"),roleRS.getString("path"),roleRS.getInt("nop"),roleRS.getInt("p"));
        	ar.setRoleid(roleRS.getInt("roleid"));
        	list.add(ar);
        }
		return list;
	}

	/**
	 * Removes, in place, every row whose noprivtype is 1 or whose privtype is 0, and returns the
	 * same list. For example nop 0 with p 1 is kept, nop 1 with p 1 is dropped, and nop 0 with p 0
	 * is dropped. Queries that match several roles return one row per grant, so a resource
	 * survives if any one of its rows passes.
	 */
	private static List<AvailableRes> filterAvailable(List<AvailableRes> list) {
		for (Iterator<AvailableRes> it=list.iterator(); it.hasNext();) {
    		AvailableRes res=it.next();
    		if(res.getRole_noprivtype()==1){
    			it.remove();
    		}else{
    			if(res.getRole_privtype()==0){
    				it.remove();
    			}
    		}
    	}
		 return list;
	 }
	 
	 /**
	  * Appends each row's id unless it is already present, keeping first-seen order; this is where
	  * ids repeated across several grant rows collapse to one. contains scans the list, so the
	  * cost grows with the square of the row count.
	  */
	 private static List<Integer> appendUniqueIds(List<AvailableRes> list, List<Integer> ids) {
		for (Iterator<AvailableRes> it=list.iterator(); it.hasNext();) {
            AvailableRes res=it.next();
            int id = res.getId();
            if (!ids.contains(id)) {
                ids.add(id);
            }
        }
		return ids;
	}

	/**
	 * Same flow as getChildRoleResIds, but over the inheritable non-directory children; any
	 * exception yields an empty list.
	 */
	private List<Integer> getInheritableRoleResIds() {
        List<Integer> ids = new ArrayList<Integer>(0);
        DBAccess dba = new DBAccess();
        List<AvailableRes> list = new LinkedList<AvailableRes>();
        try {
            list = loadInheritableChildRes(dba, list);
            list = filterAvailable(list);
            ids = appendUniqueIds(list, ids);
        } catch (Exception e) {
            e.printStackTrace();
            return ids;
        } finally {
            dba.close();
            dba = null;
        }
        return ids;
    }


	private List<AvailableRes> loadInheritableChildRes(DBAccess dba, List<AvailableRes> list) throws Exception {
        String roleSQL = "";
        // Only inheritable children (res_isinherit '1') are read, excluding types 2 and 256, with
        // this role's grant, which filterAvailable then checks.
        roleSQL = "select rtr.role_id roleid,tr.res_id id,tr.res_gradepath path,noprivtype nop,privtype p from t_res tr "
                + "left join rt_roleres rtr on tr.res_id=rtr.res_id and rtr.role_id=? where tr.res_type!=2 "
                + " and tr.res_type!=256 "
                + " AND tr.res_isinherit='1' AND tr.res_fatherid="
                + getResId();
        List<Object> params = new ArrayList<Object>();
        params.add(roleId);
        ResultSet roleRS = dba.executeQuery(roleSQL, params);
        while (roleRS.next()) {
        	AvailableRes ar=new AvailableRes(roleRS.getInt("id"),roleRS.getString("path"),roleRS.getInt("nop"),roleRS.getInt("p"));
        	ar.setRoleid(roleRS.getInt("roleid"));
        	list.add(ar);
        }
        return list;
    }

	/**
	 * Unions three sources: child directories granted directly, children lying on the path to a
	 * granted descendant, and, with filterHasRes, granted non-directory children. The HashSet
	 * drops ids found by more than one source, so the order of the returned list is not defined.
	 */
	private List<Integer> getCombinedIds(boolean filterHasRes) {
        List<Integer> ids1 = getDicRoleIds();
        List<Integer> ids2 = getAllChildDicHasResId();
        if (filterHasRes) {
            ids2.addAll(getLeafRoleIds());
        }
        Set<Integer> set = new HashSet<Integer>(ids1);
        set.addAll(ids2);
        return new ArrayList<Integer>(set);
    }

    /**
     * Child directories granted to this role or to related roles; a failure prints the trace and
     * gives an empty list, so getCombinedIds still uses its other sources.
     */
    private List<Integer> getDicRoleIds() {
        DBAccess dba = new DBAccess();
        List<AvailableRes> list = new LinkedList<AvailableRes>();
        List<Integer> ids = new ArrayList<Integer>();
        try {
            list = loadDicRes(dba, list);
            list = filterAvailable(list);
            ids = appendUniqueIds(list, ids);
        } catch (Exception e) {
            e.printStackTrace();
            return ids;
        }
        finally
        {
            dba.close();
            dba=null;
        }
        return ids;
    }

    private List<AvailableRes> loadDicRes(DBAccess dba, List<AvailableRes> list) throws Exception {
        String roleSQL = "";
        // Each confRoleInherit value builds its own role condition into the text. The inner join
        // returns only resources that have a grant row for a matching role.
        if(getConfRoleInherit()==0){
        	roleSQL = "select tr.res_id id,tr.res_gradepath path,noprivtype nop,privtype p from t_res tr join rt_roleres rtr on tr.res_id=rtr.res_id where tr.res_type=256 "
        		+ "AND tr.res_fatherid=" + getResId()
        		+ " and rtr.role_id=" + roleId;
        }else if(getConfRoleInherit()==1){
        	// rolePath is pasted directly into "in (...)", so it must be a comma-separated list of
        	// integer ids. If loadRolePath found no row it stays null and the SQL fails; the
        	// caller's catch then returns an empty list.
        	roleSQL="select tr.res_id id,tr.res_gradepath path,noprivtype nop,privtype p from t_res tr join rt_roleres rtr on tr.res_id=rtr.res_id where tr.res_type=256 "
                + "AND tr.res_fatherid=" + getResId()
                + " and (rtr.role_id=" + roleId + " or rtr.role_id in (" + rolePath + "))";
        }else if(getConfRoleInherit()==2){
        	// Mode 2 treats rolePath as a text prefix of t_role.role_path rather than as a list of
        	// ids.
        	roleSQL="select tr.res_id id,tr.res_gradepath path,noprivtype nop,privtype p from t_res tr join rt_roleres rtr on tr.res_id=rtr.res_id where tr.res_type=256 "
                + "AND tr.res_fatherid=" + getResId()
                + " and (rtr.role_id=" + roleId + " or rtr.role_id in (select role_id from t_role where role_path like '" + rolePath + "%'))";
        }
        // No parameters are bound here because every value is already part of the SQL text.
        ResultSet roleRS = dba.executeQuery(roleSQL);
        while (roleRS.next()) {
        	AvailableRes ar=new AvailableRes(roleRS.getInt("id"),roleRS.getString("path"),roleRS.getInt("nop"),roleRS.getInt("p"));
        	list.add(ar);
        }
        return list;
    }
	
	/**
	 * 获取其下有本角色可用资源的所有下级节点ID
	 * @return 下级节点Id集合
	 */
	public List<Integer> getAllChildDicHasResId(){
		// Each granted descendant's grade path is reduced to the segment right after this node's
		// id. With resId 5, the paths 1,5,9,12 and 1,5,9,14 both give 9 and 1,5,11 gives 11, so
		// the result is [9, 11].
		List<String> gradepath=getChildGradePaths();
    	return getIdFromList(gradepath);
	}

	private List<String> getChildGradePaths() {
		// Returns an empty list when any step throws, which makes getAllChildDicHasResId empty
		// too.
		DBAccess dba = new DBAccess();
        List<AvailableRes> list = new LinkedList<AvailableRes>();
        List<String> gradePath = new ArrayList<String>();
        try {
            list = loadDescendantRes(dba, list);
            list = filterAvailable(list);
            gradePath = appendGradePaths(list, gradePath);
        } catch (Exception e) {
            e.printStackTrace();
            return gradePath;
        }
        finally
        {
            dba.close();
            dba=null;
        }
        return gradePath;
    }

    private List<AvailableRes> loadDescendantRes(DBAccess dba, List<AvailableRes> list) throws Exception {
        String roleSQL = "";
        // descendants: grade paths that hold this node's id as a whole segment before the last
        List<Object> params = new ArrayList<Object>();
        // These fill the two placeholders in the grade path test; with resId 5 they are 5,% and
        // %,5,%. Role ids go into the text, so the list holds only these two.
        params.add(getResId() + ",%");
        params.add("%," + getResId() + ",%");
        // Directories and non-directories are both read, since only type 2 is excluded. The type
        // is kept on each row so applyShowType can filter by it.
        if(getConfRoleInherit()==0){
        	roleSQL = "select tr.res_id id,tr.res_type type,tr.res_gradepath path,noprivtype nop,privtype p from t_res tr join rt_roleres rtr on tr.res_id=rtr.res_id where tr.res_type!=2 "
        		+ " AND (tr.res_gradepath like ? or tr.res_gradepath like ?)"
        		+ " and rtr.role_id=" + roleId;
        }else if(getConfRoleInherit()==1){
        	roleSQL="select tr.res_id id,tr.res_type type,tr.res_gradepath path,noprivtype nop,privtype p from t_res tr join rt_roleres rtr on tr.res_id=rtr.res_id where tr.res_type!=2 "
                + " AND (tr.res_gradepath like ? or tr.res_gradepath like ?)"
                + " and (rtr.role_id=" + roleId + " or rtr.role_id in (" + rolePath + "))";
        }else if(getConfRoleInherit()==2){
        	roleSQL="select tr.res_id id,tr.res_type type,tr.res_gradepath path,noprivtype nop,privtype p from t_res tr join rt_roleres rtr on tr.res_id=rtr.res_id where tr.res_type!=2 "
                + " AND (tr.res_gradepath like ? or tr.res_gradepath like ?)"
                + " and (rtr.role_id=" + roleId + " or rtr.role_id in (select role_id from t_role where role_path like '" + rolePath + "%'))";
        }
        ResultSet roleRS = dba.executeQuery(roleSQL, params);
        while (roleRS.next()) {
        	AvailableRes ar=new AvailableRes(roleRS.getInt("id"),roleRS.getString("path"),roleRS.getInt("nop"),roleRS.getInt("p"));
        	ar.setType(roleRS.getInt("type"));
        	list.add(ar);
        }
        return list;
    }
    

    /**
     * Collects distinct grade paths in first-seen order; a null path is kept once, but
     * getIdFromList skips it.
     */
    private static List<String> appendGradePaths(List<AvailableRes> list, List<String> gradePath) {
        for (Iterator<AvailableRes> it=list.iterator(); it.hasNext();) {
        	AvailableRes res=it.next();
            String gp=res.getGradepath();
            if(!gradePath.contains(gp)){
            	gradePath.add(gp);
            }
        }
    	return gradePath;
	}
    
	public int getRoleId() {
		return roleId;
	}
	public void setRoleId(int roleId) {
		this.roleId = roleId;
	}
	public int getConfRoleInherit() {
		return confRoleInherit;
	}
	public void setConfRoleInherit(int confRoleInherit) {
		this.confRoleInherit = confRoleInherit;
	}
    public String getRolePath() {
		return rolePath;
	}
	public void setRolePath(String rolePath) {
		this.rolePath = rolePath;
	}
	/**
	 * The base constructor loads the resource's inherit flag and grade path first; roleId is then
	 * assigned before loadRolePath because that query is keyed on it.
	 */
	public RoleResNode(int roleId,int resId,int confDicInheritStatus,int confRoleInherit){
		super(resId,confDicInheritStatus);
		this.roleId=roleId;
		this.confRoleInherit=confRoleInherit;
		loadRolePath();
	}
    /**
     * Leaves confRoleInherit at 1 and the base class's system inherit flag at its default.
     */
    public RoleResNode(int roleId,int resId){
		super(resId);
		this.roleId=roleId;
		loadRolePath();
	}
    
    /**
     * Stores role_path from the first matching row; with no row, or on SQLException, rolePath
     * keeps its current value, which is null right after construction.
     */
    private void loadRolePath(){
    	DBAccess dba=new DBAccess();
        try {
            String sql="SELECT role_path FROM t_role where role_id=?";
            List<Object> params=new ArrayList<Object>();
            params.add(roleId);
            ResultSet rs=dba.executeQuery(sql,params);
            if(rs.next()){
            	rolePath=rs.getString(1);
            }
        }catch(SQLException e){
        	e.printStackTrace();
        }
        finally
        {
            dba.close();
            dba=null;
        }
    }

    /**
     * Granted direct children that are neither directories (256) nor type 2; only getCombinedIds
     * calls this, and only when filterHasRes is set.
     */
    private List<Integer> getLeafRoleIds() {
    	List<Integer> ids=new ArrayList<Integer>(0);
        DBAccess dba = new DBAccess();
        List<AvailableRes> list=new LinkedList<AvailableRes>();
        try {
        list=loadLeafRes(dba,list);
        list=filterAvailable(list);
        ids=appendUniqueIds(list,ids);
        } catch (Exception e) {
            e.printStackTrace();
            return ids;
        }
        finally
        {
        	dba.close();
        	dba=null;
        }
        return ids;
    }

    private List<AvailableRes> loadLeafRes(DBAccess dba, List<AvailableRes> list) throws Exception {
        String roleSQL = "";
        // Uses the same three role modes as loadDicRes, but over non-directory children instead of
        // directories.
        if (getConfRoleInherit() == 0) {
            roleSQL = "select tr.res_id id,tr.res_gradepath path,noprivtype nop,privtype p from t_res tr join rt_roleres rtr on tr.res_id=rtr.res_id"
                + " where tr.res_type!=2 " + " and tr.res_type!=256 "
                + " AND tr.res_fatherid="
                + getResId() + " and rtr.role_id=" + roleId;
        } else if (getConfRoleInherit() == 1) {
            roleSQL = "select tr.res_id id,tr.res_gradepath path,noprivtype nop,privtype p from t_res tr join rt_roleres rtr on tr.res_id=rtr.res_id"
                + " where tr.res_type!=2 " + " and tr.res_type!=256 "
                + " AND tr.res_fatherid="
                + getResId() + " and (rtr.role_id=" + roleId + " or rtr.role_id in (" + rolePath + "))";
        } else if (getConfRoleInherit() == 2) {
            roleSQL = "select tr.res_id id,tr.res_gradepath path,noprivtype nop,privtype p from t_res tr join rt_roleres rtr on tr.res_id=rtr.res_id"
                + " where tr.res_type!=2 " + " and tr.res_type!=256 "
                + " AND tr.res_fatherid="
                + getResId() + " and (rtr.role_id=" + roleId + " or rtr.role_id in (select role_id from t_role where role_path like '" + rolePath + "%'))";
        }
        ResultSet roleRS = dba.executeQuery(roleSQL);
        while (roleRS.next()) {
            AvailableRes ar = new AvailableRes(roleRS.getInt("id"),
                    roleRS.getString("path"), roleRS.getInt("nop"), roleRS
                    .getInt("p"));
            list.add(ar);
        }
        return list;
    }
    
    /**
     * Holds one query row. type is set only by loadDescendantRes and roleid only by the two
     * left-join loaders, so for rows from other loaders they stay 0.
     */
    private static class AvailableRes{
    	private int id;
    	private int roleid;
    	private String gradepath;
    	private int role_noprivtype;
    	private int role_privtype;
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
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public AvailableRes(int id,String gradepath,int role_noprivtype,int role_privtype){
			this.id=id;
			this.gradepath=gradepath;
			this.role_noprivtype=role_noprivtype;
			this.role_privtype=role_privtype;
		}
		public int getRoleid() {
			return roleid;
		}
		public void setRoleid(int roleid) {
			this.roleid = roleid;
		}
		
		/**
		 * Equality looks only at id.
		 */
		public boolean equals(Object obj){
    		if(obj instanceof AvailableRes){
    			return this.id==((AvailableRes)obj).getId();
    		}
    		return false;
    	}
		
		public int hashCode(){
			return super.hashCode();
		}
    }
    
    /**
	 * 获取含有可用资源的下级权限目录ID串
	 * @param availableIDs 可用ID集合
	 * @param showType 显示方式
	 */
	public String getHasResNodeIdStr(List<Integer> availableIDs, int showType) {
        // First takes the children reached through granted descendants, then adds those
        // caller-supplied available ids, not already found, that are inheritable and have a
        // qualifying child. availableIDs is changed in place by removeAll. Failures are rethrown
        // as RuntimeException, unlike the other query methods here, and an empty result comes back
        // as ''.
        DBAccess dba = null;
        List<Integer> ids = null;
        try {
            dba = new DBAccess();
            ids = getShowIds(showType, dba);
            availableIDs.removeAll(ids);
            if (availableIDs.size() > 0) {
                ids.addAll(getLeftHasResNodeIds(dba, availableIDs, showType));
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            dba.close();
        }
        return listToString(ids);
    }

	private List<Integer> getShowIds(int showType, DBAccess dba)
			throws Exception {
		// Child ids are computed twice. The first pass, before applyShowType, gives the ids that
		// SHOW_TYPE_SELF checks for res_showleaf. The second pass, on the filtered rows, is what
		// is returned. For example, with resId 5 and SHOW_TYPE_DIC, a granted leaf at 1,5,9,12
		// yields child 9 in the first pass only.
		List<AvailableRes> list = loadAvailableRes(dba);
		List<String> gradePath = new ArrayList<String>();
		gradePath = this.appendGradePaths(list, gradePath);
		List<Integer> ids = getIdFromList(gradePath);
        applyShowType(list, showType, ids, dba);
        List<String> returnGradePath = new ArrayList<String>();
        returnGradePath = this.appendGradePaths(list, returnGradePath);
        List<Integer> returnIDs = getIdFromList(returnGradePath);
        return returnIDs;
	}

	private List<AvailableRes> loadAvailableRes(DBAccess dba) throws Exception{
		List<AvailableRes> list = new ArrayList<AvailableRes>();
		list = loadDescendantRes(dba, list);
	    list = filterAvailable(list);
		return list;
	}

	private void applyShowType(List<AvailableRes> list, int showType,
			List<Integer> ids, DBAccess dba) throws Exception {
		// SHOW_TYPE_ALL keeps every row; a show type other than the three constants does the same,
		// since no branch matches.
		if (showType == SHOW_TYPE_ALL) {

        } else if (showType == SHOW_TYPE_DIC) {
        	this.keepDicOnly(list);
        } else if (showType == SHOW_TYPE_SELF) {
        	// For children flagged res_showleaf=1, non-directory rows under them are dropped, so
        	// only directory rows can still make such a child appear.
        	List<Integer> showIds = querySelfShowIds(ids, dba);
        	this.removeShownChildren(list, showIds);
        }
	}

	/**
	 * Keeps only directory rows (type 256), removing the others in place.
	 */
	private void keepDicOnly(List<AvailableRes> list) {
        for (Iterator<AvailableRes> it=list.iterator(); it.hasNext();) {
        	AvailableRes res=it.next();
            if (res.getType() != 256) {
                it.remove();
            }
        }
	}

	private List<Integer> querySelfShowIds(List<Integer> ids, DBAccess dba) throws Exception {
	    // An empty ids list turns into '' through listToString, so the in clause still has one
	    // element.
	    String sql = "select res_id from t_res where res_id in (" + listToString(ids) + ") and res_showleaf=1";
	    List<Integer> showIds = new ArrayList<Integer>();
	    ResultSet rs = dba.executeQuery(sql);
	    while (rs.next()) {
	    	showIds.add(rs.getInt(1));
	    }
	    return showIds;
	}

	private void removeShownChildren(List<AvailableRes> list,
			List<Integer> showIds) {
		  // For each show id, drops non-directory rows whose grade path holds that id as a whole
		  // segment. Splitting on commas means 9 matches the segment 9 but not 19. Null and 0
		  // entries are skipped.
		  for (Iterator<Integer> it1 = showIds.iterator(); it1.hasNext(); ) {
              Integer show = it1.next();
              if (show == null || show == 0) {
                  continue;
              }
              for (Iterator<AvailableRes> it2 = list.iterator(); it2.hasNext(); ) {
            	  AvailableRes res = it2.next();
                  List<String> gPathList = new ArrayList<String>(Arrays.asList(res.getGradepath().split(",")));
                  if (gPathList.contains(show.toString())) {
                      if (res.getType() != 256) {
                          it2.remove();
                      }
                  }
              }
          }
		
	}

}
