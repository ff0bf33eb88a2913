/*
 * Seeds t_res with a small folder tree and checks the JSON text that getPathResource returns for a
 * slash-separated path. Rows of type 256 act as folders, walked by name from parent id 10000 for
 * root. Every other row directly under the resolved folder is listed, known type codes are shown
 * as names, and the unknown code 77 is shown as the bare number.
 */
package com.ixrotor.utils;

import static org.junit.Assert.*;

import org.junit.Test;

import com.ixbeto.mis2.util.TestSchema;

public class CustomerGetPathResourceTest {
	/**
	 * Every row gets fixed creator, modifier, dates and description, so the expected JSON can
	 * repeat them literally.
	 */
	private static String row(int id, int type, String name, int father) {
		return "insert into t_res(res_id, res_type, res_name, res_fatherid, res_creator, res_modifyuser, res_createdate,"
				+ " res_modifydate, res_des) values(" + id + "," + type + ",'" + name + "'," + father
				+ ",'c','m','2020-01-01 00:00:00','2020-01-02 00:00:00','d')";
	}

	/**
	 * Builds one expected result object; every value is a quoted string, in the key order the code
	 * under test emits.
	 */
	private static String json(String name, int id, String type, int father) {
		return "{\"res_name\":\"" + name + "\",\"res_id\":\"" + id + "\",\"res_type\":\"" + type
				+ "\",\"res_creator\":\"c\",\"res_modifyuser\":\"m\",\"res_createdate\":\"2020-01-01 00:00:00\","
				+ "\"res_modifydate\":\"2020-01-02 00:00:00\",\"res_des\":\"d\",\"res_fatherid\":\"" + father + "\"}";
	}

	@Test
	public void listsTheResourcesUnderAPathLeavingOutFolders() throws Exception {
		TestSchema.clear("t_res");
		TestSchema.execute(row(10001, 256, "a", 10000), row(10002, 4, "r1", 10000), row(10003, 256, "b", 10001),
				row(10004, 18, "deep", 10003), row(10005, 77, "odd", 10003), row(10006, 256, "sub", 10003),
				row(10007, 4, "elsewhere", 10001));
		// Root lists only r1: folder a is left out, and elsewhere sits under a, not under root.
		assertEquals("{result:[" + json("r1", 10002, "统计报表", 10000) + "]}", CustomerGetPathResource.getPathResource("root"));
		// root/a/b resolves 10000 to 10001 to 10003. The folder sub is skipped, and type 77 has no
		// name, so it appears as 77.
		assertEquals("{result:[" + json("deep", 10004, "复杂报表", 10003) + "," + json("odd", 10005, "77", 10003) + "]}",
				CustomerGetPathResource.getPathResource("root/a/b"));
		// An existing folder with no children gives an empty result array.
		assertEquals("{result:[]}", CustomerGetPathResource.getPathResource("root/a/b/sub"));
	}
}
