/*
 * Sends SMS alerts for shops flagged today. It follows the same flow as FunctionTest: load modem
 * settings from t_var, build one message per matching quick row, and send it to users whose city
 * contains the shop's city. Rows are selected by SF_SR = "是" instead of a non-null type. The visit
 * date comes from the TB_time date column rather than a text field. The method always returns
 * null.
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
import java.util.Date;
import java.util.List;

public class SendFunction extends Function{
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
					while(rs2.next()){
						if("sms_Center".equals(rs2.getString(1))){
							sms_Center = rs2.getString(2);
						}else if("sms_Port".equals(rs2.getString(1))){
							sms_Port = rs2.getString(2);
						}else if("sms_Rate".equals(rs2.getString(1))){
							sms_Rate = rs2.getString(2);
							try{
								// A non-numeric rate falls back to 9600; an absent one stays 0.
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
					String sql = "SELECT City,ShopCode,ShopName,TB_time,Type FROM quick WHERE Today =1 AND SF_SR=?";
					List list1 = new ArrayList();
					// The flag value is bound as a parameter, so only rows whose SF_SR exactly
					// equals it are read.
					list1.add("是");
					rs = dba.executeQuery(sql,list1);
					while (rs.next()) {
						String city = rs.getString("City");
						String ShopCode = rs.getString("ShopCode");
						Date TB_time = rs.getDate("TB_time");
						String ShopName = rs.getString("ShopName");
						String Type = rs.getString("Type");
						// Date.getMonth is zero-based, hence +1. Values are not padded: 5 March
						// gives "3月5日". A null TB_time would throw here.
						int M = TB_time.getMonth()+1;
						int D = TB_time.getDate();
						String Time = M + "月" + D + "日";
						content = "编码"+ShopCode+"的"+ShopName+"在"+Time+"访问中，"+Type+"可能违规。请查收邮件或浏览网站portal.example";
						// As in FunctionTest, users without a number are left out, so no "null" enters
						// the list.
						String sql1 = "select User_CellPhone from t_user where City like ? and User_CellPhone is not null";
						List list2 = new ArrayList();
						list2.add("%"+city+"%");
						rs1 = dba.executeQuery(sql1,list2);
						while (rs1.next()) {
							String cellphone = rs1.getString("User_CellPhone");
							// The leading comma makes the first split element empty, and
							// sendShortMessage skips it.
							phoneNum += "," + cellphone;
						}
						// Closes each city's result before the next shop's query replaces rs1.
						if(rs1!=null)rs1.close();
						String[] Phone = phoneNum.split(",");
						sendShortMessage(Phone, content,sms_Port,sms_Rate1,sms_Product,sms_Model,sms_Center);
						// Clears the numbers so the next shop starts with an empty list.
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
	 * One connection per call: every non-empty number gets the same message. The first failing
	 * send ends the loop, and disconnect always runs.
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
