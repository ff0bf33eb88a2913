/*
 * Drives a table-based workflow: T_BPMNode holds the node graph (each node's comma-separated
 * predecessor ids, role ids, countersign settings and type), T_BPMDoc holds the open work items of
 * each process instance, and T_BPMLog records the node steps that were closed. getDocID and
 * getResIds filter rows by role, searchPreNodes and searchNextNodes read the graph around one work
 * item, and next and back move an instance by deleting its items and inserting new ones. Every
 * such move first calls log, which reads the T_BPMDoc rows about to be deleted, so log must run
 * before the delete. All SQL goes through the caller's DBAccess, and each SQLException is printed
 * and rethrown wrapped in Exception.
 */
package com.ixbeto.BPM;

import com.ixbeto.mis2.util.DBAccess;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps no state between calls; every method works only through the DBAccess passed in.
 */
public class SimpleBPM {
	/**
	 * 根据用户角色标识查找其可处理的黑板数据。
	 * 
	 * @param RoleID
	 *            用户角色标识，多个以逗号分隔
	 * @param datamap
	 *            用户提交的业务数据
	 * @param mode
	 *            操作类型
	 * @param dba
	 *            数据库操作工具
	 * @return 黑板上数据对应ID 结合黑板情况和角色标识,将相应的DocID列表返回。 如果此用户没有可处理的黑板数据，则返回空列表
	 */
	public List getDocID(String RoleID, HashMap datamap, String mode,
			DBAccess dba) throws Exception {
		ResultSet rs = null;// 声明一个结果集
		String sql = "";// 声明一个SQL字符串
		String[] roles = RoleID.split(",");// 创建一个角色标识
		int id;// 声明整型数id
		// Rows with Doc_SignStatus 2 are parallel-countersign items already finished in next, so
		// they are left out; a null status, as on items created for an explicit next node, stays
		// in.
		sql = "select * from T_BPMNode n,T_BPMDoc d where d.Doc_NodeId = n.Node_id and (d.Doc_SignStatus != 2 or d.Doc_SignStatus is Null)";// 使SQL字符串等于查询黑板节点表和节点数据表的语句
		List l = null;// 创建一个列表l
		try {
			rs = dba.executeQuery(sql);// 执行SQL语句
			l = new ArrayList();// 让l列表为一个新列表
			while (rs.next()) {// 遍历结果集
				boolean flag = false;// 定义flag为假
				String roleIds = rs.getString("Node_RoleId");// 选取字符串节点角色ID
				String[] ids = roleIds.split(",");// 创建一个角色ID
				for (int j = 0; j < roles.length; j++) {// 角色标识长度循环
					for (int i = 0; i < ids.length; i++) {// 角色ID循环
						// Tokens must match exactly: roles "3,5" against Node_RoleId "5,7" match
						// on 5, while "1" does not match "12". The break leaves only the inner
						// loop, but flag stays true, so the outcome is the same.
						if (roles[j].equals(ids[i])) {// 如果角色标识等于角色ID,令flag为真,并且跳出循环
							flag = true;
							break;
						}
					}
				}
				if (flag)// 如果flag为真,将整型id设置为文档ID,并加入到l列表中。
				{
					id = rs.getInt("Doc_Id");
					l.add(new Integer(id));
				}
			}
			if (rs != null) {// 如果结果集不为空,关闭结果集
				rs.close();
			}
			return l;// 返回l列表
		} catch (SQLException e) {// 出错时输出堆栈信息
			e.printStackTrace();
			throw new Exception(e);
		}

	}

