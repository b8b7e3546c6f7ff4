/*
 * Holds one subscription group: an id, a creation time, a count kept as text and a list of
 * FriendBean entries. The class only stores and returns these values.
 */
package com.lanlalor.djwplatform.bean;

import java.util.ArrayList;

/**
 * One subscription message group.
 */
public class SubBean {

    private String id;
    private String createTime;
    private String subCount;
    /**
     * Null until setSubBoxList runs. subCount is set separately and is never computed from this
     * list's size.
     */
    private ArrayList<FriendBean> subBoxList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getSubCount() {
        return subCount;
    }

    public void setSubCount(String subCount) {
        this.subCount = subCount;
    }

    public ArrayList<FriendBean> getSubBoxList() {
        return subBoxList;
    }

    public void setSubBoxList(ArrayList<FriendBean> subBoxList) {
        this.subBoxList = subBoxList;
    }
}
