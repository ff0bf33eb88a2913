/*
 * Base for a node in the resource directory tree: it holds one t_res id and reads that row's
 * inherit flag and grade path when constructed. It offers queries that subclasses combine: whether
 * the node has child directories, how many ids in its grade path are inheritable, and which
 * inheritable ids have children of a given show type. Grade paths are comma-separated id lists,
 * and getIdFromList and listToString convert between these and lists of ids. Every query opens and
 * closes its own DBAccess, except getLeftHasResNodeIds, which uses the caller's.
 */
package com.ixbeto.directorytree;

import com.ixbeto.mis2.util.DBAccess;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class SingleRightNode {
	/**
	 * Show types: 1 counts all children, 2 counts directories only, and 3 decides per parent from
	 * res_showleaf.
	 */
	public static final int SHOW_TYPE_ALL = 1;
    public static final int SHOW_TYPE_DIC = 2;
    public static final int SHOW_TYPE_SELF = 3;
	private int resId;
	private int confDicInheritStatus=1;		//系统参数，权限目录是否默认继承
	private int isinherit;	//该权限节点在数据库中是否默认继承
	/**
	 * Comma-separated id path from res_gradepath; null until loadResInfo finds a row.
	 */
	private String gradepath;
	
	/**
	 * If several distinct rows come back, the last one wins. A null or empty flag leaves isinherit
	 * at 0. A non-numeric flag throws NumberFormatException out of the constructor, while an
	 * SQLException is only printed.
	 */
	private void loadResInfo(){
		DBAccess dba = new DBAccess();
        try {
        	String sql="SELECT DISTINCT tr.res_isinherit,tr.res_gradepath FROM t_res tr WHERE tr.res_id=?";
        	List<Object> params = new ArrayList<Object>();
        	params.add(resId);
			ResultSet rs=dba.executeQuery(sql,params);
			while(rs.next()){
				String isinherit=rs.getString(1);
                if(isinherit!=null&&!"".equals(isinherit)){
                    this.setIsinherit(Integer.parseInt(isinherit));
                }
				this.setGradepath(rs.getString(2));
			}
		} 
        catch(SQLException e){
        	e.printStackTrace();
        }
        finally
        {
	        	dba.close();
	        	dba=null;
        }
	}
	
	/**
	 * 判断该权限目录之下是否有权限目录
	 * @return true没有子目录，false有子目录
	 */
	protected boolean isFanalDicNode(){
		// A query failure or a missing row falls through to true, so the node is then treated as
		// having no child directories.
		DBAccess dba=new DBAccess();
        try {
            String sql="SELECT count(*) n FROM t_res WHERE res_fatherid=? AND res_type=256";
            List<Integer> params = new ArrayList<Integer>();
            params.add(this.getResId());
			ResultSet rs=dba.executeQuery(sql,params);
			if(rs.next()){
                return rs.getInt("n") == 0;
			}
		}catch(SQLException e){
			e.printStackTrace();
		}
		finally
		{
            dba.close();
            dba=null;
		}
		return true;
	}
	/**
	 * 权限节点的所有祖宗节点中是否有节点是默认继承的，如果有则本节点默认继承
	 * @return 0表示没有，如果有返回继承的节点数
	 */
	protected int hasInheritParent(){
		// The grade path goes into the in clause as it is, so it must be a list of integer ids. A
		// null or empty path returns 0 without a query, and a failure also gives 0.
		DBAccess dba=null;
        if(this.getGradepath()==null||"".equals(this.getGradepath())){
            return 0;
        }
        try {
            dba=new DBAccess();
            String sql="SELECT count(*) n FROM t_res WHERE res_isinherit='1' AND res_id IN ("+this.getGradepath()+")";
			ResultSet rs=dba.executeQuery(sql);
			if(rs.next()){
                return rs.getInt("n");
			}
		}catch(SQLException e){
			e.printStackTrace();
		}
		finally
		{
            dba.close();
            dba=null;
		}
		return 0;
	}
	
	/**
	 * 
	 * @param gradepath
	 * @return 下级节点Id集合
	 */
    protected List<Integer> getIdFromList(List<String> gradepath) {
        // The TreeSet makes the result unique and ascending. The loop stops one short of the end
        // because a match needs a following segment: with resId 5, 1,5,9 gives 9 while 1,5 gives
        // nothing.
        Set<Integer> set = new TreeSet<Integer>();
        for (String path : gradepath) {
            if (path == null || "".equals(path)) {
                continue;
            }
            String[] ids = path.split(",");
            for (int i = 0; i < ids.length - 1; i++) {
                if (ids[i].equals(getResId() + "")) {
                    set.add(Integer.parseInt(ids[i + 1]));
                }
            }
        }
        return new ArrayList<Integer>(set);
    }
    
    protected String listToString(List<Integer> ids){
    	// An empty list becomes '' so that an in clause built from it keeps one element; otherwise
    	// [3, 7] becomes 3,7.
    	if(ids.size()==0){
    		return "''";
    	}
    	String s="";
    	for(int i=0;i<ids.size();i++){
    		s+=ids.get(i)+",";
    	}
    	s=s.substring(0,s.lastIndexOf(","));
    	return s;
    }
    
    protected List<Integer> getLeftHasResNodeIds(DBAccess dba, List<Integer> availableIDs, int showType) throws SQLException {
        // Returns the available ids that are inheritable and have at least one child of the wanted
        // kind. For SHOW_TYPE_ALL that is a directory or an inheritable non-directory, and for
        // SHOW_TYPE_DIC a directory only. SHOW_TYPE_SELF uses the first rule when the parent has
        // res_showleaf=1 and the second otherwise. Outside the union, each matching child gives
        // one row, so an id can repeat.
        List<Integer> ids = new ArrayList<Integer>();
        String sql = null;
        if (showType == SHOW_TYPE_ALL) {
            sql = new StringBuilder().append("select res_fatherid from t_res where res_fatherid in ")
                    .append("(select res_id from t_res where res_id in(").append(listToString(availableIDs)).append(") and res_isinherit='1') ")
                    .append("and (res_type=256 or res_type!=256 and res_isinherit='1')")
                    .toString();
        } else if (showType == SHOW_TYPE_DIC) {
            sql = new StringBuilder().append("select res_fatherid from t_res where res_fatherid in ")
                    .append("(select res_id from t_res where res_id in(").append(listToString(availableIDs)).append(") and res_isinherit='1') ")
                    .append("and res_type=256")
                    .toString();
        } else if (showType == SHOW_TYPE_SELF) {
            sql = new StringBuilder().append("(select res_fatherid from t_res where res_fatherid in ")
                    .append("(select res_id from t_res where res_id in(").append(listToString(availableIDs)).append(") and res_isinherit='1' and res_showleaf=1) ")
                    .append("and ( res_type=256 or res_type!=256 and res_isinherit='1') )")
                    .append("union ")
                    .append("(select res_fatherid from t_res ")
                    .append("where res_fatherid in (select res_id from t_res where res_id in(").append(listToString(availableIDs)).append(") and res_isinherit='1' and res_showleaf!=1) ")
                    .append("and res_type=256 )")
                    .toString();
        }
        ResultSet rs = dba.executeQuery(sql);
        while (rs.next()) {
            ids.add(rs.getInt(1));
        }
        return ids;
    }
    
    
    public int getResId() {
		return resId;
	}
	public void setResId(int resId) {
		this.resId = resId;
	}
	public int getConfDicInheritStatus() {
		return confDicInheritStatus;
	}
	public void setConfDicInheritStatus(int confDicInheritStatus) {
		this.confDicInheritStatus = confDicInheritStatus;
	}
	public int getIsinherit() {
		return isinherit;
	}
	public void setIsinherit(int isinherit) {
		this.isinherit = isinherit;
	}
	public String getGradepath() {
		return gradepath;
	}
	public void setGradepath(String gradepath) {
		this.gradepath = gradepath;
	}
	/**
	 * Both loading constructors read the t_res row at once, so resId is assigned before
	 * loadResInfo runs.
	 */
	public SingleRightNode(int resId,int confDicInheritStatus){
		this.resId=resId;
		this.confDicInheritStatus=confDicInheritStatus;
		loadResInfo();
	}
	public SingleRightNode(int resId){
		this.resId=resId;
		loadResInfo();
	}

	/**
	 * Loads nothing: resId stays 0, gradepath stays null and the flags keep their defaults.
	 */
	public SingleRightNode() {
	}
}