	/**
	 * 当用户根据角色标识将指定DocID对应的数据完成编辑或者删除以后就调用一次此接口。
	 * 
	 * @param DocID
	 *            用户完成编辑删除的黑板数据标识
	 * @param nextNodeID
	 *            用户希望下一步流转的节点标识，如果nextNodeID不为空，则表示用户可以指定下一步的流转节点；如果nextNodeID是null或者空串，则表示由系统将此任务发送给
	 *            以当前节点为前置节点的所有节点
	 * @param datamap
	 *            实例数据
	 * @param mode
	 *            操作类型
	 * @param dba
	 *            数据库操作工具
	 * @return null
	 * 
	 */
	public String next(int DocID, String nextNodeID, HashMap datamap,
			String mode, DBAccess dba) throws Exception {
		ResultSet rs = null, rs1 = null, rs2 = null, rs3 = null;// 声明结果集,用于存放查询返回结果
		int processInstanceId = 0;// 声明流程实例ID
		boolean flag = false;// 声明标识
		String[] docId = null;// 声明文档ID
		String sql = "select * from T_BPMNode n,T_BPMDoc d where d.Doc_NodeId = n.Node_id and d.Doc_Id = ?";// SQL语句
		try {
			List list1 = new ArrayList();// 创建一个参数列表
			list1.add(Integer.valueOf(DocID));// 写入参数
			rs = dba.executeQuery(sql, list1);// 执行SQL语句
			// Only the first row is used; with no row for DocID nothing changes and null is
			// returned.
			if (rs.next()) {// 取当前文档记录
				String preNodeId = rs.getString("Node_PreNodeId");// 前置节点ID
				int curNode = rs.getInt("Node_id");// 当前遍历节点的ID
				processInstanceId = rs.getInt("Doc_InstanceId");// 当前节点流程实例ID
				// For example, "4" takes this branch, while "4,6" or "0" takes the else branch,
				// which only logs and removes this one item.
				if (preNodeId.indexOf(",") == -1 && !"0".equals(preNodeId)) {// 只有一个前置节点，且前置节点ID不为“0”（开始节点）
					int preId = Integer.parseInt(preNodeId);// 将preNodeId转为int型
					sql = "select * from T_BPMNode where Node_id =?";// 创建SQL命令
					List list3 = new ArrayList();// 创建列表
					list3.add(Integer.valueOf(preId));// 将preId 转为Integer
					rs3 = dba.executeQuery(sql, list3);// 执行结果集
					if (rs3.next()) {
						int isCountersign = rs3.getInt("Node_IsSign");// 选取是否会签
						// The countersign settings come from the predecessor node, not from the
						// current one.
						if (isCountersign == 1) {// 会签节点

							int signType = rs3.getInt("Node_SignType");// 选取会签类型
							// Serial countersign: finishing this one item closes the whole
							// instance. log(...,1) runs before the delete because it reads the
							// instance's T_BPMDoc rows.
							if (signType == 2) {// 串行会签
								log(processInstanceId, 1, dba);// 调用Log方法
								sql = "delete from T_BPMDoc where Doc_InstanceId = ?";// 创建SQL命令
								List list4 = new ArrayList();// 创建列表
								list4.add(Integer.valueOf(processInstanceId));// int
																			// 整型ID转Integer类型
								dba.executeUpdate(sql, list4);// 执行更新命令
								flag = true;// 标识设为真
							} else if (signType == 1) {// 并行会签
								sql = "update T_BPMDoc set Doc_SignStatus = 2 where Doc_Id = ?";// 创建SQL命令
								List list5 = new ArrayList();
								list5.add(Integer.valueOf(DocID));
								dba.executeUpdate(sql, list5);// 执行更新命令
								sql = "select count(*) from T_BPMDoc where Doc_InstanceId=? and Doc_SignStatus = 1";// 创建SQL命令
								List list6 = new ArrayList();
								list6.add(Integer.valueOf(processInstanceId));
								rs1 = dba.executeQuery(sql, list6);
								if (rs1.next()) {
									int count = rs1.getInt(1);
									if (count <= 0) {// 已没有未完成的会签
										log(processInstanceId, 1, dba);// 调用log方法
										sql = "delete from T_BPMDoc where Doc_InstanceId=?";// SQL命令
										List list7 = new ArrayList();
										list7.add(Integer.valueOf(processInstanceId));
										dba.executeUpdate(sql, list7);
										flag = true;
									}
								}
								if (rs1 != null) {
									rs1.close();
								}
							}
						} else {
							// The predecessor is a plain node, so only this item is logged and
							// removed; other open items of the instance stay.
							log(DocID, 2, dba);
							sql = "delete from T_BPMDoc where Doc_Id =?";
							List list8 = new ArrayList();
							list8.add(Integer.valueOf(DocID));
							dba.executeUpdate(sql, list8);
							flag = true;
						}
					}
					if (rs3 != null) {
						rs3.close();
					}
				} else {// 有多个前置节点，或者前置节点ID==0
					log(DocID, 2, dba);
					sql = "delete from T_BPMDoc where Doc_Id =?";
					List list2 = new ArrayList();
					list2.add(Integer.valueOf(DocID));
					dba.executeUpdate(sql, list2);
					flag = true;

				}
				// flag stays false if the predecessor row is missing or parallel items are still
				// open; then no new item is created.
				if (flag) {
					if (nextNodeID != null && !"".equals(nextNodeID)) {// 如果下一节点ID不为空

						// getSeq is asked for one value from the named sequence, and its first
						// element becomes the new Doc_Id.
						docId = dba.getSeq("t_bpmdoc.doc_id", 1);
						// An explicit target gets one item with no sign status, so the
						// parallel-countersign count never includes it.
						sql = "insert into T_BPMDoc (Doc_Id,Doc_InstanceId,Doc_NodeId,Doc_NodeStatus,Doc_OperateTime) values(?,?,?,2,?)";
						List list9 = new ArrayList();
						list9.add(docId[0]);
						list9.add(Integer.valueOf(processInstanceId));
						list9.add(nextNodeID);
						list9.add(new Date().toLocaleString());
						dba.executeUpdate(sql, list9);
					} else {
						String CurNodeId = String.valueOf(curNode);


						// Matches the current node at any position of Node_PreNodeId, so a
						// successor whose list is "4,6" is found from node 4, as in searchNextNodes.
						sql = "select * from T_BPMNode where ','||Node_PreNodeId||',' like ?";
						List list10 = new ArrayList();
						// The wrapped commas keep ids whole: for node 4, a list "14" becomes
						// ",14," and does not match "%,4,%".
						list10.add("%," + CurNodeId + ",%");
						rs2 = dba.executeQuery(sql, list10);
						List l = new ArrayList();
						while (rs2.next()) {
							int id = rs2.getInt("Node_id");
							l.add(new Integer(id));
						}
						if (rs2 != null) {
							rs2.close();
						}
						// Each successor gets its own item with Doc_SignStatus 1; with no
						// successor, nothing is inserted.
						for (int i = 0; i < l.size(); i++) {
							docId = dba.getSeq("t_bpmdoc.doc_id", 1);
							sql = "insert into T_BPMDoc (Doc_Id,Doc_InstanceId,Doc_NodeId,Doc_NodeStatus,Doc_OperateTime,Doc_SignStatus) values(?,?,?,2,?,1)";
							List list11 = new ArrayList();
							list11.add(docId[0]);
							list11.add(Integer.valueOf(processInstanceId));
							list11.add(l.get(i));
							list11.add(new Date().toLocaleString());
							dba.executeUpdate(sql, list11);
						}
					}
				}
			}
			if (rs != null) {
				rs.close();
			}
			// Returns null on success; failure shows only through the thrown exception.
			return null;
		} catch (SQLException e) {
			e.printStackTrace();
			// Asks dba to roll back the deletes and inserts made so far, then rethrows.
			dba.rollback();
			throw new Exception(e);
		}
	}

