/*
 * Carries the eight values a WeChat app payment needs, stored as strings exactly as set, with a
 * getter and setter for each. Nothing here builds, signs or checks them.
 */
package com.lanlalor.djwplatform.bean;

/**
 * WeChat pay order as returned by the server.
 */
public class PayBean {

    private String appid;
    private String partnerid;
    private String prepayid;
    private String packages;
    private String noncestr;
    /**
     * timestamp is a string, so it is passed on unchanged and never parsed or converted to a
     * number here.
     */
    private String timestamp;
    /**
     * sign is stored and returned as given; no code in this class computes or verifies it.
     */
    private String sign;
    /**
     * out_trade_no keeps its underscores, and its accessors are getOut_trade_no and
     * setOut_trade_no.
     */
    private String out_trade_no;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getPackages() {
        return packages;
    }

    public void setPackages(String packages) {
        this.packages = packages;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }
}
