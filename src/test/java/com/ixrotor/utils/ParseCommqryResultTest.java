/*
 * Checks how ParseCommqryResult merges user conditions into a report's SQL data sets, and how it
 * builds a parameter table from a JSON request. setSqlParam matches data sets by name. It puts a
 * condition after an existing WHERE, wrapped in brackets and joined with and; otherwise it adds a
 * new WHERE before any ORDER BY. Comparisons with %-quoted values become like. getParamsTable
 * splits the args string and joins in the macros.
 */
package com.ixrotor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ixbeto.report4.model.ReportDefine;
import com.ixbeto.report4.usermodel.DataSetMetaData;
import com.ixbeto.report4.usermodel.SQLDataSetConfig;

import java.util.Hashtable;

import org.json.JSONObject;
import org.junit.Test;

public class ParseCommqryResultTest {

	@Test
	public void setSqlParamAddsTheConditionToTheNamedDataSet() {
		ReportDefine rd = new ReportDefine(1, 1);
		DataSetMetaData dsmd = rd.getDataSetMetaData();
		dsmd.addDataSetConfig(new SQLDataSetConfig("ds1", "SELECT * FROM t_user WHERE sys_statu=1"));
		dsmd.addDataSetConfig(new SQLDataSetConfig("ds2", "select * from t_user order by user_id"));
		dsmd.addDataSetConfig(new SQLDataSetConfig("ds3", "select * from quick"));
		dsmd.addDataSetConfig(new SQLDataSetConfig("ds4", "select * from quick"));
		dsmd.addDataSetConfig(new SQLDataSetConfig("ds5", "SELECT * FROM quick"));
		dsmd.addDataSetConfig(new SQLDataSetConfig("ds6",
				"select * from t_user where Org_ID in (select Org_ID from t_org where Org_Name='Sales') order by User_ID"));
		new ParseCommqryResult().setSqlParam(rd, new JSONObject("{sql:["
				+ "{dsName:'ds1',value:\"city='%北京%'\"},"
				+ "{dsName:'ds2',value:\"city='上海'\"},"
				+ "{dsName:'ds3',value:\"ShopName='%Store%' and Type='a' or ShopCode='%01'\"},"
				+ "{dsName:'ds4',value:''},"
				+ "{dsName:'ds6',value:\"city='北京' or city='上海'\"},"
				+ "{dsName:'other',value:'Today=1'}]}"));
		// ds1 already has a WHERE, so the condition is bracketed and placed, joined by and, ahead
		// of the old one; the keyword's case is kept, and '%北京%' turns = into like.
		assertEquals("SELECT * FROM t_user WHERE (city like '%北京%') and sys_statu=1", sql(dsmd, 0));
		// There is no WHERE but there is an ORDER BY, so the new WHERE goes before ORDER BY, and
		// without % the = stays.
		assertEquals("select * from t_user where city='上海' order by user_id", sql(dsmd, 1));
		// Each %-quoted comparison becomes like while the rest stay as =; with no existing WHERE,
		// no brackets are added, even around an or.
		assertEquals("select * from quick where ShopName like '%Store%' and Type='a' or ShopCode like '%01'",
				sql(dsmd, 2));
		// An empty value leaves ds4 unchanged, ds5 has no entry and stays as it was, and the entry
		// for other, which matches no data set, changes nothing.
		assertEquals("select * from quick", sql(dsmd, 3));
		assertEquals("SELECT * FROM quick", sql(dsmd, 4));
		// Only the outer WHERE receives the condition; the WHERE inside the subquery is left
		// alone.
		assertEquals("select * from t_user where (city='北京' or city='上海') and Org_ID in "
				+ "(select Org_ID from t_org where Org_Name='Sales') order by User_ID", sql(dsmd, 5));
	}

	@Test
	public void setSqlParamPassesUnnamedDataSetsAndReportsAnEntryWithoutValue() {
		ReportDefine rd = new ReportDefine(1, 1);
		// A data set with a null name must be passed over without error.
		rd.getDataSetMetaData().addDataSetConfig(new SQLDataSetConfig(null, "select * from quick"));
		rd.getDataSetMetaData().addDataSetConfig(new SQLDataSetConfig("ds1", "select * from quick"));
		ParseCommqryResult p = new ParseCommqryResult();
		p.setSqlParam(rd, new JSONObject("{sql:[{dsName:'ds1',value:\"city='北京'\"}]}"));
		assertEquals("select * from quick where city='北京'", sql(rd.getDataSetMetaData(), 1));
		try {
			// An entry with no value key must throw a RuntimeException.
			p.setSqlParam(rd, new JSONObject("{sql:[{dsName:'ds1'}]}"));
			fail();
		} catch (RuntimeException e) {
		}
	}

	private static String sql(DataSetMetaData dsmd, int i) {
		return ((SQLDataSetConfig) dsmd.getDataSetConfig(i)).getSQL();
	}

	@Test
	public void getParamsTableReadsArgsAndMacros() {
		ParseCommqryResult p = new ParseCommqryResult();
		// args is split on ; and each piece at its first =. The empty piece between ;; is skipped,
		// b loses its quotes, and c keeps k=v as its value.
		Hashtable<String, String> t = p.getParamsTable(new JSONObject("{args:\"a=1;b='x';;c=k=v\","
				+ "macros:[{name:'a',value:'2'},{name:'d',value:'3'}]}"));
		assertEquals(4, t.size());
		// A macro whose name already comes from args is joined to it with and, so a=1 and macro
		// a=2 give 1 and 2; d comes only from the macros.
		assertEquals("1 and 2", t.get("a"));
		assertEquals("x", t.get("b"));
		assertEquals("k=v", t.get("c"));
		assertEquals("3", t.get("d"));
		// Without args or macros the table is empty.
		assertEquals(0, p.getParamsTable(new JSONObject("{}")).size());
	}
}