	/**
	 * 让流程返回上一节点。
	 * 
	 * @param DocID
	 *            用户完成编辑删除的黑板数据标识
	 * @param preNodeID
	 *            用户希望重置为哪个节点的状态，这个节点可以自己随便指定，不受网络图影响
	 * @param datamap
	 *            实例数据
	 * @param mode
	 *            操作类型
	 * @param dba
	 *            数据库操作工具
	 * @return null
	 */
	public String back(int DocID, String preNodeID, HashMap datamap,
			String mode, DBAccess dba) throws Exception {
		ResultSet rs = null;
		String[] docId = null;
		String sql = "select * from T_BPMNode n,T_BPMDoc d where d.Doc_NodeId = n.Node_id and d.Doc_Id =?";
		try {
			List list1 = new ArrayList();
			list1.add(Integer.valueOf(DocID));
			rs = dba.executeQuery(sql, list1);

			int instanceId = 0;
			String preId = "";
			boolean flag = false;
			// Going back closes the whole instance: all its items are logged and then deleted,
			// whatever the current node's countersign settings.
			if (rs.next()) {
				instanceId = rs.getInt("Doc_InstanceId");
				preId = rs.getString("Node_PreNodeId");
				log(instanceId, 1, dba);
				sql = "delete from T_BPMDoc where Doc_InstanceId=?";
				List list2 = new ArrayList();
				list2.add(Integer.valueOf(instanceId));
				dba.executeUpdate(sql, list2);
				flag = true;
			}
			if (rs != null) {
				rs.close();
				rs = null;
			}
			if (flag) {
				// An explicit preNodeID is used as given, with no check against the graph.
				if (preNodeID != null && !"".equals(preNodeID)) {

					docId = dba.getSeq("t_bpmdoc.doc_id", 1);
					sql = "insert into T_BPMDoc (Doc_Id,Doc_InstanceId,Doc_NodeId,Doc_NodeStatus,Doc_OperateTime) values(?,?,?,2,?)";
					List list3 = new ArrayList();
					list3.add(docId[0]);
					list3.add(Integer.valueOf(instanceId));
					list3.add(preNodeID);
					list3.add(new Date().toLocaleString());
					dba.executeUpdate(sql, list3);
				} else {
					// Otherwise each predecessor of the current node gets a new item. For example,
					// Node_PreNodeId "2,3" yields two items, at nodes 2 and 3, both with sign
					// status 1. Each token must parse as an int.
					String[] ids = preId.split(",");
					for (int i = 0; i < ids.length; i++) {
						docId = dba.getSeq("t_bpmdoc.doc_id", 1);
						sql = "insert into T_BPMDoc (Doc_Id,Doc_InstanceId,Doc_NodeId,Doc_NodeStatus,Doc_OperateTime,Doc_SignStatus) values(?,?,?,2,?,1)";
						List list4 = new ArrayList();
						list4.add(docId[0]);
						list4.add(Integer.valueOf(instanceId));
						list4.add(Integer.valueOf(Integer.parseInt(ids[i])));
						list4.add(new Date().toLocaleString());
						dba.executeUpdate(sql, list4);
					}
				}
			}
			return null;
		} catch (SQLException e) {
			e.printStackTrace();
			throw new Exception(e);
		}
	}

