/*
 * Holds one project as strings, a list of string maps for images and a selection flag that starts
 * as "2". It implements Serializable so a whole instance can travel as an Intent extra. Every
 * field is a String or an ArrayList of HashMaps of Strings, all serializable types, so writing one
 * instance also writes its image list and every map in it.
 */
package com.lanlalor.djwplatform.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * One project; passed between screens as an Intent extra.
 */
public class ProjectBean implements Serializable {

    /**
     * No serialVersionUID is declared, so Java computes one from the class structure. Any change
     * to the fields changes that value, and an instance serialized before the change no longer
     * deserializes after it.
     */
    private String id;
    private String areaName;
    private String cityName;
    private String createTime;
    private String isCert;
    private String isPlatformPro;
    private String projectAddress;
    private String projectName;
    private String sortName;
    private String dutyId;
    private String dutyName;
    private String scaleId;
    private String sortId;
    private String projectDesc;
    /**
     * avgScore, sumGrade and projectGradeCount are text, so any average or total must be parsed
     * before arithmetic. Unset values are null, not zero.
     */
    private String avgScore;
    private String sumGrade;
    private String scaleName;
    private String unit;
    /**
     * isHistory, isDelete, isMe and isCert are string flags compared by exact text. Unlike isCheck
     * they have no default and stay null until set.
     */
    private String isHistory;
    private String isDelete;
    private String isMe;
    private String projectGradeCount;
    /**
     * Defaults to "2" rather than null, so a project never passed to setIsCheck still reports "2"
     * from getIsCheck.
     */
    private String isCheck = "2";
    /**
     * Each map holds one image's string keys and values. The list is null until setImgList runs,
     * and the getter returns the same list, so edits made through it change the project.
     */
    private ArrayList<HashMap<String, String>> imgList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getIsCert() {
        return isCert;
    }

    public void setIsCert(String isCert) {
        this.isCert = isCert;
    }

    public String getIsPlatformPro() {
        return isPlatformPro;
    }

    public void setIsPlatformPro(String isPlatformPro) {
        this.isPlatformPro = isPlatformPro;
    }

    public String getProjectAddress() {
        return projectAddress;
    }

    public void setProjectAddress(String projectAddress) {
        this.projectAddress = projectAddress;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getSortName() {
        return sortName;
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }

    public void setDutyId(String dutyId) {
        this.dutyId = dutyId;
    }

    public String getDutyName() {
        return dutyName;
    }

    public void setDutyName(String dutyName) {
        this.dutyName = dutyName;
    }

    public void setScaleId(String scaleId) {
        this.scaleId = scaleId;
    }

    public void setSortId(String sortId) {
        this.sortId = sortId;
    }

    public String getProjectDesc() {
        return projectDesc;
    }

    public void setProjectDesc(String projectDesc) {
        this.projectDesc = projectDesc;
    }

    public String getAvgScore() {
        return avgScore;
    }

    public void setAvgScore(String avgScore) {
        this.avgScore = avgScore;
    }

    public String getSumGrade() {
        return sumGrade;
    }

    public void setSumGrade(String sumGrade) {
        this.sumGrade = sumGrade;
    }

    public String getScaleName() {
        return scaleName;
    }

    public void setScaleName(String scaleName) {
        this.scaleName = scaleName;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getIsHistory() {
        return isHistory;
    }

    public void setIsHistory(String isHistory) {
        this.isHistory = isHistory;
    }

    public String getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }

    public String getIsMe() {
        return isMe;
    }

    public void setIsMe(String isMe) {
        this.isMe = isMe;
    }

    public String getProjectGradeCount() {
        return projectGradeCount;
    }

    public void setProjectGradeCount(String projectGradeCount) {
        this.projectGradeCount = projectGradeCount;
    }

    public String getIsCheck() {
        return isCheck;
    }

    /**
     * Accepts any string, and passing null replaces the "2" default with null.
     */
    public void setIsCheck(String isCheck) {
        this.isCheck = isCheck;
    }

    public ArrayList<HashMap<String, String>> getImgList() {
        return imgList;
    }

    public void setImgList(ArrayList<HashMap<String, String>> imgList) {
        this.imgList = imgList;
    }
}
