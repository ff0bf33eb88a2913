/*
 * Serializable bean for one node of a tree: its id, parent id, display name, link url and target,
 * plus integer settings for status, resource id, leaf display, type, value and openWith.
 * TreeUtil.retrieveNodeInfos sets only the first five from a query row, and
 * TreeUtil.createTreeInfo reads those same five to emit script, so the remaining fields keep their
 * defaults on that path.
 */
package com.ixbeto.mis2.util;

import java.io.Serializable;

public class TreeInfo implements Serializable {
  /**
   * Both ids stay -1 until set; createTreeInfo writes them into the script unchanged.
   */
  private int nodeId = -1;
  private int parentId = -1;
  private String nodeName = null;
  private String url = null;
  private String target = null;

  private int orgstatus = -1;
  private int appointresid = -1; // 资源的id
  /**
   * isLeaf starts at 0 and showLeaf at 1.
   */
  private int isLeaf = 0;
  private int showLeaf = 1;
  private int resType = 0;
  private int nodeValue = -1;

  /**
   * Starts at 0; not read by createTreeInfo.
   */
  private int openWith = 0;

  public int getNodeId() {
    return nodeId;
  }

  public void setNodeId(int nodeId) {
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

  public int getOpenWith() {
    return this.openWith;
  }

  public void setOpenWith(int openWith) {
    this.openWith = openWith;
  }
}