	/**
	 * 给出可能的上一节点。
	 * 
	 * @param DocID
	 *            用户完成编辑删除的黑板数据标识
	 * @param dba
	 *            数据库操作工具
	 * @return 前置节点ID数组；如果文档不存在、唯一的前置节点不存在或是开始节点，则返回null。
	 * 
	 */
	public String[] searchPreNodes(int DocID, DBAccess dba) throws Exception {
		ResultSet rs = null, rs1 = null;
		String sql = "";
		sql = "select * from T_BPMNode n,T_BPMDoc d where d.Doc_NodeId = n.Node_id and d.Doc_Id = ?";
		try {
			List list1 = new ArrayList();
			list1.add(Integer.valueOf(DocID));
			rs = dba.executeQuery(sql, list1);
			String[] s = null;
			if (rs.next()) {
				String preNode = rs.getString("Node_PreNodeId");
				s = preNode.split(",");
			}
			if (rs != null) {
				rs.close();
				rs = null;
			}
			if (s != null) {
				// Several predecessors are returned as they are; only a single predecessor is
				// checked for Node_Type.
				if (s.length != 1) {
					return s;
				}
				sql = "select * from T_BPMNode where Node_id=?";
				List list2 = new ArrayList();
				list2.add(Integer.valueOf(Integer.parseInt(s[0])));
				rs1 = dba.executeQuery(sql, list2);
				if (rs1.next()) {
					int nodeType = rs1.getInt("Node_Type");
					rs1.close();
					// A single predecessor of type 0 yields null, and so does one that is missing
					// from T_BPMNode.
					if (nodeType == 0) {
						return null;
					} else {
						return s;
					}
				}
				if (rs1 != null) {
					rs1.close();
					rs1 = null;
				}
			}
			if (rs != null) {
				rs.close();
			}
			if (rs1 != null) {
				rs1.close();
			}
			return null;
		} catch (SQLException e) {
			e.printStackTrace();
			throw new Exception(e);
		}
	}

	/**
	 * 给出可能的下一节点。
	 * 
	 * @param DocID
	 *            用户完成编辑删除的黑板数据标识
	 * @param dba
	 *            数据库操作工具
	 * @return 以当前节点为前置节点的类型为2的节点ID列表；如果文档不存在，则返回null。
	 * 
	 */
	public List searchNextNodes(int DocID, DBAccess dba) throws Exception {
		ResultSet rs = null, rs1 = null;
		List l = new ArrayList();
		String sql = "select * from T_BPMDoc where Doc_Id =?";
		try {
			List list1 = new ArrayList();
			list1.add(Integer.valueOf(DocID));
			rs = dba.executeQuery(sql, list1);
			if (rs.next()) {
				int nodeId = rs.getInt("Doc_NodeId");
				// Unlike next, only nodes of Node_Type 2 are candidates, and ids are compared
				// token by token, so node 4 matches "4,6" but not "14".
				sql = "select * from T_BPMNode where Node_Type = 2";
				rs1 = dba.executeQuery(sql);
				while (rs1.next()) {
					String preNode = rs1.getString("Node_PreNodeId");
					int id = rs1.getInt("Node_id");
					String[] s = preNode.split(",");
					for (int i = 0; i < s.length; i++) {
						if (String.valueOf(nodeId).equals(s[i])) {
							l.add(new Integer(id));
							break;
						}
					}
				}
				rs1.close();
				rs.close();
				// Returns an empty list when the item exists but has no such successor; null is
				// returned only when DocID is not found.
				return l;
			}
			rs.close();
			if (rs1 != null) {
				rs1.close();
				rs1 = null;
			}
			return null;
		} catch (SQLException e) {
			e.printStackTrace();
			throw new Exception(e);
		}
	}

