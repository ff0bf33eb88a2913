/*
 * Starts business-process instances for templates whose cycle is greater than 1 when the current
 * time matches their trigger time. It reads matching templates with their start node into an
 * in-memory list, then for each one inserts a T_BPMInstance row and a T_BPMDoc row for every
 * successor of the start node. All writes share one DBAccess transaction: any SQLException rolls
 * the whole run back. One Date captured at the start supplies every timestamp, so rows from one
 * run share the same start and operate time. The method always returns null.
 */
package com.ixbeto.BPM;

import com.ixbeto.mis2.util.DBAccess;
import com.ixbeto.report4.model.expression.Function;
import com.ixbeto.report4.usermodel.Context;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BPMFunction extends Function{
	
	public Object calculate(Context ctx, boolean isInput) {
				DBAccess dba = null;
			ResultSet rs = null;//存放周期不为1的模版
			ResultSet rs1 = null;
			ResultSet rs2 = null;
			List templates = null;//存放符合条件的模版，存放是每个模版的id，name，起始结点
			String[] instId = null;
			String[] docId = null;
			// The join brings the start node's Node_id into the same row as the template, so no
			// second lookup is needed per template.
			String sql = "select * from T_BPMTemplate t,T_BPMNode n where t.Temp_StartNode=n.Node_id and Temp_Cycle > 1";
		    try {
		      dba = new DBAccess();
		      dba.startTransaction();
		      Date d = new Date();
		      rs = dba.executeQuery(sql);//返回周期不为1的模版
		      templates = new ArrayList<List>();
		      while (rs.next()) {
		    	  int cycle = rs.getInt("Temp_Cycle");//周期
		    	  String time = rs.getString("Temp_TrigTime");//触发时间
		    	  // Cycle 2 fires when Temp_TrigTime equals the current hour with no padding, e.g.
		    	  // "9" at 09:xx. Cycle 4 needs "day-hour", e.g. "15-9" on the 15th at 09:xx. Any
		    	  // other cycle value is never selected.
		    	  if((cycle == 2 && String.valueOf(d.getHours()).equals(time)) ||
		    	     (cycle == 4 && time.equals(d.getDate()+"-"+d.getHours()))){
		    		 int Temp_Id = rs.getInt("Temp_Id");
		    		 String Temp_Name = rs.getString("Temp_Name");
		    		 int Node_id = rs.getInt("Node_id");
		    		 // Positional entries: 0 is the template id, 1 the name, 2 the start node id,
		    		 // which the loop below reads back by index.
		    		 List list = new ArrayList();//存放每一个模版
		    		 list.add(0,new Integer(Temp_Id));
		    		 list.add(1,Temp_Name);
		    		 list.add(2,new Integer(Node_id));
		    		 templates.add(list);
		    	  }
		      	}//周期不为1的模版进行处理
		      	for(int i=0;i < templates.size();i++){
		      	  List template = (ArrayList)templates.get(i);// 每个模版
		      	  int tempId = ((Integer)template.get(0)).intValue();//模版id
		      	  String tempName = (String)template.get(1);//模版名称
		      	  int nodeId = ((Integer)template.get(2)).intValue();
		          /*T_BPMinstance表中中添加一条记录*/
		          instId = dba.getSeq("t_bpminstance.inst_id",1);//获取表中inst_id自增对应的下一个值
		          sql = "insert into T_BPMInstance (Inst_Id,Inst_TempId,Inst_Name,Inst_StartTime,Inst_Status) values(?,?,?,?,1)";//插入一条实例记录
		          List list1 = new ArrayList();
		          list1.add(instId[0]);//包含inst_id自增对应的下一个值
		          list1.add(Integer.valueOf(tempId));//包含模版的id
		          list1.add(tempName+"_"+d.toLocaleString());//包含模版的名称和当前日期和时间
		          list1.add(d.toLocaleString());//当前日期和时间
		          dba.executeUpdate(sql,list1);
		          
		          /*向T_BPMdoc中添加多条数据*/
		          sql = "select * from T_BPMInstance where Inst_StartTime=?";//查询出当前新增的实例数据
		          List list2 = new ArrayList();
		          list2.add(d.toLocaleString());//包含当前日期和时间
		          rs1 = dba.executeQuery(sql,list2);
		          int instanceId = 0;
		          // If several instances share that start time, the id of the last row read is
		          // kept. If none match, it stays 0.
		          while(rs1.next()){
		        	  instanceId = rs1.getInt("Inst_Id");//得到当前插入实例的id
		          }
		          // Successors are the nodes whose Node_PreNodeId is the template's start node.
		          sql = "select * from T_BPMNode where Node_PreNodeId =?";//查找当前周期模版的起始结点的所有后继节点
		          List list3 = new ArrayList();
		          list3.add(Integer.valueOf(nodeId));//起始节点
		          rs2 = dba.executeQuery(sql,list3);//返回到rs2
		          String nodeIds = "";//用来存放起始节点的若干后继节点
		          while(rs2.next()){
		        	 nodeIds += rs2.getInt("Node_id")+",";//将起始节点的后继结点以逗号为间隔分割开来
		          }
		          // A start node without successors gets no documents; the instance stays.
		          if(nodeIds.length()==0) continue;
		          // Drops the trailing comma, e.g. "12,15," becomes "12,15".
		          nodeIds = nodeIds.substring(0,nodeIds.length()-1);//截取出字符串nodeIds的索引0到nodeIds.length()-1位，注意：（索引从0开始,结尾之前的字符串）
		          // Each id is parsed back to an int below, so the list holds only the numbers
		          // built from Node_id.
		          String[] ids = nodeIds.split(",");
		          for(int j=0;j<ids.length;j++){
		        	  docId = dba.getSeq("t_bpmdoc.doc_id",1);
		        	  // Each successor gets its own document with node status 2 and sign status 1,
		        	  // tied to the new instance.
		        	  sql = "insert into T_BPMDoc (Doc_Id,Doc_InstanceId,Doc_NodeId,Doc_NodeStatus, Doc_OperateTime,Doc_SignStatus) values (?,?,?,2,?,1)";
		        	  List list4 = new ArrayList();
		        	  list4.add(docId[0]);
		        	  list4.add(Integer.valueOf(instanceId));
		        	  list4.add(Integer.valueOf(Integer.parseInt(ids[j])));
		        	  list4.add(d.toLocaleString());
		        	  dba.executeUpdate(sql, list4);
		          }
		      	}
		      	// Commit happens only after every template has been processed, so the whole batch
		      	// is applied or none of it.
		      	dba.commit();
		        dba.endTransaction();
		        if(rs!=null)rs.close();
		        if(rs1!=null)rs1.close();
		        if(rs2!=null)rs2.close();
		    }catch (SQLException e) {
		        // Undoes every insert from this run, then returns null like the success path.
		        dba.rollback();
		        e.printStackTrace();
		        return null;
		      }finally{
		        if(dba!=null)
		          dba.close();
		      }
		      return null;
	}
		
}
