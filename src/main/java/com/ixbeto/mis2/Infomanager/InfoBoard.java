/*
 * Serializable bean holding one information record: its title, organization and person, several
 * times kept as strings, content, recipient strings, int status flags and numbered sysback
 * strings. Each field has a plain getter and setter. The fields carry no validation, so any value,
 * including null, is stored and read back unchanged. The only logic is compareTo, which lets a
 * list of records be sorted in descending order of infoBoardTime.
 */
package com.ixbeto.mis2.Infomanager;

import java.io.Serializable;

/**
 * 公告栏管理类
 */

public class InfoBoard implements Comparable,Serializable
{
    private int infoBoardId;
    private String infoBoardTitle;
    private String infoBoardOrg;
    private String infoBoardMan;
    /**
     * Kept as text, so compareTo orders by characters, not by parsed time.
     */
    private String infoBoardTime;
    private String operator;
    private String operTime;
    private String content;
    private String lastTime;
    private int sys_statu;
    private String sysback5;
    private String sysback4;
    private String sysback3;
    private String sysback2;
    private String sysback1;
    private int infoBoardOrgId;
    private int infoType;
    private String receivePersonIds;
    private String receiveDepts;
    private int infoStatus;
    private int reciveShowStatus;
    private int sendShowStatus;
    private String baseInfoBoardTitle;
    private String baseInfoBoardMan;
    /**
     * The no-argument constructor leaves every string null and every int zero until the setters
     * run.
     */
    public InfoBoard()
    {
    }

    public int getInfoBoardId() {
        return infoBoardId;
    }

    public void setInfoBoardId(int infoBoardId) {
        this.infoBoardId = infoBoardId;
    }

    public String getInfoBoardTitle() {
        return infoBoardTitle;
    }

    public void setInfoBoardTitle(String infoBoardTitle) {
        this.infoBoardTitle = infoBoardTitle;
    }

    public String getInfoBoardOrg() {
        return infoBoardOrg;
    }

    public void setInfoBoardOrg(String infoBoardOrg) {
        this.infoBoardOrg = infoBoardOrg;
    }

    public String getInfoBoardMan() {
        return infoBoardMan;
    }

    public void setInfoBoardMan(String infoBoardMan) {
        this.infoBoardMan = infoBoardMan;
    }

    public String getInfoBoardTime() {
        return infoBoardTime;
    }

    public void setInfoBoardTime(String infoBoardTime) {
        this.infoBoardTime = infoBoardTime;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getOperTime() {
        return operTime;
    }

    public void setOperTime(String operTime) {
        this.operTime = operTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public int getSys_statu() {
        return sys_statu;
    }

    public void setSys_statu(int sys_statu) {
        this.sys_statu = sys_statu;
    }

    public String getSysback5() {
        return sysback5;
    }

    public void setSysback5(String sysback5) {
        this.sysback5 = sysback5;
    }

    public String getSysback4() {
        return sysback4;
    }
    public void setSysback4(String sysback4) {
        this.sysback4 = sysback4;
    }

    public String getSysback3(){
        return sysback3;
    }

    public void setSysback3(String sysback3) {
        this.sysback3 = sysback3;
    }

    public String getSysback2() {
        return sysback2;
    }

    public void setSysback2(String sysback2) {
        this.sysback2 = sysback2;
    }

    public String getSysback1() {
        return sysback1;
    }

    public void setSysback1(String sysback1) {
        this.sysback1 = sysback1;
    }

    public int getInfoBoardOrgId() {
        return infoBoardOrgId;
    }

    public void setInfoBoardOrgId(int infoBoardOrgId) {
        this.infoBoardOrgId = infoBoardOrgId;
    }

    public int getInfoType() {
        return infoType;
    }

    public void setInfoType(int infoType) {
        this.infoType = infoType;
    }

    public String getReceivePersonIds() {
        return receivePersonIds;
    }

    public void setReceivePersonIds(String receivePersonIds) {
        this.receivePersonIds = receivePersonIds;
    }

    public String getReceiveDepts() {
        return receiveDepts;
    }

    public void setReceiveDepts(String receiveDepts) {
        this.receiveDepts = receiveDepts;
    }

    public int getInfoStatus() {
        return infoStatus;
    }

    public void setInfoStatus(int infoStatus) {
        this.infoStatus = infoStatus;
    }

    public int getReciveShowStatus() {
        return reciveShowStatus;
    }

    public void setReciveShowStatus(int reciveShowStatus) {
        this.reciveShowStatus = reciveShowStatus;
    }

    public int getSendShowStatus() {
        return sendShowStatus;
    }

    public void setSendShowStatus(int sendShowStatus) {
        this.sendShowStatus = sendShowStatus;
    }

    /**
     * Orders by infoBoardTime descending, because the argument's time is compared against this one
     * and that reverses natural string order. The comparison is lexicographic, so times must share
     * a zero-padded format to sort chronologically. For example, "10:15" sorts before "09:30", but
     * "9:30" sorts before "10:15" because '9' is greater than '1'. Both times must be non-null and
     * o must be an InfoBoard, otherwise a NullPointerException or ClassCastException is thrown.
     */
    public int compareTo(Object o) {
        InfoBoard i = (InfoBoard)o;
        return i.infoBoardTime.compareTo(this.infoBoardTime);
    }

    public String getBaseInfoBoardTitle() {
        return baseInfoBoardTitle;
    }

    public void setBaseInfoBoardTitle(String baseInfoBoardTitle) {
        this.baseInfoBoardTitle = baseInfoBoardTitle;
    }

    public String getBaseInfoBoardMan() {
        return baseInfoBoardMan;
    }

    public void setBaseInfoBoardMan(String baseInfoBoardMan) {
        this.baseInfoBoardMan = baseInfoBoardMan;
    }
}
