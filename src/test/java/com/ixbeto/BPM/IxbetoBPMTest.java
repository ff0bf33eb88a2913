/*
 * Checks IxbetoBPM against a fixed node graph of nine nodes, seeded in setUp, and documents
 * inserted by doc. board lists an instance's documents as "node:signStatus", and logs lists log
 * rows as "logId/instance/node". Each test shares one DBAccess that tearDown closes.
 */
package com.ixbeto.BPM;

import static org.junit.Assert.*;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.ixbeto.mis2.util.DBAccess;
import com.ixbeto.mis2.util.TestSchema;

public class IxbetoBPMTest {
	/**
	 * One instance shared by all tests in the class, taken from getInstance.
	 */
	private IxbetoBPM bpm = IxbetoBPM.getInstance();
	private DBAccess dba;

	@Before
	public void setUp() throws Exception {
		TestSchema.clear("T_BPMNode", "T_BPMDoc", "T_BPMLog");
		// Node_id, Node_PreNodeId, Node_RoleId, Node_IsSign, Node_SignType, Node_Type, Node_ResId
		TestSchema.execute("insert into T_BPMNode values(1,'0','1',0,0,0,101)",
				"insert into T_BPMNode values(2,'1','2,3',1,1,2,102)", // parallel countersign: 3 and 4
				"insert into T_BPMNode values(3,'2','3',0,0,2,103)",
				"insert into T_BPMNode values(4,'2','4',0,0,2,104)",
				"insert into T_BPMNode values(5,'4','5',1,2,2,105)", // serial countersign: 6 and 7
				"insert into T_BPMNode values(6,'5','6',0,0,2,106)",
				"insert into T_BPMNode values(7,'5','6',0,0,1,107)",
				"insert into T_BPMNode values(8,'6','7',0,0,2,108)",
				"insert into T_BPMNode values(9,'3,4','8',0,0,2,109)");
		dba = new DBAccess();
	}

	@After
	public void tearDown() {
		dba.close();
	}

	private void doc(int id, int inst, int node, Integer sign) throws Exception {
		// Every document gets node status 2 and text 't'. A null sign is spliced in as the SQL
		// literal null.
		TestSchema.execute("insert into T_BPMDoc values(" + id + "," + inst + "," + node + ",2,'t'," + sign + ")");
	}

	/** "node:signStatus" of each board row of the instance, by node. */
	private List<String> board(int inst) throws Exception {
		ResultSet rs = dba.executeQuery("select Doc_NodeId, Doc_SignStatus from T_BPMDoc where Doc_InstanceId=" + inst
				+ " order by Doc_NodeId");
		List<String> l = new ArrayList<String>();
		while (rs.next()) {
			l.add(rs.getInt(1) + ":" + rs.getString(2));
		}
		return l;
	}

	private int docAt(int inst, int node) throws Exception {
		ResultSet rs = dba.executeQuery("select Doc_Id from T_BPMDoc where Doc_InstanceId=" + inst + " and Doc_NodeId=" + node);
		assertTrue(rs.next());
		return rs.getInt(1);
	}

	private List<String> logs() throws Exception {
		ResultSet rs = dba.executeQuery("select Log_LogId, Log_InstanceId, Log_NodeId from T_BPMLog order by Log_LogId");
		List<String> l = new ArrayList<String>();
		while (rs.next()) {
			l.add(rs.getInt(1) + "/" + rs.getInt(2) + "/" + rs.getInt(3));
		}
		return l;
	}

	@Test
	public void getDocIDListsTheDocumentsOfTheRolesButNotFinishedCountersignParts() throws Exception {
		doc(1, 1, 1, null);
		doc(2, 1, 3, 2);
		doc(3, 2, 2, 1);
		doc(4, 2, 4, 1);
		// Role 3 matches nodes 2 and 3, but the document on node 3 has sign status 2 and is
		// excluded, leaving document 3. Role 2 and role 4 reach documents 3 and 4, and node 5 has
		// no documents.
		assertEquals(Arrays.asList(3), bpm.getDocID("9,3", null, null, dba));
		assertEquals(Arrays.asList(1), bpm.getDocID("1", null, null, dba));
		assertEquals(new HashSet<Object>(Arrays.asList(3, 4)), new HashSet<Object>(bpm.getDocID("2,4", null, null, dba)));
		assertTrue(bpm.getDocID("5", null, null, dba).isEmpty());
	}

