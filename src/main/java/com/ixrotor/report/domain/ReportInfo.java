/*
 * Holds one t_res row for the DAO, with one field and one getter and setter pair per column; the
 * dates are kept as plain strings.
 */
package com.ixrotor.report.domain;

public class ReportInfo {
	
	/**
	 * Starts at -1 so that addReportInfo sees an unassigned id and draws one from the sequence.
	 */
	private int id = -1;
	private int order;
	private int type;
	private String name;
	private String description;
	private String path;
	private String createor;
	/**
	 * Only update writes this field to the database, because insert stamps its own current time.
	 */
	private String createTime;
	private String modifyTime;
	private String modifyUser;
	private String alias;
	private String serverPath;
	/**
	 * createReportInfo in the filter sets 10000 here and the same value as text in gradePath.
	 */
	private int fatherId;
	private String gradePath;
	
	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public int getOrder() {
		return order;
	}
	
	public void setOrder(int order) {
		this.order = order;
	}
	
	public int getType() {
		return type;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}
	
	public String getPath() {
		return path;
	}
	
	public void setPath(String path) {
		this.path = path;
	}
	
	public String getCreateor() {
		return createor;
	}
	
	public void setCreateor(String createor) {
		this.createor = createor;
	}
	
	public String getCreateTime() {
		return createTime;
	}
	
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	
	public String getModifyTime() {
		return modifyTime;
	}
	
	public void setModifyTime(String modifyTime) {
		this.modifyTime = modifyTime;
	}
	
	public String getModifyUser() {
		return modifyUser;
	}
	
	public void setModifyUser(String modifyUser) {
		this.modifyUser = modifyUser;
	}
	
	public String getAlias() {
		return alias;
	}
	
	public void setAlias(String alias) {
		this.alias = alias;
	}
	
	public String getServerPath() {
		return serverPath;
	}
	
	public void setServerPath(String serverPath) {
		this.serverPath = serverPath;
	}
	
	public int getFatherId() {
		return fatherId;
	}
	
	public void setFatherId(int fatherId) {
		this.fatherId = fatherId;
	}
	
	public String getGradePath() {
		return gradePath;
	}
	
	public void setGradePath(String gradePath) {
		this.gradePath = gradePath;
	}
	
	/**
	 * Includes only six of the fourteen fields: id, name, creator and the create and modify audit
	 * pair.
	 */
	@Override
	public String toString() {
		return "id:" + id + ",name:" + name + ",createor:" + createor + ",createTime:" + createTime
				+ ",modifyUser:" + modifyUser + ",modifyTime:" + modifyTime;
	}

}
