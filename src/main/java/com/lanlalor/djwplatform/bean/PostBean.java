/*
 * Holds one collected post as strings, an image URL list and a boolean selection mark, with no
 * logic of its own. It carries the post's id and a separate collectionId. It also holds author
 * data (memberId, memberName, headImgUrl) and counters (replySum, praiseSum, collectCount), all as
 * text.
 */
package com.lanlalor.djwplatform.bean;

import java.util.ArrayList;

/**
 * One collected post.
 */
public class PostBean {

    private String id;
    private String isDelete;
    /**
     * Spelled creatTime here and in its accessors, unlike the createTime of CollectionBean and
     * CommentBean. Callers must use getCreatTime and setCreatTime.
     */
    private String creatTime;
    private String themeName;
    private String title;
    private String themeId;
    /**
     * The counters are strings, so any arithmetic needs parsing first. An unset counter is null
     * rather than zero.
     */
    private String replySum;
    private String memberId;
    private String praiseSum;
    private String content;
    /**
     * collectionId is a separate key from id; the class never copies one into the other.
     */
    private String collectionId;
    private String memberName;
    private String headImgUrl;
    private String collectCount;
    /**
     * Null until setImgList runs. getImgList returns the stored list itself, not a copy.
     */
    private ArrayList<String> imgList;
    /**
     * A primitive boolean, so new posts start unchecked while every other field starts null.
     */
    private boolean isCheck;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }

    public String getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(String creatTime) {
        this.creatTime = creatTime;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    public String getReplySum() {
        return replySum;
    }

    public void setReplySum(String replySum) {
        this.replySum = replySum;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getPraiseSum() {
        return praiseSum;
    }

    public void setPraiseSum(String praiseSum) {
        this.praiseSum = praiseSum;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public void setCollectCount(String collectCount) {
        this.collectCount = collectCount;
    }

    public ArrayList<String> getImgList() {
        return imgList;
    }

    public void setImgList(ArrayList<String> imgList) {
        this.imgList = imgList;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }
}