	@Test
	public void nextWalksPlainNodesAndWaitsForEveryPartOfAParallelCountersign() throws Exception {
		doc(1, 1, 1, null);
		// Walking instance 1: node 1 leads to 2, and 2 leads to 3 and 4 in parallel. Finishing 3
		// only marks it with sign 2. Finishing 4 opens 5, which follows 4, and 9, which needs both
		// 3 and 4.
		bpm.next(1, null, null, null, dba);
		assertEquals(Arrays.asList("2:1"), board(1));
		bpm.next(docAt(1, 2), "", null, null, dba);
		assertEquals(Arrays.asList("3:1", "4:1"), board(1));
		bpm.next(docAt(1, 3), null, null, null, dba);
		assertEquals(Arrays.asList("3:2", "4:1"), board(1));
		bpm.next(docAt(1, 4), null, null, null, dba);
		assertEquals(Arrays.asList("5:1", "9:1"), board(1)); // 9 lists 3 and 4 as predecessors
		// one log row per document left, with ids from the log's own sequence
		assertEquals(Arrays.asList("1/1/1", "2/1/2", "3/1/3", "4/1/4"), logs());
	}

	@Test
	public void nextAfterASerialCountersignEndsTheOtherPartsAndAnExplicitNodeIsTakenAsGiven() throws Exception {
		// Nodes 6 and 7 are the serial countersign parts of instance 1. Moving on from 6 removes 7
		// as well, logs both documents, and opens 8. Passing "3" puts the document on node 3 with
		// a null sign, and instance 2 is left unchanged.
		doc(1, 1, 6, 1);
		doc(2, 1, 7, 1);
		doc(3, 2, 9, 1);
		bpm.next(1, null, null, null, dba);
		assertEquals(Arrays.asList("8:1"), board(1));
		assertEquals(Arrays.asList("1/1/6", "2/1/7"), logs());
		bpm.next(docAt(1, 8), "3", null, null, dba);
		assertEquals(Arrays.asList("3:null"), board(1));
		assertEquals(Arrays.asList("9:1"), board(2));
	}

	@Test
	public void backReopensTheGivenNodeOrEveryPredecessor() throws Exception {
		doc(1, 1, 9, 1);
		doc(2, 1, 8, 1);
		// Going back from node 9 reopens its predecessors 3 and 4 and removes node 8's document
		// too. Going back with "1" leaves only node 1, with a null sign. Each removed document is
		// logged.
		bpm.back(1, null, null, null, dba);
		assertEquals(Arrays.asList("3:1", "4:1"), board(1));
		bpm.back(docAt(1, 4), "1", null, null, dba);
		assertEquals(Arrays.asList("1:null"), board(1));
		assertEquals(Arrays.asList("1/1/9", "2/1/8", "3/1/3", "4/1/4"), logs());
	}

	@Test
	public void searchNextAndPreviousNodes() throws Exception {
		doc(1, 1, 5, 1);
		doc(2, 1, 3, 1);
		doc(3, 1, 9, 1);
		doc(4, 1, 4, 1);
		doc(5, 1, 2, 1);
		doc(6, 1, 1, 1);
		// The arguments are document ids. Node 5 leads to 6 only; node 7 also lists 5 but has a
		// different Node_Type. Node 3 leads to 9, node 9 has no successor, and an unknown document
		// gives null.
		assertEquals(Arrays.asList(6), bpm.searchNextNodes(1, dba));
		assertEquals(Arrays.asList(9), bpm.searchNextNodes(2, dba));
		assertTrue(bpm.searchNextNodes(3, dba).isEmpty());
		assertNull(bpm.searchNextNodes(99, dba));
		assertArrayEquals(new String[] { "3", "4" }, bpm.searchPreNodes(3, dba));
		assertArrayEquals(new String[] { "2" }, bpm.searchPreNodes(4, dba));
		assertNull(bpm.searchPreNodes(5, dba)); // node 1 is a start node (type 0)
		assertNull(bpm.searchPreNodes(6, dba)); // "0" names no node
		assertNull(bpm.searchPreNodes(99, dba));
	}

	@Test
	public void logWritesTheInstanceOrTheDocumentAndGetResIdReadsTheLoggedNodes() throws Exception {
		doc(1, 1, 3, 1);
		doc(2, 1, 4, 1);
		doc(3, 2, 8, 1);
		// (1,1) logs both documents of instance 1, (3,2) logs document 3, and (99,2) adds no row.
		// An instance with no documents throws StringIndexOutOfBoundsException, as the catch below
		// expects.
		bpm.log(1, 1, dba);
		bpm.log(3, 2, dba);
		bpm.log(99, 2, dba);
		assertEquals(Arrays.asList("1/1/3", "2/1/4", "3/2/8"), logs());
		assertEquals(Arrays.asList(103, 108), bpm.getResId("3,7", dba));
		assertTrue(bpm.getResId("1", dba).isEmpty());
		try {
			bpm.log(5, 1, dba);
			fail("an instance without documents has nothing to log");
		} catch (StringIndexOutOfBoundsException e) {
		}
	}
}
