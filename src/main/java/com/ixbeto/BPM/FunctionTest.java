/*
 * Sends SMS alerts about shop visits flagged today. It first loads SMS modem settings from the
 * name/value table t_var. Then, for each quick row with Today = 1 and a non-null type, it builds
 * one message from the shop code, name, visit date and type. The message goes to every user whose
 * city field contains that shop's city. Sending uses sendShortMessage, which opens and closes a
 * modem connection for each shop. The method always returns null.
 */
package com.ixbeto.BPM;

import com.diagcn.smslib.COutgoingMessage;
import com.diagcn.smslib.SZHTOCService;
import com.ixbeto.mis2.util.DBAccess;
import com.ixbeto.report4.model.expression.Function;
import com.ixbeto.report4.usermodel.Context;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class FunctionTest extends Function{
	public Object calculate(Context ctx,boolean isInput){
				DBAccess dba = null;
				ResultSet rs = null;
				ResultSet rs1 = null;
				ResultSet rs2 = null;
				String phoneNum="";
				String content = "";
				String sms_Center = "";
				String sms_Port = "";
				String sms_Rate = "";
				String sms_Product = "";
				String sms_Model = "";
				int sms_Rate1 = 0;
				try {
					dba = new DBAccess();
					String sql2 = "select var_name,var_value from t_var";
					rs2 = dba.executeQuery(sql2);
					// Unknown variable names are ignored, and a missing setting keeps its
					// empty-string default.
					while(rs2.next()){
						if("sms_Center".equals(rs2.getString(1))){
							sms_Center = rs2.getString(2);
						}else if("sms_Port".equals(rs2.getString(1))){
							sms_Port = rs2.getString(2);
						}else if("sms_Rate".equals(rs2.getString(1))){
							sms_Rate = rs2.getString(2);
							try{
								// If sms_Rate is absent, the rate stays 0. If it is present but
								// not numeric, it becomes 9600.
								sms_Rate1 = Integer.parseInt(sms_Rate);
							}catch(Exception e){
								sms_Rate1 = 9600;
								e.printStackTrace();
							}
						}else if("sms_Product".equals(rs2.getString(1))){
							sms_Product = rs2.getString(2);
						}else if("sms_Model".equals(rs2.getString(1))){
							sms_Model = rs2.getString(2);
						}
					}
					String sql = "SELECT City,ShopCode,ShopName,FW_time,Type FROM quick WHERE Today =1 AND type is not null";
					rs = dba.executeQuery(sql);
					while (rs.next()) {
						String city = rs.getString("City");
						String ShopCode = rs.getString("ShopCode");
						String FW_time = rs.getString("FW_time");
						String ShopName = rs.getString("ShopName");
						String Type = rs.getString("Type");
						// FW_time must have at least four characters: month then day, e.g. "0315"
						// gives "03月15日". A shorter value throws, and that exception is not caught
						// here.
						String M = FW_time.substring(0, 2);
						String D = FW_time.substring(2, 4);
						String Time = M + "月" + D + "日";
						content = "编码"+ShopCode+"的"+ShopName+"在"+Time+"访问中，"+Type+"可能违规。请查收邮件或浏览网站portal.example";
						String sql1 = "select User_CellPhone from t_user where City like ? and User_CellPhone is not null";
						List list1 = new ArrayList();
						// Wrapping the city in % makes LIKE match any user city containing it, so
						// one user can receive alerts for several cities.
						list1.add("%"+city+"%");
						rs1 = dba.executeQuery(sql1,list1);
						while (rs1.next()) {
							String cellphone = rs1.getString("User_CellPhone");
							// Each number is prefixed with a comma, so the split below yields an
							// empty first element. sendShortMessage skips empty entries.
							phoneNum += "," + cellphone;
						}
						String[] Phone = phoneNum.split(",");
						sendShortMessage(Phone, content,sms_Port,sms_Rate1,sms_Product,sms_Model,sms_Center);
						// Resets the list so each shop's message reaches only that shop's city
						// users.
						phoneNum="";
					}
					if(rs!=null)rs.close();
			        if(rs1!=null)rs1.close();
			        if(rs2!=null)rs2.close();
				} catch(SQLException e){
					e.printStackTrace();
					return null;
				}finally {
					if (dba != null) {
						dba.close();
					}
				}
				return null;
			}
		

	/**
	 * Connects once, sends the same message to every non-empty number in order, then always
	 * disconnects. An exception from any send stops the remaining numbers and is only printed. The
	 * encoding, status-report and validity values are passed to the library unchanged.
	 */
	public void sendShortMessage(String[] phone,String message,String sms_Port,int sms_Rate,String sms_Product,String sms_Model,String sms_Center) {
		SZHTOCService srv = new SZHTOCService(sms_Port, sms_Rate, sms_Product, sms_Model);
		try {
			COutgoingMessage msg = null;
			srv.setSmscNumber(sms_Center);
			srv.connect();
			for(int j=0;j<phone.length;j++){
				if(!"".equals(phone[j])&&phone[j]!=null){
					msg = new COutgoingMessage(phone[j],message);
					msg.setMessageEncoding(3);
					msg.setStatusReport(true);
					msg.setValidityPeriod(8);
					srv.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			srv.disconnect();
		}
	}
}