	/**
	 * 写入流转日志。type为1时Id是流程实例ID，记录该实例的所有文档节点；type为2时Id是文档ID，只记录该文档节点。
	 */
	public void log(int Id, int type, DBAccess dba) throws Exception {
		String sql = "";
		ResultSet rs0 = null, rs00 = null;
		String[] logId = null;
		try {
			// One timestamp, formatted for the default locale, is shared by every row written in
			// this call.
			String time = new Date().toLocaleString();
			// Any type other than 1 or 2 reads and writes nothing.
			if (type == 1) {
				sql = "select * from T_BPMDoc where Doc_InstanceId=?";
				List list1 = new ArrayList();
				list1.add(Integer.valueOf(Id));
				rs0 = dba.executeQuery(sql, list1);
				// Node ids are joined into a comma string and then split again. For example, nodes
				// 5 and 7 give "5,7,", which is trimmed to "5,7" and yields two log rows.
				String s = "";
				while (rs0.next()) {
					s += rs0.getInt("Doc_NodeId") + ",";
				}
				if (rs0 != null) {
					rs0.close();
				}
				// Expects at least one item for the instance; an empty s makes substring throw
				// StringIndexOutOfBoundsException.
				s = s.substring(0, s.length() - 1);
				String[] nodeIds = s.split(",");
				for (int i = 0; i < nodeIds.length; i++) {
					logId = dba.getSeq("t_bpmlog.log_logid", 1);
					sql = "insert into T_BPMLog (Log_LogId,Log_InstanceId,Log_NodeId,Log_LogTime) values(?,?,?,?)";
					List list2 = new ArrayList();
					list2.add(logId[0]);
					list2.add(Integer.valueOf(Id));
					list2.add(Integer.valueOf(Integer.parseInt(nodeIds[i])));
					list2.add(time);
					dba.executeUpdate(sql, list2);
				}
			} else if (type == 2) {
				sql = "select * from T_BPMDoc where Doc_Id=?";
				List list3 = new ArrayList();
				list3.add(Integer.valueOf(Id));
				rs00 = dba.executeQuery(sql, list3);
				if (rs00.next()) {
					int nodeId = rs00.getInt("Doc_NodeId");
					// The instance id is read from the item row itself; if DocID is not found,
					// nothing is written.
					int instanceId = rs00.getInt("Doc_InstanceId");
					logId = dba.getSeq("t_bpmlog.log_logid", 1);
					sql = "insert into T_BPMLog (Log_LogId,Log_InstanceId,Log_NodeId,Log_LogTime) values(?,?,?,?)";
					List list4 = new ArrayList();
					list4.add(logId[0]);
					list4.add(Integer.valueOf(instanceId));
					list4.add(Integer.valueOf(nodeId));
					list4.add(time);
					dba.executeUpdate(sql, list4);
				}
				if (rs00 != null) {
					rs00.close();
				}
			}
			if (rs0 != null) {
				rs0.close();
			}
			if (rs00 != null) {
				rs00.close();
			}
			return;
		} catch (SQLException e) {
			e.printStackTrace();
			throw new Exception(e);
		}
	}

	/**
	 * Collects Node_ResId for each logged node step whose Node_RoleId shares a token with roleId.
	 * There is one entry per matching log row, so repeated steps give repeated ids, in no set
	 * order.
	 */
	public List getResIds(String roleId, DBAccess dba) throws Exception {
		ResultSet rs = null;
		List l = new ArrayList();
		String[] roles = roleId.split(",");
		String sql = "select * from T_BPMLog l,T_BPMNode n where l.Log_NodeId=n.Node_id ";
		try {
			rs = dba.executeQuery(sql);
			while (rs.next()) {
				boolean flag = false;
				String roleIds = rs.getString("Node_RoleId");
				String[] ids = roleIds.split(",");
				for (int j = 0; j < roles.length; j++) {
					for (int i = 0; i < ids.length; i++) {
						if (roles[j].equals(ids[i])) {
							flag = true;
							break;
						}
					}
				}
				if (flag) {
					int resId = rs.getInt("Node_ResId");
					l.add(new Integer(resId));
				}
			}
			if (rs != null) {
				rs.close();
			}
			return l;
		} catch (SQLException e) {
			e.printStackTrace();
			throw new Exception(e);
		}
	}
}
