package com.ixrotor.utils;

public interface ICustomer {
	/**
	 * 根据客户自己的需求实现用户信息的构造
	 * 请使用该框架的用户根据自己的客户的具体情况，将用户的信息生成框架特定的格式
	 * json = ["hello", "中文111111111111"]
	 * @return 输出的json数据.请确保通过框架的验证
	 */
	public String execute(String AuthID,String userId);

}
