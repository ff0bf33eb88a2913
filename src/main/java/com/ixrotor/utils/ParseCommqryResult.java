/*
 * Injects query conditions into report SQL and collects report parameters from a JSON request.
 * setSqlParam walks the sql array and finds each named data set in the report definition. It
 * rewrites that data set's SQL through addParamToSql, which runs the condition through convertAnd,
 * convertOr and convertLike before splicing it in. getParamsTable works separately, merging the
 * semicolon-separated args string and the macros array into one name-to-value table.
 */
package com.ixrotor.utils;

import com.ixbeto.report4.model.ReportDefine;
import com.ixbeto.report4.usermodel.DataSetConfig;
import com.ixbeto.report4.usermodel.DataSetMetaData;
import com.ixbeto.report4.usermodel.SQLDataSetConfig;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseCommqryResult {

	/**
	 * 参数和sql的组合 ,传到report4中
	 */
	public void setSqlParam(ReportDefine rd, JSONObject jsonObj) {
		// Any failure, such as a missing dsName or value key or a matching data set that is not
		// SQL-based, is rethrown wrapped in a RuntimeException. Several entries naming the same
		// data set are applied one after another, each adding its condition to the already
		// rewritten SQL.
		try {

			DataSetMetaData dsmd = rd.getDataSetMetaData();

			// 解析JSONObject中的 sql 数组
			JSONArray jsonArr = jsonObj.getJSONArray("sql");

			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject jsonObjMcro = (JSONObject) jsonArr.get(i);

				String key = jsonObjMcro.getString("dsName");
				String value = jsonObjMcro.getString("value");

				// Every data set with a matching name is rewritten, not just the first.
				for (int p = 0; p < dsmd.getDataSetConfigCount(); p++) {

					DataSetConfig dsc = dsmd.getDataSetConfig(p);

					String dsName = dsmd.getDataSetConfig(p).getName();
					if (key.equals(dsName)) {
						SQLDataSetConfig sdsc = (SQLDataSetConfig) dsc;
						String newSql = addParamToSql(sdsc.getSQL(), value);

						sdsc.setSQL(newSql);
					}
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * An empty param returns the SQL unchanged. The keyword search runs on a lowercased copy, so
	 * WHERE and Where also match, and the first ' where ' found wins. Example with param b=2:
	 * 'select * from t where a=1' becomes 'select * from t where (b=2) and a=1', and 'select *
	 * from t order by x' becomes 'select * from t where b=2 order by x'. SQL with neither keyword
	 * simply gets ' where b=2' appended.
	 */
	public String addParamToSql(String sql, String param) {
		if ("".equals(param))
			return sql;

		param = convertAnd(param);

		String result = "";

		String lowerSql = sql.toLowerCase();
		if (lowerSql.indexOf(" where ") > 0) {

			int pos = lowerSql.indexOf(" where ") + " where ".length();

			// Only this branch wraps param in parentheses, so its or-terms cannot bind to the
			// existing condition.
			result = sql.substring(0, pos) + "(" + param + ") and " + sql.substring(pos);

		} else if (lowerSql.indexOf(" order ") > 0) {

			int pos = lowerSql.indexOf(" order ");

			result = sql.substring(0, pos) + " where " + param + sql.substring(pos);

		} else {
			result = sql + " where " + param;

		}

		return result;
	}

	/**
	 * Splits on ' and ', passes each piece through convertOr and rejoins with ' and '. Example:
	 * a='%x%' and b=1 or c='y%' becomes a like '%x%' and b=1 or c like 'y%'. If 'and' appears only
	 * inside a word, the split yields one piece, which still goes through convertOr.
	 */
	private String convertAnd(String param) {
		String resultStr = "";

		if (param.indexOf("and") != -1) {
			String[] paramArr = param.split(" and ");
			for (int i = 0; i < paramArr.length; i++) {
				paramArr[i] = convertOr(paramArr[i]);
				resultStr += paramArr[i];
				if (i != paramArr.length - 1) {
					resultStr += " and ";
				}
			}
		} else {
			resultStr += convertOr(param);
		}
		return resultStr;
	}

	/**
	 * Same pattern one level down: pieces separated by ' or ' each go through convertLike and are
	 * rejoined with ' or '.
	 */
	private String convertOr(String param) {
		String resultStr = "";

		if (param.indexOf("or") != -1) {
			String[] paramArr = param.split(" or ");
			for (int i = 0; i < paramArr.length; i++) {
				paramArr[i] = convertLike(paramArr[i]);
				resultStr += paramArr[i];
				if (i != paramArr.length - 1) {
					resultStr += " or ";
				}
			}
		} else {
			resultStr += convertLike(param);
		}
		return resultStr;
	}

	/**
	 * Turns an equality into LIKE when the value holds a wildcard. name='%ab%' splits into two
	 * parts and the second contains %, so it becomes name like '%ab%'. Text with more than one
	 * '=', or with no %, is returned as is.
	 */
	private String convertLike(String param) {
		if (param.indexOf("=") != -1) {
			String[] tempArray = param.split("=");
			if (tempArray.length == 2 && tempArray[1].indexOf("%") != -1) {
				param = param.replace("=", " like ");
			}
		}
		return param;
	}

	/**
	 * 解析传进的多维，简单报表的参数。
	 * 
	 * @param jsonObj
	 * @return
	 */
	public Hashtable<String, String> getParamsTable(JSONObject jsonObj) {

		// Within args a later entry overwrites an earlier one with the same key, whereas a macro
		// whose key is already present is joined to it with ' and '.
		Hashtable<String, String> macroMap = new Hashtable<String, String>();

		// 解析报表封装过来的placeholder值，带进map
		String arg = "";
		// A missing args key is swallowed and leaves arg empty, so only macros are read.
		try {
			arg = jsonObj.getString("args");
		} catch (Exception e) {
		}
		if (!"".equals(arg) && arg != null) {
			String[] paramsArr = arg.split(";");
			for (int i = 0; i < paramsArr.length; i++) {
				String param = paramsArr[i];
				if (param.length() > 0) {
					// Java's split drops trailing empty strings, so an entry like k= yields one
					// part and is skipped, as is any entry without '='.
					String[] paramArr = param.split("=");
					if (paramArr.length == 2) {

						String pValue = paramArr[1];

						// A value starting with a quote loses its first and last characters, so
						// 'abc' becomes abc.
						if (pValue.indexOf("'") == 0) {
							pValue = pValue.substring(1, pValue.length() - 1);
						}

						macroMap.put(paramArr[0], pValue);

					} else if (paramArr.length > 2) {
						// For k=a=b the value is everything after the first '=', here a=b.
						String pValue = param.substring(param.indexOf("=") + 1);

						if (pValue.indexOf("'") == 0) {
							pValue = pValue.substring(1, pValue.length() - 1);
						}
						macroMap.put(paramArr[0], pValue);
					}
				}
			}
		}

		// 解析JSONObject中的 macros，并入map
		try {
			// A missing or malformed macros array is swallowed; entries added before the failure
			// stay in the table.
			JSONArray jsonArr = jsonObj.getJSONArray("macros");

			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject jsonObjMcro = (JSONObject) jsonArr.get(i);

				String key = jsonObjMcro.getString("name");
				String value = jsonObjMcro.getString("value");
				if (macroMap.containsKey(key)) {
					// Example: args maps k to x and a macro k has value y, so k ends up as 'x and
					// y'.
					value = macroMap.get(key) + " and " + value;
				}
				macroMap.put(key, value);
			}
		} catch (Exception e) {
		}

		return macroMap;
	}

}
