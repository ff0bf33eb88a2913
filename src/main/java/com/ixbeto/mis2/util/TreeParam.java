/*
 * Settings for rendering a tree view: the tree and root to start from, the data path, the user,
 * the link url and target, up to four event and JavaScript handler pairs, checkbox or radio
 * selection with their scripts, and filters such as excluded ids, disabled nodes and privilege.
 * The constructor fills nearly every field with a default, so callers only set what differs.
 * treeId, showDisableNode and radioSelectId keep Java's defaults of null, false and 0. No setter
 * checks its value.
 */
package com.ixbeto.mis2.util;

import com.ixrotor.schedule.utils.PathUtils;

public class TreeParam {
  /**
   * Not assigned by the constructor, so it is null until setTreeId is called.
   */
  private String treeId;
  /**
   * Defaults to the application name from PathUtils followed by /TreeViewRes; if getAppName
   * returned /app, the value would be /app/TreeViewRes.
   */
  private String jsonPath;
  private String userId;
  private int rootId;
  private boolean showleaf;
  private String url;
  private String urlTarget;
  private String jsmethod;
  /**
   * event and jsmethod form the first handler pair. The constructor gives it the event name
   * onclick with an empty method, while pairs 2 to 4 start with both parts empty.
   */
  private String event;
  private boolean useCheckbox;
  private String checkjs;
  private boolean useRadio;
  private String radiojs;
  private String treeType; // 树的类别，默认为"res"
  private boolean showFastmenu; // 是否显示快捷按钮

  private boolean showDisableNode; // 是否显示被禁用的节点

  /**
   * Held as text and defaults to an empty string.
   */
  private String excludeId; // 要排除的节点

  private String event2;
  private String jsmethod2;
  private String event3;
  private String jsmethod3;
  private String event4;
  private String jsmethod4;

  private boolean privilege;

  private String showType; // 显示的类型

  private boolean removeFolderSelOrRadio;
  private String privType;

  /**
   * Not assigned by the constructor, so it starts at 0.
   */
  private int radioSelectId;

  public int getRadioSelectId() {
    return radioSelectId;
  }

  public void setRadioSelectId(int radioSelectId) {
    this.radioSelectId = radioSelectId;
  }

  public String getEvent2() {
    return event2;
  }

  public void setEvent2(String event2) {
    this.event2 = event2;
  }

  public String getJsmethod2() {
    return jsmethod2;
  }

  public void setJsmethod2(String jsmethod2) {
    this.jsmethod2 = jsmethod2;
  }

  /**
   * Every String field except treeId starts non-null, most as empty strings, so those getters
   * never return null until a setter stores one. Booleans start false except showleaf, which
   * starts true.
   */
  public TreeParam() {
    String basePath = PathUtils.getAppName();
    this.jsonPath = basePath + "/TreeViewRes";
    this.userId = "root";
    this.rootId = 0;
    this.showleaf = true;
    this.url = "";
    this.urlTarget = "_self";
    this.jsmethod = "";
    this.event = "onclick";
    this.useCheckbox = false;
    this.event2 = "";
    this.jsmethod2 = "";
    this.event3 = "";
    this.jsmethod3 = "";
    this.event4 = "";
    this.jsmethod4 = "";
    this.checkjs = "";
    this.useRadio = false;
    this.radiojs = "";
    this.treeType = "res";
    this.showFastmenu = false;
    this.excludeId = "";
    this.privilege = false;
    this.showType = "";
    this.removeFolderSelOrRadio = false;
    this.privType = "";
  }

  public boolean isShowFastmenu() {
    return showFastmenu;
  }

  public void setShowFastmenu(boolean showFastmenu) {
    this.showFastmenu = showFastmenu;
  }

  public String getUserId() {
    return userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public boolean isShowleaf() {
    return showleaf;
  }

  public void setShowleaf(boolean showleaf) {
    this.showleaf = showleaf;
  }

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public String getUrlTarget() {
    return urlTarget;
  }

  public void setUrlTarget(String urlTarget) {
    this.urlTarget = urlTarget;
  }

  public String getJsmethod() {
    return jsmethod;
  }

  public void setJsmethod(String jsmethod) {
    this.jsmethod = jsmethod;
  }

  public String getEvent() {
    return event;
  }

  public void setEvent(String event) {
    this.event = event;
  }

  public boolean isUseCheckbox() {
    return useCheckbox;
  }

  public void setUseCheckbox(boolean useCheckbox) {
    this.useCheckbox = useCheckbox;
  }

  public String getCheckjs() {
    return checkjs;
  }

  public void setCheckjs(String checkjs) {
    this.checkjs = checkjs;
  }

  public boolean isUseRadio() {
    return useRadio;
  }

  public void setUseRadio(boolean useRadio) {
    this.useRadio = useRadio;
  }

  public String getRadiojs() {
    return radiojs;
  }

  public void setRadiojs(String radiojs) {
    this.radiojs = radiojs;
  }

  public int getRootId() {
    return rootId;
  }

  public void setRootId(int rootId) {
    this.rootId = rootId;
  }

  public String getTreeType() {
    return treeType;
  }

  public void setTreeType(String treeType) {
    this.treeType = treeType;
  }

  public String getExcludeId() {
    return this.excludeId;
  }

  public void setExcludeId(String excludeId) {
    this.excludeId = excludeId;
  }

  public boolean isPrivilege() {
    return privilege;
  }

  public void setPrivilege(boolean privilege) {
    this.privilege = privilege;
  }

  public String getEvent3() {
    return event3;
  }

  public void setEvent3(String event3) {
    this.event3 = event3;
  }

  public String getJsmethod3() {
    return jsmethod3;
  }

  public void setJsmethod3(String jsmethod3) {
    this.jsmethod3 = jsmethod3;
  }

  public String getEvent4() {
    return event4;
  }

  public void setEvent4(String event4) {
    this.event4 = event4;
  }

  public String getJsmethod4() {
    return jsmethod4;
  }

  public void setJsmethod4(String jsmethod4) {
    this.jsmethod4 = jsmethod4;
  }

  public String getShowType() {
    return showType;
  }

  public void setShowType(String showType) {
    this.showType = showType;
  }

  public boolean isRemoveFolderSelOrRadio() {
    return removeFolderSelOrRadio;
  }

  public void setRemoveFolderSelOrRadio(boolean removeFolderSelOrRadio) {
    this.removeFolderSelOrRadio = removeFolderSelOrRadio;
  }

  public String getJsonPath() {
    return jsonPath;
  }

  public void setJsonPath(String jsonPath) {
    this.jsonPath = jsonPath;
  }

  public String getPrivType() {
    return privType;
  }

  public void setPrivType(String privType) {
    this.privType = privType;
  }

  public String getTreeId() {
    return treeId;
  }

  public void setTreeId(String treeId) {
    this.treeId = treeId;
  }

  /**
   * The one flag the constructor leaves alone, so it stays false until set.
   */
  public boolean isShowDisableNode() {
    return showDisableNode;
  }

  public void setShowDisableNode(boolean showDisableNode) {
    this.showDisableNode = showDisableNode;
  }
}
