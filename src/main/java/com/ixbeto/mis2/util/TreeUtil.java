/*
 * Helpers that turn tree rows into page script. retrieveNodeInfos opens its own JDBC connection to
 * a fixed local database and maps each row of table tree into a TreeInfo. createTreeInfo turns
 * such a list into JavaScript that builds and writes a dTree named a, passing text fields through
 * escapeJs. typeList separately collects resource type ids through DBAccess. In both query
 * methods, errors are printed and whatever was read so far is returned.
 */
package com.ixbeto.mis2.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TreeUtil {

    public TreeUtil() {

    }

    public static List retrieveNodeInfos() {
        List coll = new ArrayList();
        String driverName = "com.mysql.jdbc.Driver";
        String host = "localhost";
        String port = ":3306";
        String serverID = "mydb";
        String userName = "root";
        String userPwd = "YOUR_DB_PASSWORD";

        String url = "jdbc:mysql://" + host + port + "/" + serverID;
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            // Loading the driver class by name registers it with DriverManager before the
            // connection is requested.
            Class.forName(driverName).newInstance();
            conn = DriverManager.getConnection(url, userName, userPwd);

            String sql = "select * from tree";
            ps = conn.prepareStatement(sql);
            rs = ps.executeQuery();
            TreeInfo info = null;
            while (rs != null && rs.next()) {
                info = new TreeInfo();
                // Columns are read by position, so table tree must hold id, name, parent id, url
                // and target in that order; other TreeInfo fields keep their defaults.
                info.setNodeId(rs.getInt(1));
                info.setNodeName(rs.getString(2));
                info.setParentId(rs.getInt(3));
                info.setUrl(rs.getString(4));
                info.setTarget(rs.getString(5));
                coll.add(info);
            }
            if (ps != null) {
                ps.close();
            }
        } catch (Exception e) {
            System.out.println(e);
        } finally {
            // Runs in finally, so the connection is released even when the query or the row
            // mapping throws.
            if (conn != null) {
                try {
                    conn.close();
                } catch (SQLException se) {
                    se.printStackTrace();
                }
            }
        }
        return coll;
    }

    /**
     * Each element must be a TreeInfo or the cast throws ClassCastException. Node 3 under 0 named
     * Home, with url index.jsp and target _self, yields a.add(3,0,'Home','index.jsp','','_self');
     * where the fifth argument is always empty.
     */
    public static String createTreeInfo(List list) {
        StringBuffer contents = new StringBuffer();
        contents.append("a = new dTree('a'); \n");
        contents.append("a.config.useSelection=false;\n");
        contents.append("a.config.useCookies=false;\n");
        TreeInfo info = null;

        for (int i = 0; i < list.size(); i++) {
            info = (TreeInfo) list.get(i);
            contents.append("a.add(");
            contents.append(info.getNodeId());
            contents.append(",");
            contents.append(info.getParentId());
            contents.append(",'");
            contents.append(escapeJs(info.getNodeName()));
            contents.append("','");
            contents.append(escapeJs(info.getUrl()));
            contents.append("','");
            contents.append("");
            contents.append("','");
            contents.append(escapeJs(info.getTarget()));
            contents.append("');\n");
        }
        contents.append("document.write(a);");
        return contents.toString();
    }

    // Escapes a value for use inside a single-quoted JavaScript string; null gives an empty string.
    static String escapeJs(String value) {
        if (value == null) {
            return "";
        }
        // Backslashes are doubled first so the escapes added afterwards are not escaped again;
        // O'Neil becomes O\'Neil, and </script> becomes <\/script>, which cannot end an enclosing
        // script block.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r").replace("\n", "\\n")
                .replace("</", "<\\/");
    }

    public static List typeList() {
        List typeList = new ArrayList();
        DBAccess dba = null;
        ResultSet rs = null;
        String sql = "select res_type_id from t_res_type";
        try {
            dba = new DBAccess();
            rs = dba.executeQuery(sql);
            // Each id is boxed as an Integer; on any exception the ids read so far are returned.
            while (rs.next()) {
                typeList.add(Integer.valueOf(rs.getInt("res_type_id")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dba != null) {
                // Closed only if the DBAccess constructor succeeded.
                dba.close();
            }
        }

        return typeList;
    }

}
