/*
 * Works out which child resource ids under one tree node a given user may see, by querying t_res
 * and rt_userres through DBAccess. getNextNodes is the entry point: the user "root" gets every
 * direct child, and any other user gets the union of children they created and ids chosen by the
 * node's inheritance settings. Each query helper opens its own DBAccess, closes it in finally, and
 * prints rather than rethrows a failure, so a failed query yields a partial or empty list. Query
 * rows become AvailableRes objects, which filterAvailable prunes by their privilege flags before
 * ids or grade paths are collected. getHasResNodeIdStr reuses the grade-path query to build a
 * string of ids filtered by a show type.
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

public class UserResNode extends SingleRightNode{
	/**
	 * Put into SQL either as a bound parameter or inside quotes after escapeSql; the value "root"
	 * switches several methods to unrestricted behaviour.
	 */
	private String userId;
	/**
	 * When queryLeaf is true, every child type except 2 qualifies; when false, only type 256
	 * children do. Because of the set-based merge, the result's order is unspecified.
	 */
	public List<Integer> getNextNodes(boolean queryLeaf) {
		if("root".equals(userId)){
			return this.getRootChildIds(queryLeaf);
		}
		List<Integer> userCreateNode = this.getUserCreatedIds(queryLeaf);
		List<Integer> generalNodeId = this.getInheritedIds(queryLeaf);
		return this.mergeIds(generalNodeId,userCreateNode);
		
	}
	/**
	 * Drops duplicates and loses order; for example [3,5] and [5,7] become the three ids 3, 5 and
	 * 7 in HashSet order.
	 */
	private List<Integer> mergeIds(List<Integer> list1,List<Integer> list2){
		Set<Integer> set=new HashSet<Integer>();
		set.addAll(list1);
		set.addAll(list2);
		return new ArrayList<Integer>(set);
	}
	
	/**
	 * 转义SQL字符串字面量中的单引号
	 */
	private static String escapeSql(String value){
		// Doubles each single quote, so a'b becomes a''b; null is returned as null, and
		// concatenation then writes the text null into the SQL.
		return value==null?null:value.replace("'", "''");
	}
	
	private List<Integer> getRootChildIds(boolean queryLeaf){
		List<Integer> ids=new ArrayList<Integer>();
		DBAccess dba=new DBAccess();
		try {
			String sql=null;
			if(queryLeaf){
				// Both branches query only direct children of this node, with no per-user check.
				sql="select res_id from t_res where res_fatherid="+this.getResId()+" and res_type!=2 ";
			}else{
				sql="select res_id from t_res where res_fatherid="+this.getResId()+" and res_type=256";
			}
			ResultSet rs=dba.executeQuery(sql);
			while(rs.next()){
				ids.add(rs.getInt(1));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}finally{
			dba.close();
		}
		return ids;
	}
	
	/**
	 * 用户自建的
	 */
	private List<Integer> getUserCreatedIds(boolean queryLeaf){
		List<Integer> ids=new ArrayList<Integer>();
		DBAccess dba=new DBAccess();
		try {
			String sql=null;
			if(queryLeaf){
				sql="select res_id from t_res where res_fatherid="+this.getResId()+" and res_type!=2  and res_creator='"+escapeSql(userId)+"'";
			}else{
				sql="select res_id from t_res where res_fatherid="+this.getResId()+" and res_type=256 and res_creator='"+escapeSql(userId)+"'";
			}
			ResultSet rs=dba.executeQuery(sql);
			while(rs.next()){
				ids.add(rs.getInt(1));
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}finally{
			dba.close();
		}
		return ids;
	}
	
	/**
	 * 继承自父节点的
	 */
	private List<Integer> getInheritedIds(boolean queryLeaf){
		List<Integer> nodeId=new ArrayList<Integer>();
		// Status 1 with isinherit 1, or with isinherit 0 and a positive hasInheritParent, takes
		// the dictionary-children path; status 1 with isinherit 0 and hasInheritParent 0, or
		// status 0, takes the combined path; any other value returns the empty list.
		if(this.getConfDicInheritStatus()==1){			
			if(this.getIsinherit()==1){
				nodeId=getDicChildIds(queryLeaf);
			}else if (this.getIsinherit()==0){
				int res=this.hasInheritParent();
				if(res>0){
					nodeId=getDicChildIds(queryLeaf);
				}else if(res==0){
					nodeId=this.getCombinedIds(queryLeaf);
				}
			}
		}else if(this.getConfDicInheritStatus()==0){
			nodeId=this.getCombinedIds(queryLeaf);
		}
		return nodeId;
	}
	/**
	 * 可用的子节点
	 */
	private List<Integer> getDicChildIds(boolean queryLeaf){
		List<Integer> nodeList=new ArrayList<Integer>();
		// A node that is not final contributes its available type 256 children, plus inheritable
		// leaves when queryLeaf is set; a final node contributes only inheritable leaves, and only
		// when queryLeaf is set.
		if(!this.isFanalDicNode()){
			List<Integer> ids=this.getAvailableChildIds();
			if(queryLeaf){
				// Returns a fresh list from getAvailableChildIds, so appending to it is allowed.
				ids.addAll(this.getInheritedChildIds());
			}
			return ids;
		}
		if (queryLeaf) {
			return this.getInheritedChildIds();
		}
		return nodeList;
		
	}

	/**
	 * 获取可用的子节点Id
	 */
	private List<Integer> getAvailableChildIds(){
		List<Integer> ids=new ArrayList<Integer>(0);
		DBAccess dba=new DBAccess();
		List<AvailableRes> list=new LinkedList<AvailableRes>();
		try {
			// Fill, filter and collect must run in this order; if filling throws, ids stays the
			// initial empty list.
			list=this.fillAvailableList(dba, list);
			list=this.filterAvailable(list);
			ids=collectIds(list, ids);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			dba.close();
		}
		return ids;
	}

	
	/**
	 * 获取可用的数据列表
	 */
	private List<AvailableRes> fillAvailableList(DBAccess dba,List<AvailableRes> list) throws Exception{
		// The left join keeps every type 256 child even when the user has no rt_userres row; JDBC
		// getInt returns 0 for SQL NULL, so a null privtype makes filterAvailable drop that row.
		String userSQL="select rtu.user_id userid,tr.res_id id,tr.res_gradepath path,noprivtype nop,privtype p from t_res tr left join rt_userres rtu on tr.res_id=rtu.res_id and rtu.user_id=? where tr.res_type=256 AND tr.res_fatherid="+this.getResId();
		List<Object> params=new ArrayList<Object>();
		params.add(userId);
		ResultSet userRS=dba.executeQuery(userSQL,params);
		while(userRS.next()){
			AvailableRes ar=new AvailableRes(userRS.getInt("id"), userRS.getString("path"), userRS.getInt("nop"), userRS.getInt("p"));
			ar.setUserid(userRS.getString("userid"));
			list.add(ar);
		}
		return list;
	}
	
	/**
	 * 过滤可用数据
	 */
	private List<AvailableRes> filterAvailable(List<AvailableRes> list){
		// Mutates the given list in place and returns the same list.
		Iterator<AvailableRes> it=list.iterator();
		while(it.hasNext()){
			AvailableRes res = it.next();
			// A row is kept only if noprivtype is not 1 and privtype is not 0; for example (0,31)
			// stays, (1,31) and (0,0) go.
			if(res.getUser_noprivtype()==1){
				it.remove();
			}else{
				if(res.getUser_privtype()==0){
					it.remove();
				}
			}
		}
		return list;		
		
	}
	
	/**
	 * 收集Id
	 */
	private static  List<Integer> collectIds(List<AvailableRes> list,List<Integer> ids){
		Iterator<AvailableRes> it=list.iterator();
		while(it.hasNext()){
			AvailableRes res = it.next();
			int id=res.getId();
			// List.contains is a linear scan, so deduplication is quadratic but keeps first-seen
			// order.
			if(!ids.contains(id)){
				ids.add(id);
			}
		}
		return ids;		
		
	}
	
	/**
	 * 根据所给节点ID(resId)查询可以使用的继承自resId的资源ID
	 */
	private List<Integer> getInheritedChildIds(){
		List<Integer> ids=new ArrayList<Integer>(0);
		DBAccess dba=new DBAccess();
		List<AvailableRes> list=new LinkedList<AvailableRes>();
		try {
			list=fillInheritedList(dba,list);
			list=this.filterAvailable(list);
			ids=collectIds(list, ids);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			dba.close();
		}
		return ids;
	}
	
	/**
	 * 获取可继承的列表
	 */
	private List<AvailableRes> fillInheritedList(DBAccess dba,List<AvailableRes> list) throws Exception{
		// Only direct children that are neither type 2 nor type 256 and are marked res_isinherit
		// '1' are read.
		String userSQL="select rtu.user_id userid,tr.res_id id,tr.res_gradepath path,noprivtype nop,privtype p from t_res tr left join rt_userres rtu on tr.res_id=rtu.res_id and rtu.user_id=? where tr.res_type!=2  and tr.res_type!=256  AND tr.res_isinherit='1' AND tr.res_fatherid="+this.getResId();
		List<Object> params=new ArrayList<Object>();
		params.add(userId);
		ResultSet userRS=dba.executeQuery(userSQL,params);
		while(userRS.next()){
			AvailableRes ar=new AvailableRes(userRS.getInt("id"), userRS.getString("path"), userRS.getInt("nop"), userRS.getInt("p"));
			ar.setUserid(userRS.getString("userid"));
			list.add(ar);
		}
		return list;
	}
	
	/**
	 * 获取combined的叶子节点的ids并排除权限不可用的
	 */
	private List<Integer> getCombinedIds(boolean queryLeaf){
		// Unions user-linked dictionary children, ids derived from descendant grade paths and,
		// when queryLeaf is set, user-linked leaves.
		List<Integer> ids1=this.getUserDicIds();
		List<Integer> ids2=this.getIdsFromGradePaths();
		if(queryLeaf){
			// getIdFromList returns this list, so it is extended in place before the set union.
			ids2.addAll(this.getUserLeafIds());
		}
		Set<Integer> set=new HashSet<Integer>(ids1);
		set.addAll(ids2);
		return new ArrayList<Integer>(set);
	}
	
	/**
	 * 获取当前用户关联的子字典节点
	 */
	private List<Integer> getUserDicIds(){
		DBAccess dba=new DBAccess();
		List<AvailableRes> list=new LinkedList<AvailableRes>();
		List<Integer> ids=new ArrayList<Integer>();
		try {
			list=fillUserDicList(dba,list);
			list=filterAvailable(list);
			ids=collectIds(list, ids);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			dba.close();
		}
		return ids;
	}
	
	/**
	 * 获取当前用户关联的子字典节点构造可用列表
	 */
	private List<AvailableRes> fillUserDicList(DBAccess dba,List<AvailableRes> list) throws Exception{
		// The inner join limits rows to type 256 children that have an rt_userres row for this
		// user.
		String userSQL="select tr.res_id id,tr.res_gradepath path,noprivtype nop,privtype p from t_res tr join rt_userres rtu on tr.res_id=rtu.res_id where tr.res_type=256 AND tr.res_fatherid="+this.getResId()+" and rtu.user_id='"+escapeSql(this.userId)+"'";
		ResultSet userRS=dba.executeQuery(userSQL);
		while(userRS.next()){
			AvailableRes ar=new AvailableRes(userRS.getInt("id"), userRS.getString("path"), userRS.getInt("nop"), userRS.getInt("p"));
			list.add(ar);
		}
		return list;
	}
	
	/**
	 * 通过路径获取Ids
	 */
	private List<Integer> getIdsFromGradePaths(){
		List<String> gradepath=this.getGradePaths();
		return this.getIdFromList(gradepath);
	}

	/**
	 * 查询当前用户关联的叶子结点中节点路径中是本节点的
	 */
	private List<Integer> getUserLeafIds(){
		List<Integer> ids=new ArrayList<Integer>(0);
		DBAccess dba=new DBAccess();
		List<AvailableRes> list=new LinkedList<AvailableRes>();
		try {
			list=fillUserLeafList(dba, list);
			list=this.filterAvailable(list);
			ids=collectIds(list, ids);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			dba.close();
		}
		return ids;
	}
	
	/**
	 * 查询当前用户关联的叶子结点构建可用列表
	 */
	private List<AvailableRes> fillUserLeafList(DBAccess dba,List<AvailableRes> list) throws Exception{
		// Same join as fillUserDicList, but for direct children that are neither type 2 nor type
		// 256.
		String userSQL="select tr.res_id id,tr.res_gradepath path,noprivtype nop,privtype p from t_res tr join rt_userres rtu on tr.res_id=rtu.res_id where tr.res_type!=2  and tr.res_type!=256  AND tr.res_fatherid="+this.getResId()+" and rtu.user_id='"+escapeSql(this.userId)+"'";
		ResultSet userRS=dba.executeQuery(userSQL);
		while(userRS.next()){
			AvailableRes ar=new AvailableRes(userRS.getInt("id"), userRS.getString("path"), userRS.getInt("nop"), userRS.getInt("p"));
			list.add(ar);
		}
		return list;
	}
	
	/**
	 * 获取当前用户在本节点之下可用资源的路径
	 */
	private List<String> getGradePaths(){
		DBAccess dba=new DBAccess();
		List<AvailableRes> list=new LinkedList<AvailableRes>();
		List<String> gradePath=new ArrayList<String>();
		try {
			list=fillGradePathList(dba, list);
			list=this.filterAvailable(list);
			gradePath=collectGradePaths(list, gradePath);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			dba.close();
		}
		return gradePath;
	}
	
	private List<AvailableRes> fillGradePathList(DBAccess dba,List<AvailableRes> list) throws Exception{
		// Searches the whole subtree by grade path rather than only direct children, restricted to
		// resources linked to the user.
		String userSQL="select tr.res_id id,tr.res_type type,tr.res_creator creator,tr.res_gradepath path,noprivtype nop,privtype p from t_res tr join rt_userres rtu on tr.res_id=rtu.res_id where tr.res_type!=2  AND (tr.res_gradepath like ? or tr.res_gradepath like ?) and rtu.user_id='"+escapeSql(this.userId)+"'";		
		//子孙节点：路径中本节点id为末段之前的一整段
		List<Object> params=new ArrayList<Object>();
		// With resId 12, "12,40" matches the first pattern and "1,12,40" the second, while
		// "112,40" and "1,12" match neither.
		params.add(this.getResId()+",%");
		params.add("%,"+this.getResId()+",%");
		ResultSet userRS=dba.executeQuery(userSQL,params);
		while(userRS.next()){
			AvailableRes ar=new AvailableRes(userRS.getInt("id"), userRS.getString("path"), userRS.getInt("nop"), userRS.getInt("p"));
			ar.setType(userRS.getInt("type"));
			// The root user or the resource's creator get noprivtype 0 and privtype 31, so
			// filterAvailable always keeps these rows.
			if("root".equals(this.userId)||userId.equals(userRS.getString("creator"))){
				ar.setUser_noprivtype(0);
				ar.setUser_privtype(31);
			}
			list.add(ar);
		}
		return list;
	}
	
	/**
	 * Deduplicates grade paths, keeping their first-seen order.
	 */
	private static  List<String> collectGradePaths(List<AvailableRes> list,List<String> gradePath){
		Iterator<AvailableRes> it=list.iterator();
		while(it.hasNext()){
			AvailableRes res = it.next();
			String gp=res.getGradepath();
			if(!gradePath.contains(gp)){
				gradePath.add(gp);
			}
		}
		return gradePath;		
		
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	/**
	 * Leaves confDicInheritStatus to the single-argument superclass constructor.
	 */
	public UserResNode(String userId,int resId){
		super(resId);
		this.userId=userId;
	}
	public UserResNode(String userId,int resId,int confDicInheritStatus){
		super(resId,confDicInheritStatus);
		this.userId=userId;
	}
	
	/**
	 * Holds one query row: id, grade path, the two privilege flags used by filterAvailable, and
	 * the resource type used by show-type filtering; equality compares ids only.
	 */
	private static class AvailableRes{
		private int id;
		private String userid;
		private String gradepath;
		private int user_noprivtype;
		private int user_privtype;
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
		public String getUserid() {
			return userid;
		}
		public void setUserid(String userid) {
			this.userid = userid;
		}
		
		public AvailableRes(int id,String gradepath,int user_noprivtype,int user_privtype){
			this.id=id;
			this.gradepath=gradepath;
			this.user_noprivtype=user_noprivtype;
			this.user_privtype=user_privtype;
		}
		
		@Override
		public boolean equals(Object obj) {
			if(obj instanceof AvailableRes){
				return id==((AvailableRes) obj).getId();
			}
			return false;
		}
		@Override
		public int hashCode() {
			return super.hashCode();
		}
		
	}
	
	/**
	 * Removes the shown ids from the caller's availableIDs list itself, then looks up only the ids
	 * left over; any failure is rethrown wrapped in a RuntimeException.
	 */
	public String getHasResNodeIdStr(List<Integer> availableIDs,int showType ){				
		DBAccess dba=null;
		List<Integer> returnIDs=null;
		try {
			dba=new DBAccess();
			returnIDs=getShownIds(showType, dba);
			availableIDs.removeAll(returnIDs);
			if(availableIDs.size()>0){
				returnIDs.addAll(getLeftHasResNodeIds(dba,availableIDs,showType));
			}
		}catch(Exception e){
			throw new RuntimeException(e);
		}finally{
			dba.close();
		}		
		return this.listToString(returnIDs);
	} 
	
	/**
	 * Paths from all available rows are first expanded to ids so that SHOW_TYPE_SELF can look up
	 * their showleaf flags; after filtering, the paths of the remaining rows are expanded again to
	 * give the result.
	 */
	private List<Integer> getShownIds(int showType,DBAccess dba)throws Exception{
		List<AvailableRes> list=getUserAvailableList(dba);
		List<String> gradePath=new ArrayList<String>();
		gradePath=collectGradePaths(list, gradePath);
		List<Integer> ids=getIdFromList(gradePath);		
		filterByShowType(list, showType, ids, dba);
		List<String> returnGradePath=new ArrayList<String>();
		returnGradePath=collectGradePaths(list, returnGradePath);
		List<Integer> returnIDs=getIdFromList(returnGradePath);
		return returnIDs;
	}
	
	private List<AvailableRes> getUserAvailableList(DBAccess dba) throws Exception{	
		// An ArrayList is used here, so removals by the filters cost a shift of the remaining
		// elements.
		List<AvailableRes> list=new ArrayList<AvailableRes>();
		list=fillGradePathList(dba, list);
		list=filterAvailable(list);
		return list;
	}
	
	private void filterByShowType(List<AvailableRes> list,int showType,List<Integer> ids,DBAccess dba) throws Exception{
		// SHOW_TYPE_ALL, and any value matching none of the three constants, leaves the list
		// unchanged.
		if(showType==SHOW_TYPE_ALL){
		}else if(showType==SHOW_TYPE_DIC){//只显示用户有权限的叶子节点
			keepDicOnly(list);
		}else if(showType==SHOW_TYPE_SELF){//显示被授权的叶子节点，即t_res中showleaf=1的节点
			List<Integer> showIds=queryShowLeafIds(ids,dba);
			removeByShowIds(list, showIds);
		}
	}
	
	/**
	 * Keeps only rows of type 256, the type the dictionary queries select.
	 */
	private static void keepDicOnly(List<AvailableRes> list){
		Iterator<AvailableRes> it=list.iterator();
		while(it.hasNext()){
			AvailableRes res = it.next();
			if(res.getType()!= 256){
				it.remove();
			}
		}
	}
	
	private List<Integer> queryShowLeafIds(List<Integer> ids,DBAccess dba) throws Exception{
		// The candidate ids are inlined into the IN list; only those flagged res_showleaf=1 are
		// returned.
		String sql="select res_id from t_res where res_id in ("+this.listToString(ids)+") and res_showleaf=1";
		List<Integer> showIds=new ArrayList<Integer>();
		ResultSet rs=dba.executeQuery(sql);
		while(rs.next()){
			showIds.add(rs.getInt(1));
		}
		return showIds;
	}
	
	private void removeByShowIds(List<AvailableRes> list,List<Integer> showIds){
		for (Integer show : showIds) {
			// A null or 0 id from the query is skipped.
			if(show!=null&&show!=0){
				Iterator<AvailableRes> it2=list.iterator();
				while(it2.hasNext()){
					AvailableRes res = it2.next();
					// Splits the path on commas and compares whole segments, so with show id 12
					// the path "1,12,40" matches but "1,112" does not; only rows not of type 256
					// are removed.
					if((new ArrayList<String>(Arrays.asList(res.getGradepath().split(",")))).contains(show.toString())){
						if(res.getType()!= 256){
							it2.remove();
						}
					}
				}
			}
		}
	}
}
