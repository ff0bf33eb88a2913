/*
 * Seeds BPM templates and their node chains, runs BPMFunction once, and reads the instance and
 * document tables back as text through rows. The tests cover which templates due at the current
 * hour start instances and which documents those instances get.
 */
package com.ixbeto.BPM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixbeto.mis2.util.DBAccess;
import com.ixbeto.mis2.util.TestSchema;
import com.ixbeto.report4.usermodel.Context;

import java.sql.ResultSet;
import java.util.Date;

import org.junit.Test;

public class BPMFunctionTest {

	/**
	 * Opens its own DBAccess and closes it in finally. Columns are joined with commas and rows
	 * with semicolons, so two rows of three columns read "1,1,1;2,2,1".
	 */
	private static String rows(String sql) throws Exception {
		DBAccess dba = new DBAccess();
		try {
			ResultSet rs = dba.executeQuery(sql);
			StringBuilder sb = new StringBuilder();
			while (rs.next())
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
					sb.append(i == 1 ? (sb.length() == 0 ? "" : ";") : ",").append(rs.getString(i));
			return sb.toString();
		} finally {
			dba.close();
		}
	}

	@Test
	public void eachPeriodicTemplateDueNowStartsAnInstanceAndItsDocuments() throws Exception {
		TestSchema.clear("T_BPMTemplate", "T_BPMNode", "T_BPMInstance", "T_BPMDoc");
		// The deprecated Date getters give the local hour and day of the month, matching the
		// schedule texts inserted below.
		Date d = new Date();
		// Template 1 carries the current hour and template 2 the current day and hour. Template 3
		// carries the next hour, with 23 wrapping to 0. Template 4 carries the current hour under
		// a different fourth column, and the assertions show it is not started.
		TestSchema.execute(
				"insert into T_BPMTemplate values(1,'日报',10,2,'" + d.getHours() + "')",
				"insert into T_BPMTemplate values(2,'月报',20,4,'" + d.getDate() + "-" + d.getHours() + "')",
				"insert into T_BPMTemplate values(3,'未到',30,2,'" + (d.getHours() + 1) % 24 + "')",
				"insert into T_BPMTemplate values(4,'一次',40,1,'" + d.getHours() + "')",
				"insert into T_BPMNode (Node_id, Node_PreNodeId) values(10,null)",
				"insert into T_BPMNode (Node_id, Node_PreNodeId) values(11,'10')",
				"insert into T_BPMNode (Node_id, Node_PreNodeId) values(12,'10')",
				"insert into T_BPMNode (Node_id, Node_PreNodeId) values(13,'11')",
				"insert into T_BPMNode (Node_id, Node_PreNodeId) values(20,null)",
				"insert into T_BPMNode (Node_id, Node_PreNodeId) values(21,'20')",
				"insert into T_BPMNode (Node_id, Node_PreNodeId) values(30,null)",
				"insert into T_BPMNode (Node_id, Node_PreNodeId) values(31,'30')",
				"insert into T_BPMNode (Node_id, Node_PreNodeId) values(40,null)",
				"insert into T_BPMNode (Node_id, Node_PreNodeId) values(41,'40')");

		assertNull(new BPMFunction().calculate(new Context(), false));

		// Only templates 1 and 2 produce instances. Their documents sit on the direct successors
		// of each start node: 11 and 12 for node 10, 21 for node 20. Node 13 follows 11, not 10,
		// so it gets no document.
		assertEquals("1,1,1;2,2,1", rows("select Inst_Id, Inst_TempId, Inst_Status from T_BPMInstance order by Inst_Id"));
		assertEquals("日报_", rows("select substring(Inst_Name,1,3) from T_BPMInstance where Inst_Id=1"));
		assertEquals("1,11,2,1;1,12,2,1;2,21,2,1", rows("select Doc_InstanceId, Doc_NodeId, Doc_NodeStatus, Doc_SignStatus"
				+ " from T_BPMDoc order by Doc_InstanceId, Doc_NodeId"));
		// All documents created in one run share a single operate time.
		assertEquals("1", rows("select count(distinct Doc_OperateTime) from T_BPMDoc"));
	}

	@Test
	public void aTemplateDueNowWhoseStartNodeHasNoSuccessorStartsAnInstanceWithoutDocuments() throws Exception {
		TestSchema.clear("T_BPMTemplate", "T_BPMNode", "T_BPMInstance", "T_BPMDoc");
		String hour = String.valueOf(new Date().getHours());
		TestSchema.execute("insert into T_BPMTemplate values(1,'日报',10,2,'" + hour + "')",
				"insert into T_BPMTemplate values(2,'空',20,2,'" + hour + "')",
				"insert into T_BPMNode (Node_id, Node_PreNodeId) values(10,null)",
				"insert into T_BPMNode (Node_id, Node_PreNodeId) values(11,'10')",
				"insert into T_BPMNode (Node_id, Node_PreNodeId) values(20,null)");

		assertNull(new BPMFunction().calculate(new Context(), false));

		// Template 2's start node 20 has no successor, so instance 2 exists but has no document;
		// only instance 1's node 11 gets one.
		assertEquals("1,1;2,2", rows("select Inst_Id, Inst_TempId from T_BPMInstance order by Inst_Id"));
		assertEquals("1,11", rows("select Doc_InstanceId, Doc_NodeId from T_BPMDoc"));
	}
}
