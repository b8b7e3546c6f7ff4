/*
 * Holds one evaluation as nine strings: the commenter's name and avatar URL, the text, status
 * flags and two time stamps. It has no logic, so each getter returns exactly what the matching
 * setter last stored, or null if it was never set.
 */
package com.lanlalor.djwplatform.bean;

/**
 * One evaluation of a project.
 */
public class CommentBean {

    /**
     * confirmStatus, isCert and isVip are kept as text, so callers must compare the exact strings.
     * An unset flag is null, not false.
     */
    private String confirmStatus;
    private String createTime;
    private String headImgUrl;
    private String isCert;
    private String realName;
    private String detail;
    private String isVip;
    private String memberId;
    /**
     * approveTime is independent of createTime; setting one never fills in the other.
     */
    private String approveTime;

    public void setConfirmStatus(String confirmStatus) {
        this.confirmStatus = confirmStatus;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public void setIsCert(String isCert) {
        this.isCert = isCert;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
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

    public String getApproveTime() {
        return approveTime;
    }

    public void setApproveTime(String approveTime) {
        this.approveTime = approveTime;
    }
}
