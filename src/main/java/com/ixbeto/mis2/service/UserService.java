/*
 * Loads every user whose sys_statu is 1 into a map from user_id to User_name, using a DBAccess
 * that the caller supplies and must close.
 */
package com.ixbeto.mis2.service;

import com.ixbeto.mis2.util.DBAccess;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class UserService {

    public Map getUserName(DBAccess dba) throws SQLException {
        Map user_nameMap = new HashMap<String, String>();
        String userId = "";
        String userName = "";
        String sqlName = "select user_id,User_name from t_user where sys_statu=1";
        ResultSet rs = null;
        try {
            rs = dba.executeQuery(sqlName);
            // A repeated user_id keeps the last name read. A failure during the query is printed
            // and the rows read so far are returned; only closing the ResultSet can throw
            // SQLException.
            while (rs.next()) {
                userId = rs.getString("user_id");
                userName = rs.getString("User_name");
                user_nameMap.put(userId, userName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (rs != null) {
                rs.close();
            }
        }
        return user_nameMap;
    }

}
