/*
 * Holds one team member's profile as strings plus a boolean selection flag, and supports both
 * parceling and shallow copying. writeToParcel and the Parcel constructor share one fixed field
 * order, and CREATOR rebuilds instances from it; TeamInfoBean's member list is parceled element by
 * element through this same path. clone makes a field-by-field copy through Object.clone.
 */
package com.lanlalor.djwplatform.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 成员实体类
 */
public class TeamMenberInfoBean implements Cloneable, Parcelable {
    private String realName;
    private String sex;
    private String memberId;
    private String mobile;
    private String nickName;
    private String memDesc;
    private String birthYear;
    private String confirmStatus;
    private String headImageUrl;
    private String localPlaceId;
    private String startWorkYear;
    private String nativePlaceName;
    private String nativeCityName;
    private String localPlaceName;
    private String isPlatform;

    private String nativeCityId;
    private String nativePlaceId;
    /**
     * An ordinary string field like the others, included in the parcel between nativePlaceId and
     * niceInitial.
     */
    private String password;

    public String getNiceInitial() {
        return niceInitial;
    }

    public void setNiceInitial(String niceInitial) {
        this.niceInitial = niceInitial;
    }

    /**
     * Declared among the accessors but still part of the parcel layout, written right after
     * password.
     */
    private String niceInitial;

    /**
     * The accessor pair for this flag is isCheck and setIsCheck, not the get/set pattern the
     * string fields use.
     */
    public boolean isCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean check) {
        isCheck = check;
    }

    /**
     * The only non-string field; it is false in a new bean until setIsCheck changes it.
     */
    private boolean isCheck;

    public String getIsVip() {
        return isVip;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }

    /**
     * isVip : 是否vip
     * isFriend : 是否是朋友
     */
    private String isVip;
    /**
     * Spelled with a capital F, unlike the isfriend field on TeamInfoBean; the two are separate
     * fields on separate classes and are never linked here.
     */
    private String isFriend;

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getMemDesc() {
        return memDesc;
    }

    public void setMemDesc(String memDesc) {
        this.memDesc = memDesc;
    }

    public String getBirthYear() {
        return birthYear;
    }

    public void setBirthYear(String birthYear) {
        this.birthYear = birthYear;
    }

    public String getConfirmStatus() {
        return confirmStatus;
    }

    public void setConfirmStatus(String confirmStatus) {
        this.confirmStatus = confirmStatus;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public void setHeadImageUrl(String headImageUrl) {
        this.headImageUrl = headImageUrl;
    }

    public String getLocalPlaceId() {
        return localPlaceId;
    }

    public void setLocalPlaceId(String localPlaceId) {
        this.localPlaceId = localPlaceId;
    }

    public String getStartWorkYear() {
        return startWorkYear;
    }

    public void setStartWorkYear(String startWorkYear) {
        this.startWorkYear = startWorkYear;
    }

    public String getNativePlaceName() {
        return nativePlaceName;
    }

    public void setNativePlaceName(String nativePlaceName) {
        this.nativePlaceName = nativePlaceName;
    }

    public String getNativeCityName() {
        return nativeCityName;
    }

    public void setNativeCityName(String nativeCityName) {
        this.nativeCityName = nativeCityName;
    }

    public String getLocalPlaceName() {
        return localPlaceName;
    }

    public void setLocalPlaceName(String localPlaceName) {
        this.localPlaceName = localPlaceName;
    }

    public String getIsPlatform() {
        return isPlatform;
    }

    public void setIsPlatform(String isPlatform) {
        this.isPlatform = isPlatform;
    }

    public String getNativeCityId() {
        return nativeCityId;
    }

    public void setNativeCityId(String nativeCityId) {
        this.nativeCityId = nativeCityId;
    }

    public String getNativePlaceId() {
        return nativePlaceId;
    }

    public void setNativePlaceId(String nativePlaceId) {
        this.nativePlaceId = nativePlaceId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(String isFriend) {
        this.isFriend = isFriend;
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 22 values in the exact order the Parcel constructor reads them; any change must be
     * made at the same position in both methods, or every later value lands in the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.realName);
        dest.writeString(this.sex);
        dest.writeString(this.memberId);
        dest.writeString(this.mobile);
        dest.writeString(this.nickName);
        dest.writeString(this.memDesc);
        dest.writeString(this.birthYear);
        dest.writeString(this.confirmStatus);
        dest.writeString(this.headImageUrl);
        dest.writeString(this.localPlaceId);
        dest.writeString(this.startWorkYear);
        dest.writeString(this.nativePlaceName);
        dest.writeString(this.nativeCityName);
        dest.writeString(this.localPlaceName);
        dest.writeString(this.isPlatform);
        dest.writeString(this.nativeCityId);
        dest.writeString(this.nativePlaceId);
        dest.writeString(this.password);
        dest.writeString(this.niceInitial);
        // The boolean is written as one byte, 1 for true and 0 for false; the reader treats any
        // non-zero byte as true, so the value survives the round trip.
        dest.writeByte(this.isCheck ? (byte) 1 : (byte) 0);
        dest.writeString(this.isVip);
        dest.writeString(this.isFriend);
    }

    public TeamMenberInfoBean() {
    }

    /**
     * Mirrors writeToParcel step by step. Being protected, it is reachable only from this package
     * and subclasses, so other code gets instances from CREATOR.
     */
    protected TeamMenberInfoBean(Parcel in) {
        this.realName = in.readString();
        this.sex = in.readString();
        this.memberId = in.readString();
        this.mobile = in.readString();
        this.nickName = in.readString();
        this.memDesc = in.readString();
        this.birthYear = in.readString();
        this.confirmStatus = in.readString();
        this.headImageUrl = in.readString();
        this.localPlaceId = in.readString();
        this.startWorkYear = in.readString();
        this.nativePlaceName = in.readString();
        this.nativeCityName = in.readString();
        this.localPlaceName = in.readString();
        this.isPlatform = in.readString();
        this.nativeCityId = in.readString();
        this.nativePlaceId = in.readString();
        this.password = in.readString();
        this.niceInitial = in.readString();
        this.isCheck = in.readByte() != 0;
        this.isVip = in.readString();
        this.isFriend = in.readString();
    }

    /**
     * createFromParcel delegates to the Parcel constructor; newArray returns an array of nulls of
     * the requested size.
     */
    public static final Parcelable.Creator<TeamMenberInfoBean> CREATOR = new Parcelable.Creator<TeamMenberInfoBean>() {
        @Override
        public TeamMenberInfoBean createFromParcel(Parcel source) {
            return new TeamMenberInfoBean(source);
        }

        @Override
        public TeamMenberInfoBean[] newArray(int size) {
            return new TeamMenberInfoBean[size];
        }
    };

    /**
     * Returns a shallow copy of every field; since each field is a String or a boolean, the copy
     * shares only immutable values, and changing a field on one object leaves the other unchanged.
     * Because the class implements Cloneable, super.clone does not throw here, so the null return
     * from the catch path is not reached in practice. Callers must cast the Object result.
     */
    @Override
    public Object clone() {
        TeamMenberInfoBean o = null;
        try {
            o = (TeamMenberInfoBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
}
