/*
 * Holds one recruitment record as a flat set of string properties plus a list of WorkerTypeBean
 * entries, with one getter and one setter per field and no other logic. Counts, flags, prices and
 * times are all kept as strings exactly as set, so any parsing, comparison or arithmetic is left
 * to the caller. Instances are Java-serializable, so a whole record, its list included, can be
 * written out and read back with its field values intact.
 */
package com.lanlalor.djwplatform.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Implements Serializable without declaring a serialVersionUID, so the runtime derives one from
 * the class shape; adding, removing or retyping a field changes it, and bytes written under the
 * old shape then fail to read back with InvalidClassException. Writing an instance succeeds only
 * when every element in workerTypeList is itself serializable; otherwise writeObject throws
 * NotSerializableException.
 */
public class RecruitBean implements Serializable {

    /**
     * Every field starts as null and stays null until its setter runs; no getter substitutes a
     * default, so code reading a partly filled record must handle null.
     */
    private String id;
    private String bidType;
    private String bidTypeName;
    private String status;
    private String statusName;
    private String progress;
    /**
     * Numeric-looking values such as surplusNum, teamNum, peopleNum and price are strings, so "3"
     * and "03" are different values, and arithmetic needs an explicit parse, which throws
     * NumberFormatException on a null or non-numeric string.
     */
    private String surplusNum;
    private String createTime;
    private String workType;
    private String levelName;
    private String joinTime;
    /**
     * The is- and has- prefixed flags are strings rather than booleans; the class does not
     * restrict which values they hold, so callers decide what counts as set.
     */
    private String isSuspend;
    private String isOpen;
    private String expires;
    private String teamNum;
    private String surplusTeamNum;
    private String isSubEnable;
    private String isAutoEnable;
    private String hasApplyMsg;
    private String hasSubMsg;
    private String expiresUnit;
    private String settleWayName;
    private String peopleNum;
    private String surplusPeopleNum;
    private String workYearName;
    private String price;
    private String teamCapacityName;
    private String workTypeId;
    private String proTypeName;
    private String scaleName;
    private String nativePlaceName;
    private String provinceName;
    private String nativeCityName;
    private String areaName;
    /**
     * The only non-string field; it is serialized along with the record and is null, not empty,
     * until a list is set.
     */
    private ArrayList<WorkerTypeBean> workerTypeList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBidType() {
        return bidType;
    }

    public void setBidType(String bidType) {
        this.bidType = bidType;
    }

    public String getBidTypeName() {
        return bidTypeName;
    }

    public void setBidTypeName(String bidTypeName) {
        this.bidTypeName = bidTypeName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public String getSurplusNum() {
        return surplusNum;
    }

    public void setSurplusNum(String surplusNum) {
        this.surplusNum = surplusNum;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to or removing from the result changes
     * this bean's contents.
     */
    public ArrayList<WorkerTypeBean> getWorkerTypeList() {
        return workerTypeList;
    }

    /**
     * Keeps the caller's list reference as is, so later changes the caller makes to that list show
     * through getWorkerTypeList; passing null clears it.
     */
    public void setWorkerTypeList(ArrayList<WorkerTypeBean> workerTypeList) {
        this.workerTypeList = workerTypeList;
    }

    public String getWorkType() {
        return workType;
    }

    public void setWorkType(String workType) {
        this.workType = workType;
    }

    public String getWorkYearName() {
        return workYearName;
    }

    public void setWorkYearName(String workYearName) {
        this.workYearName = workYearName;
    }

    public String getSurplusPeopleNum() {
        return surplusPeopleNum;
    }

    public void setSurplusPeopleNum(String surplusPeopleNum) {
        this.surplusPeopleNum = surplusPeopleNum;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public String getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(String joinTime) {
        this.joinTime = joinTime;
    }

    public String getIsSuspend() {
        return isSuspend;
    }

    public void setIsSuspend(String isSuspend) {
        this.isSuspend = isSuspend;
    }

    public String getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(String isOpen) {
        this.isOpen = isOpen;
    }

    public String getExpires() {
        return expires;
    }

    public void setExpires(String expires) {
        this.expires = expires;
    }

    public String getTeamNum() {
        return teamNum;
    }

    public void setTeamNum(String teamNum) {
        this.teamNum = teamNum;
    }

    public String getWorkTypeId() {
        return workTypeId;
    }

    public void setWorkTypeId(String workTypeId) {
        this.workTypeId = workTypeId;
    }

    public String getSurplusTeamNum() {
        return surplusTeamNum;
    }

    public void setSurplusTeamNum(String surplusTeamNum) {
        this.surplusTeamNum = surplusTeamNum;
    }

    public String getIsSubEnable() {
        return isSubEnable;
    }

    public void setIsSubEnable(String isSubEnable) {
        this.isSubEnable = isSubEnable;
    }

    public String getIsAutoEnable() {
        return isAutoEnable;
    }

    public void setIsAutoEnable(String isAutoEnable) {
        this.isAutoEnable = isAutoEnable;
    }

    public String getHasApplyMsg() {
        return hasApplyMsg;
    }

    public void setHasApplyMsg(String hasApplyMsg) {
        this.hasApplyMsg = hasApplyMsg;
    }

    public String getHasSubMsg() {
        return hasSubMsg;
    }

    public void setHasSubMsg(String hasSubMsg) {
        this.hasSubMsg = hasSubMsg;
    }

    public String getExpiresUnit() {
        return expiresUnit;
    }

    public void setExpiresUnit(String expiresUnit) {
        this.expiresUnit = expiresUnit;
    }

    public String getPeopleNum() {
        return peopleNum;
    }

    public void setPeopleNum(String peopleNum) {
        this.peopleNum = peopleNum;
    }

    public String getSettleWayName() {
        return settleWayName;
    }

    public void setSettleWayName(String settleWayName) {
        this.settleWayName = settleWayName;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getNativeCityName() {
        return nativeCityName;
    }

    public void setNativeCityName(String nativeCityName) {
        this.nativeCityName = nativeCityName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTeamCapacityName() {
        return teamCapacityName;
    }

    public void setTeamCapacityName(String teamCapacityName) {
        this.teamCapacityName = teamCapacityName;
    }

    public String getProTypeName() {
        return proTypeName;
    }

    public void setProTypeName(String proTypeName) {
        this.proTypeName = proTypeName;
    }

    public String getScaleName() {
        return scaleName;
    }

    public void setScaleName(String scaleName) {
        this.scaleName = scaleName;
    }

    public String getNativePlaceName() {
        return nativePlaceName;
    }

    public void setNativePlaceName(String nativePlaceName) {
        this.nativePlaceName = nativePlaceName;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }
}
