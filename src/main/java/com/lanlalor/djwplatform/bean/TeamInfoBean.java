/*
 * Carries one team's details, some member-level fields and a list of TeamMenberInfoBean members,
 * and moves them between Android components through the Parcelable contract. writeToParcel writes
 * every field in one fixed order and the protected Parcel constructor reads them back in that same
 * order, with CREATOR calling the constructor when the platform rebuilds an instance. All scalar
 * values, counts and percentages included, are strings; only memberList is structured. The write
 * and read sequences form a single shared layout, so any field added, removed or moved must change
 * in both places at the same position.
 */
package com.lanlalor.djwplatform.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Implements Parcelable rather than Serializable, so only the fields handled in writeToParcel
 * survive a trip through an Intent or Bundle; a field left out there would come back null.
 */
public class TeamInfoBean implements Parcelable {

    private String id;
    private String name;
    private String count;
    private String typeName;
    /**
     * Flags such as isTeamLeader, isfriend, isReceive and isJoin are strings whose meaning depends
     * on the values callers compare against; this class does not check them.
     */
    private String isTeamLeader;
    private String memberId;
    private String sex;
    private String nativeCity;
    private String nativePlace;
    private String localPlace;
    private String memberName;
    private String joinCount;
    private String memberUrl;
    private String isfriend;
    private String peopleNum;
    private String isReceive;
    private String rest;
    /**
     * The percentage fields are stored separately from the matching counts; nothing here computes
     * one from the other, so setting expertCount leaves expertCountPercent unchanged.
     */
    private String restPercent;
    private String advancedCountPercent;
    private String expertCountPercent;
    private String intermediateCountPercent;
    private String primaryCountPercent;
    private String age;


    public String getIsJoin() {
        return isJoin;
    }

    public void setIsJoin(String isJoin) {
        this.isJoin = isJoin;
    }

    /**
     * Declared among the accessors rather than with the other fields, but still part of the parcel
     * layout, written just before memberList.
     */
    private String isJoin;

    /**
     * The accessor names differ from the field: this getter and the setter below read and write
     * memberList. The getter returns the stored list itself, so edits through it change this bean.
     */
    public ArrayList<TeamMenberInfoBean> getTeamMenberInfoBeans() {
        return memberList;
    }

    /**
     * Stores the caller's list reference; passing null leaves memberList null on this instance,
     * though a copy rebuilt from a parcel always gets a fresh list.
     */
    public void setTeamMenberInfoBeans(ArrayList<TeamMenberInfoBean> teamMenberInfoBeans) {
        this.memberList = teamMenberInfoBeans;
    }
    /**
     * 用来获取队员信息
     */
    private ArrayList<TeamMenberInfoBean> memberList;


    /**
     * isOpen : 是否已公开
     * */
    private String isOpen;
    private String max;
    private String createTime;
    private String teamTypeId;
    /**
     * memberVOs is a plain string kept apart from memberList; neither is derived from the other in
     * this class.
     */
    private String memberVOs;
    private String expertCount;
    private String primaryCount;
    private String advancedCount;
    private String intermediateCount;


    public String getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(String isOpen) {
        this.isOpen = isOpen;
    }

    public String getMax() {
        return max;
    }

    public void setMax(String max) {
        this.max = max;
    }
    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getTeamTypeId() {
        return teamTypeId;
    }

    public void setTeamTypeId(String teamTypeId) {
        this.teamTypeId = teamTypeId;
    }

    public String getMemberVOs() {
        return memberVOs;
    }

    public void setMemberVOs(String memberVOs) {
        this.memberVOs = memberVOs;
    }

    public String getExpertCount() {
        return expertCount;
    }

    public void setExpertCount(String expertCount) {
        this.expertCount = expertCount;
    }

    public String getPrimaryCount() {
        return primaryCount;
    }

    public void setPrimaryCount(String primaryCount) {
        this.primaryCount = primaryCount;
    }

    public String getAdvancedCount() {
        return advancedCount;
    }

    public void setAdvancedCount(String advancedCount) {
        this.advancedCount = advancedCount;
    }

    public String getIntermediateCount() {
        return intermediateCount;
    }

