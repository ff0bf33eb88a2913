/*
 * Serializable bean for one tree-view node, matching TreeInfo except that the node id is a String
 * and there is no openWith setting. Parent id, status, resource id and node value default to -1,
 * isLeaf to 0, showLeaf to 1 and resType to 0. Getters and setters store and return values with no
 * checks.
 */
package com.ixbeto.mis2.util;

import java.io.Serializable;

public class TreeViewInfo implements Serializable {
  /**
   * Held as text, unlike TreeInfo's int id, so it starts as an empty string rather than -1.
   */
  private String nodeId = "";
  private int parentId = -1;
  private String nodeName = null;
  private String url = null;
  private String target = null;
  private int orgstatus = -1;//部门的状态
  private int appointresid = -1;//资源的id
  private int isLeaf = 0;//是否为叶子节点 0-不是 1-是
  private int showLeaf = 1;//是否显示叶子图标 0-不显示 1-显示
  private int resType = 0;//资源的类型
  private int nodeValue = -1;//资源的值

  public String getNodeId() {
    return nodeId;
  }

  /**
   * Any string is accepted, including null, which replaces the empty default.
   */
  public void setNodeId(String nodeId) {
    this.nodeId = nodeId;
  }

  public int getParentId() {
    return parentId;
  }

  public void setParentId(int parentId) {
    this.parentId = parentId;
  }

  public String getNodeName() {
    return nodeName;
  }

  public void setNodeName(String nodeName) {
    this.nodeName = nodeName;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public String getTarget() {
    return target;
  }

  public void setTarget(String target) {
    this.target = target;
  }

  public int getOrgstatus() {
    return orgstatus;
  }

  public void setOrgstatus(int orgstatus) {
    this.orgstatus = orgstatus;
  }

  public int getIsLeaf() {
    return isLeaf;
  }

  public void setIsLeaf(int isLeaf) {
    this.isLeaf = isLeaf;
  }

  public int getShowLeaf() {
    return showLeaf;
  }

  public void setShowLeaf(int showLeaf) {
    this.showLeaf = showLeaf;
  }

  public int getResType() {
    return resType;
  }

  public void setResType(int resType) {
    this.resType = resType;
  }

  public int getNodeValue() {
    return nodeValue;
  }

  public void setNodeValue(int nodeValue) {
    this.nodeValue = nodeValue;
  }

  public int getAppointresid() {
    return appointresid;
  }

  public void setAppointresid(int appointresid) {
    this.appointresid = appointresid;
  }
}
