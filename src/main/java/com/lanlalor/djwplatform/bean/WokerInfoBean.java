/*
 * Holds one recruitment as strings: the linked project's name, address and area, and the poster's
 * member data. It also holds four lists: photo URLs, work types, RecruitBean entries and string
 * maps. There is no logic, so every getter returns exactly the last value set, and every field
 * starts null.
 */
package com.lanlalor.djwplatform.bean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One recruitment (bid) with its project data.
 */
public class WokerInfoBean {

    private String id;
    /**
     * bidType and bidTypeName are stored independently. Setting one never updates the other, so
     * callers must keep the pair consistent.
     */
    private String bidType;
    private String bidTypeName;
    private String projectName;
    private String sortName;
    /**
     * The location is split across provinceName, cityName, areaName and the free-text
     * projectAddress; nothing here joins them into one string.
     */
    private String provinceName;
    private String cityName;
    private String areaName;
    private String projectAddress;
    private String createTime;
    /**
     * isPlatformPro, isCert, openSub, openAutoSend and isFriend are string flags, so checks must
     * compare the exact stored text. An unset flag is null rather than false.
     */
    private String isPlatformPro;
    private String isCert;
    private String openSub;
    private String openAutoSend;
    /**
     * status and progress are free strings; this class enforces no set of allowed values.
     */
    private String status;
    /**
     * projectId is kept apart from id; the class never derives one from the other.
     */
    private String projectId;
    private String progress;
    private String biddetailHelp;
    /**
     * memberId, realName and headImgUrl are independent fields; setting memberId does not refresh
     * the name or the avatar.
     */
    private String memberId;
    private String realName;
    private String headImgUrl;
    private String isFriend;
    /**
     * Like the other three lists, photoUrls is null until set, and its getter returns the stored
     * list itself rather than a copy.
     */
    private ArrayList<String> photoUrls;
    private ArrayList<String> workTypeList;
    /**
     * RecruitBean entries are held by reference, so changing an entry obtained from getRecruitList
     * changes it here too.
     */
    private ArrayList<RecruitBean> recruitList;
    /**
     * Each element maps string keys to string values; this class fixes no key names.
     */
    private ArrayList<HashMap<String, String>> mapList;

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

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getProjectAddress() {
        return projectAddress;
    }

    public void setProjectAddress(String projectAddress) {
        this.projectAddress = projectAddress;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getIsPlatformPro() {
        return isPlatformPro;
    }

    public void setIsPlatformPro(String isPlatformPro) {
        this.isPlatformPro = isPlatformPro;
    }

    public String getIsCert() {
        return isCert;
    }

    public void setIsCert(String isCert) {
        this.isCert = isCert;
    }

    public String getOpenSub() {
        return openSub;
    }

    public void setOpenSub(String openSub) {
        this.openSub = openSub;
    }

    public String getOpenAutoSend() {
        return openAutoSend;
    }

    public void setOpenAutoSend(String openAutoSend) {
        this.openAutoSend = openAutoSend;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public String getBiddetailHelp() {
        return biddetailHelp;
    }

    public void setBiddetailHelp(String biddetailHelp) {
        this.biddetailHelp = biddetailHelp;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(String isFriend) {
        this.isFriend = isFriend;
    }

    public ArrayList<String> getPhotoUrls() {
        return photoUrls;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to that list show through
     * getPhotoUrls.
     */
    public void setPhotoUrls(ArrayList<String> photoUrls) {
        this.photoUrls = photoUrls;
    }

    public ArrayList<String> getWorkTypeList() {
        return workTypeList;
    }

    public void setWorkTypeList(ArrayList<String> workTypeList) {
        this.workTypeList = workTypeList;
    }

    public ArrayList<RecruitBean> getRecruitList() {
        return recruitList;
    }

    public void setRecruitList(ArrayList<RecruitBean> recruitList) {
        this.recruitList = recruitList;
    }

    public ArrayList<HashMap<String, String>> getMapList() {
        return mapList;
    }

    public void setMapList(ArrayList<HashMap<String, String>> mapList) {
        this.mapList = mapList;
    }
}
