/*
 * Carries one contact's display, relation and request data, passes it between Android components
 * as a Parcelable, and can copy itself with clone. writeToParcel and the Parcel constructor walk
 * the fields in one fixed order, and CREATOR calls that constructor when the platform rebuilds an
 * instance. Apart from the two booleans, every field is a String, so flags such as isVip or
 * isFriend stay as text.
 */
package com.lanlalor.djwplatform.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ContactsBean implements Cloneable, Parcelable {

	private String contactsId;

	private String contactsName;

	private String contactsNote;

	private String sortLetter;

	private String contactsHeadUrl;

	private String confirmStatus;

	/**
	 * One of only two non-string fields; like isjoin, it travels through a parcel as a single
	 * byte, not a string.
	 */
	private boolean isCheck;

	private boolean isjoin;

	private String phoneNumber;

	private String isVip;

	private String contentType;

	private String applyId; // 申请添加Id

	private String applyReason; // 申请理由

	private String operStatus; // 申请状态

	private String msg_id;

	private String commonTown; // 共同城镇

	private String commonFriendCount; // 共同好友

	private String isFriend; // 是否好友

	private String localPlaceName; // 所在地
	private String nativeCityName; // 籍贯
	private String projectId; // 项目
	private String isMaster; // 是否师傅
	
	private String realName;
	
	public String getContactsId() {
		return contactsId;
	}

	public void setContactsId(String contactsId) {
		this.contactsId = contactsId;
	}

	public String getContactsName() {
		return contactsName;
	}

	public void setContactsName(String contactsName) {
		this.contactsName = contactsName;
	}

	public String getContactsNote() {
		return contactsNote;
	}

	public void setContactsNote(String contactsNote) {
		this.contactsNote = contactsNote;
	}

	public String getSortLetter() {
		return sortLetter;
	}

	public void setSortLetter(String sortLetter) {
		this.sortLetter = sortLetter;
	}

	public String getContactsHeadUrl() {
		return contactsHeadUrl;
	}

	public void setContactsHeadUrl(String contactsHeadUrl) {
		this.contactsHeadUrl = contactsHeadUrl;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setIsCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public String getConfirmStatus() {
		return confirmStatus;
	}

	public void setConfirmStatus(String confirmStatus) {
		this.confirmStatus = confirmStatus;
	}

	public boolean isjoin() {
		return isjoin;
	}

	public void setIsjoin(boolean isjoin) {
		this.isjoin = isjoin;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getIsVip() {
		return isVip;
	}

	public void setIsVip(String isVip) {
		this.isVip = isVip;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getApplyId() {
		return applyId;
	}

	public void setApplyId(String applyId) {
		this.applyId = applyId;
	}

	public String getApplyReason() {
		return applyReason;
	}

	public void setApplyReason(String applyReason) {
		this.applyReason = applyReason;
	}

	public String getOperStatus() {
		return operStatus;
	}

	public void setOperStatus(String operStatus) {
		this.operStatus = operStatus;
	}

	public String getMsg_id() {
		return msg_id;
	}

	public void setMsg_id(String msg_id) {
		this.msg_id = msg_id;
	}

	public String getCommonTown() {
		return commonTown;
	}

	public void setCommonTown(String commonTown) {
		this.commonTown = commonTown;
	}

	public String getCommonFriendCount() {
		return commonFriendCount;
	}

	public void setCommonFriendCount(String commonFriendCount) {
		this.commonFriendCount = commonFriendCount;
	}

	public String getIsFriend() {
		return isFriend;
	}

	public void setIsFriend(String isFriend) {
		this.isFriend = isFriend;
	}

	public String getLocalPlaceName() {
		return localPlaceName;
	}

	public void setLocalPlaceName(String localPlaceName) {
		this.localPlaceName = localPlaceName;
	}

	public String getNativeCityName() {
		return nativeCityName;
	}

	public void setNativeCityName(String nativeCityName) {
		this.nativeCityName = nativeCityName;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getIsMaster() {
		return isMaster;
	}

	public void setIsMaster(String isMaster) {
		this.isMaster = isMaster;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order is the wire format: the Parcel constructor reads the same 23 values in
		// exactly this order. Adding, removing or moving a field means changing both in step, or
		// every later field lands in the wrong slot.
		dest.writeString(contactsId);
		dest.writeString(contactsName);
		dest.writeString(contactsNote);
		dest.writeString(sortLetter);
		dest.writeString(contactsHeadUrl);
		dest.writeString(confirmStatus);
		// Each boolean becomes one byte: for example, isCheck true writes 1 and false writes 0.
		dest.writeByte((byte) (isCheck ? 1 : 0));
		dest.writeByte((byte) (isjoin ? 1 : 0));
		dest.writeString(phoneNumber);
		dest.writeString(isVip);
		dest.writeString(contentType);
        dest.writeString(applyId);
        dest.writeString(applyReason);
        dest.writeString(operStatus);
        dest.writeString(msg_id);
        dest.writeString(commonTown);
        dest.writeString(commonFriendCount);
        dest.writeString(isFriend);
        dest.writeString(localPlaceName);
        dest.writeString(nativeCityName);
        dest.writeString(projectId);
        dest.writeString(isMaster);
        dest.writeString(realName);
	}

	protected ContactsBean(Parcel in) {
		// Reads mirror writeToParcel position for position; a null string written there comes back
		// as null here.
		contactsId = in.readString();
		contactsName = in.readString();
		contactsNote = in.readString();
		sortLetter = in.readString();
		contactsHeadUrl = in.readString();
		confirmStatus = in.readString();
		// Any non-zero byte maps back to true, so the 1 or 0 written above round-trips exactly.
		isCheck = in.readByte() != 0;
		isjoin = in.readByte() != 0;
		phoneNumber = in.readString();
		isVip = in.readString();
		contentType = in.readString();
        applyId = in.readString();
        applyReason = in.readString();
        operStatus = in.readString();
        msg_id = in.readString();
        commonTown = in.readString();
        commonFriendCount = in.readString();
        isFriend = in.readString();
        localPlaceName = in.readString();
        nativeCityName = in.readString();
        projectId = in.readString();
        isMaster = in.readString();
        realName = in.readString();
	}

	/**
	 * Android finds this field by the name CREATOR to rebuild ContactsBean objects and arrays from
	 * a parcel, so it must stay public and static with this name.
	 */
	public static final Creator<ContactsBean> CREATOR = new Creator<ContactsBean>() {
		@Override
		public ContactsBean createFromParcel(Parcel in) {
			return new ContactsBean(in);
		}

		@Override
		public ContactsBean[] newArray(int size) {
			return new ContactsBean[size];
		}
	};

	/**
	 * Declared because adding the Parcel constructor removes the implicit no-argument one; it
	 * leaves every string null and both booleans false.
	 */
	public ContactsBean() {

	}

	@Override
	public Object clone() {
		// Object.clone makes a shallow field-by-field copy. Since the fields are strings and
		// booleans, the copy shares only immutable values and can be edited without touching the
		// source.
		ContactsBean contactsBean = null;
		try {
			contactsBean = (ContactsBean) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return contactsBean;
	}

}