    public void setIntermediateCount(String intermediateCount) {
        this.intermediateCount = intermediateCount;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getIsTeamLeader() {
        return isTeamLeader;
    }

    public void setIsTeamLeader(String isTeamLeader) {
        this.isTeamLeader = isTeamLeader;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getNativeCity() {
        return nativeCity;
    }

    public void setNativeCity(String nativeCity) {
        this.nativeCity = nativeCity;
    }

    public String getNativePlace() {
        return nativePlace;
    }

    public void setNativePlace(String nativePlace) {
        this.nativePlace = nativePlace;
    }

    public String getLocalPlace() {
        return localPlace;
    }

    public void setLocalPlace(String localPlace) {
        this.localPlace = localPlace;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getJoinCount() {
        return joinCount;
    }

    public void setJoinCount(String joinCount) {
        this.joinCount = joinCount;
    }

    public String getMemberUrl() {
        return memberUrl;
    }

    public void setMemberUrl(String memberUrl) {
        this.memberUrl = memberUrl;
    }

    public String getIsfriend() {
        return isfriend;
    }

    public void setIsfriend(String isfriend) {
        this.isfriend = isfriend;
    }

    public String getPeopleNum() {
        return peopleNum;
    }

    public void setPeopleNum(String peopleNum) {
        this.peopleNum = peopleNum;
    }

    public String getIsReceive() {
        return isReceive;
    }

    public void setIsReceive(String isReceive) {
        this.isReceive = isReceive;
    }
    public String getRest() {
        return rest;
    }

    public void setRest(String rest) {
        this.rest = rest;
    }

    public String getPrimaryCountPercent() {
        return primaryCountPercent;
    }

    public void setPrimaryCountPercent(String primaryCountPercent) {
        this.primaryCountPercent = primaryCountPercent;
    }

    public String getIntermediateCountPercent() {
        return intermediateCountPercent;
    }

    public void setIntermediateCountPercent(String intermediateCountPercent) {
        this.intermediateCountPercent = intermediateCountPercent;
    }

    public String getAdvancedCountPercent() {
        return advancedCountPercent;
    }

    public void setAdvancedCountPercent(String advancedCountPercent) {
        this.advancedCountPercent = advancedCountPercent;
    }

    public String getExpertCountPercent() {
        return expertCountPercent;
    }

    public void setExpertCountPercent(String expertCountPercent) {
        this.expertCountPercent = expertCountPercent;
    }

    public String getRestPercent() {
        return restPercent;
    }

    public void setRestPercent(String restPercent) {
        this.restPercent = restPercent;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    /**
     * The platform uses this to rebuild instances: createFromParcel delegates to the Parcel
     * constructor, and newArray only allocates an array of nulls of the requested size.
     */
    public static final Creator<TeamInfoBean> CREATOR = new Creator<TeamInfoBean>() {
        @Override
        public TeamInfoBean createFromParcel(Parcel source) {
            return new TeamInfoBean(source);
        }

        @Override
        public TeamInfoBean[] newArray(int size) {
            return new TeamInfoBean[size];
        }
    };

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all 34 fields in a fixed order that the Parcel constructor must mirror exactly, and
     * ignores flags. A parcel carries no field names, so if name were written before max but read
     * after it, a team named A with max 5 would come back with name 5 and max A; an extra or
     * missing call shifts every later value, memberList included.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.max);
        dest.writeString(this.name);
        dest.writeString(this.count);
        dest.writeString(this.typeName);
        dest.writeString(this.isOpen);
        dest.writeString(this.createTime);
        dest.writeString(this.teamTypeId);
        dest.writeString(this.isTeamLeader);
        dest.writeString(this.memberVOs);
        dest.writeString(this.expertCount);
        dest.writeString(this.primaryCount);
        dest.writeString(this.advancedCount);
        dest.writeString(this.intermediateCount);
        dest.writeString(this.memberId);
        dest.writeString(this.sex);
        dest.writeString(this.nativeCity);
        dest.writeString(this.nativePlace);
        dest.writeString(this.localPlace);
        dest.writeString(this.memberName);
        dest.writeString(this.joinCount);
        dest.writeString(this.memberUrl);
        dest.writeString(this.isfriend);
        dest.writeString(this.peopleNum);
        dest.writeString(this.isReceive);
        dest.writeString(this.rest);
        dest.writeString(this.advancedCountPercent);
        dest.writeString(this.restPercent);
        dest.writeString(this.primaryCountPercent);
        dest.writeString(this.expertCountPercent);
        dest.writeString(this.intermediateCountPercent);
        dest.writeString(this.isJoin);
        // writeList writes each TeamMenberInfoBean element through that class's own writeToParcel,
        // so the member layout is nested inside this one.
        dest.writeList(this.memberList);
        // age follows the list in the layout, so reading it correctly depends on readList
        // consuming exactly what writeList produced.
        dest.writeString(this.age);
    }

    /**
     * Leaves every field null, memberList included; the platform uses the Parcel constructor
     * instead when unparceling.
     */
    public TeamInfoBean() {
    }

    /**
     * Reads values in the same order writeToParcel wrote them. Being protected, it is reachable
     * only from this package and subclasses; other code gets instances from CREATOR.
     */
    protected TeamInfoBean(Parcel in) {
        this.id = in.readString();
        this.max = in.readString();
        this.name = in.readString();
        this.count = in.readString();
        this.typeName = in.readString();
        this.isOpen = in.readString();
        this.createTime = in.readString();
        this.teamTypeId = in.readString();
        this.isTeamLeader = in.readString();
        this.memberVOs = in.readString();
        this.expertCount = in.readString();
        this.primaryCount = in.readString();
        this.advancedCount = in.readString();
        this.intermediateCount = in.readString();
        this.memberId = in.readString();
        this.sex = in.readString();
        this.nativeCity = in.readString();
        this.nativePlace = in.readString();
        this.localPlace = in.readString();
        this.memberName = in.readString();
        this.joinCount = in.readString();
        this.memberUrl = in.readString();
        this.isfriend = in.readString();
        this.peopleNum = in.readString();
        this.isReceive = in.readString();
        this.rest = in.readString();
        this.advancedCountPercent = in.readString();
        this.restPercent = in.readString();
        this.primaryCountPercent = in.readString();
        this.expertCountPercent = in.readString();
        this.intermediateCountPercent = in.readString();
        this.isJoin = in.readString();
        // A fresh list is created before readList fills it, so after unparceling memberList is
        // never null, even when the sent list had no members.
        this.memberList = new ArrayList<TeamMenberInfoBean>();
        // readList needs a class loader to find each element's Parcelable class by name; the
        // loader of TeamInfoBean is passed, and it also loads TeamMenberInfoBean from the same
        // package.
        in.readList(this.memberList, TeamInfoBean.class.getClassLoader());
        this.age = in.readString();

    }
}
