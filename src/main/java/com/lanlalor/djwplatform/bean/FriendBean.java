/*
 * Plain holder for one person's profile and relation values. Every field is a String with a
 * matching getter and setter, and no method validates, converts or links the values. No
 * constructor is declared, so a new instance starts with every field null.
 */
package com.lanlalor.djwplatform.bean;

public class FriendBean {
	
	/**
	 * friendId, memberId and id are three separate fields; nothing here keeps them equal or
	 * derives one from another.
	 */
	private String friendId;
	
	/**
	 * realName and nickName are independent; neither getter falls back to the other when one is
	 * empty or null.
	 */
	private String realName;
	
	private String headImgUrl;
	
	private String confirmStatus;
	
    private String levelIcon;
	
	/**
	 * Kept as text even where the value looks numeric, as with sumGrade, sysGrade and
	 * commFriCount, so callers must parse it themselves and cope with null or non-numeric input.
	 */
	private String age;
	
	private String nativeCityName;
	
	private String localPlaceName;
	
	/**
	 * Yes/no style fields such as isInvite, isVip, isFriend and isMe are strings rather than
	 * booleans, so an unset one reads as null, not false.
	 */
	private String isInvite;
	
	/**
	 * Stored exactly as set; no date parsing or formatting happens in this class.
	 */
	private String createTime;
	
	private String projectName;
	
	private String isVip;
	
	private String memberId;
	
	private String memWorkSkillIcon;
	
	private String sumGrade;
	
	private String id;
	
	private String skillLvIcon;
	
	private String subType;
	
	private String commFriCount;
	
	private String nickName;
	
	private String sysGrade;
	
	/**
	 * Held as free text; no set of allowed values is enforced here.
	 */
	private String sex;
	
	private String isFriend;
	
	private String isMe;

	public String getFriendId() {
		return friendId;
	}

	public void setFriendId(String friendId) {
		this.friendId = friendId;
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

	public String getConfirmStatus() {
		return confirmStatus;
	}

	public void setConfirmStatus(String confirmStatus) {
		this.confirmStatus = confirmStatus;
	}

	public String getLevelIcon() {
		return levelIcon;
	}

	public void setLevelIcon(String levelIcon) {
		this.levelIcon = levelIcon;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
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

	public String getIsInvite() {
		return isInvite;
	}

	public void setIsInvite(String isInvite) {
		this.isInvite = isInvite;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getIsVip() {
		return isVip;
	}

	public void setIsVip(String isVip) {
		this.isVip = isVip;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getMemWorkSkillIcon() {
		return memWorkSkillIcon;
	}

	public void setMemWorkSkillIcon(String memWorkSkillIcon) {
		this.memWorkSkillIcon = memWorkSkillIcon;
	}

	public String getSumGrade() {
		return sumGrade;
	}

	public void setSumGrade(String sumGrade) {
		this.sumGrade = sumGrade;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSkillLvIcon() {
		return skillLvIcon;
	}

	public void setSkillLvIcon(String skillLvIcon) {
		this.skillLvIcon = skillLvIcon;
	}

	public String getSubType() {
		return subType;
	}

	public void setSubType(String subType) {
		this.subType = subType;
	}

	public String getCommFriCount() {
		return commFriCount;
	}

	public void setCommFriCount(String commFriCount) {
		this.commFriCount = commFriCount;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getSysGrade() {
		return sysGrade;
	}

	public void setSysGrade(String sysGrade) {
		this.sysGrade = sysGrade;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getIsFriend() {
		return isFriend;
	}

	public void setIsFriend(String isFriend) {
		this.isFriend = isFriend;
	}

	public String getIsMe() {
		return isMe;
	}

	public void setIsMe(String isMe) {
		this.isMe = isMe;
	}

}
