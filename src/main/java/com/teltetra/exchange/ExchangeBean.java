/*
 * Holds one network exchange as a plain mutable bean. The caller fills url, action, postContent
 * and attachObject before a request, and status and callBackContent carry the outcome. Setters
 * store exactly the reference given, with no checks.
 */
package com.teltetra.exchange;

/**
 * 一次网络请求: 请求地址/动作/提交内容/附加对象, 返回状态与内容
 */
public class ExchangeBean {
    private String url;
    private String action;
    private String postContent;
    /**
     * Untyped object carried along with the request; nothing here reads it, so getAttachObject
     * returns the same reference that was set.
     */
    private Object attachObject;
    /** HTTP状态码, 失败时为负数 */
    private int status;
    /**
     * Response body text; null until setCallBackContent is called.
     */
    private String callBackContent;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getPostContent() {
        return postContent;
    }

    public void setPostContent(String postContent) {
        this.postContent = postContent;
    }

    public Object getAttachObject() {
        return attachObject;
    }

    public void setAttachObject(Object attachObject) {
        this.attachObject = attachObject;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCallBackContent() {
        return callBackContent;
    }

    public void setCallBackContent(String callBackContent) {
        this.callBackContent = callBackContent;
    }
}
