/*
 * Fills t_user with two users whose sys_statu is 1 and one whose sys_statu is 0. getUserName must
 * map user id to name for just the first two, with the non-ASCII name returned intact. The
 * DBAccess is closed in finally even when the assertion fails.
 */
package com.ixbeto.mis2.service;

import static org.junit.Assert.*;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import com.ixbeto.mis2.util.DBAccess;
import com.ixbeto.mis2.util.TestSchema;

public class UserServiceTest {
	@Test
	public void getUserNameMapsTheActiveUsersToTheirNames() throws Exception {
		TestSchema.clear("t_user");
		TestSchema.execute("insert into t_user(user_id, user_name, sys_statu) values('u1', '张三', 1)",
				"insert into t_user(user_id, user_name, sys_statu) values('u2', 'Li', 1)",
				"insert into t_user(user_id, user_name, sys_statu) values('u3', 'off', 0)");
		Map<String, String> expected = new HashMap<String, String>();
		expected.put("u1", "张三");
		expected.put("u2", "Li");
		DBAccess dba = new DBAccess();
		try {
			assertEquals(expected, new UserService().getUserName(dba));
		} finally {
			dba.close();
		}
	}
}
