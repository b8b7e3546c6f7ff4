/*
 * Keeps the signed-in user's profile and token values in one process-wide instance backed by the
 * "system_info" SharedPreferences file. Every setter updates the in-memory field and then writes
 * the same value under a fixed key, so memory and storage stay in step. Getters work in one of two
 * ways: some read storage only while the field still holds its "not loaded" marker, and the rest
 * reread storage on every call. clear blanks the login-related values through the same setters, so
 * they are persisted too.
 */
package com.lanlalor.djwplatform.bean;

import android.content.Context;

import com.teltetra.common.utils.SharedPreferenceUtils;

public class UserInfoBean {
    /**
     * Shared instance, created on the first getInstance call and reused afterwards.
     */
    private static UserInfoBean userInfoBean = null;
    /**
     * An empty string marks these four fields as not yet loaded; their getters read storage only
     * while the field is still empty.
     */
    private String id = "";
    private String nickName = "";
    private String access_token = "";
    private String refresh_token = "";
    /**
     * -1 marks the two long fields as not yet loaded, in the same way the empty string does for
     * the strings above.
     */
    private long last_update_time = -1;
    private long expires_in = -1;
    private String wallet_amount = "";
    private String phone = "";
    private String headUrl = "";
    private String push_channel_id;//推送id
    /**
     * The starting "2" is replaced on the first getConfirm_status call, because that getter always
     * overwrites the field from storage.
     */
    private String confirm_status = "2";//是否认证
    private String sumMsgCount = "0";//消息总数
    private String password="";
    private String push_key="";
    private String real_name="";//真实姓名
    private String is_complete="";//是否完善资料
    private String last_acount="";//最后一次登录账号

    /**
     * Returns the same object on every call; the first call creates it.
     */
    public static UserInfoBean getInstance() {
        if (userInfoBean == null) {
            userInfoBean = new UserInfoBean();
        }
        return userInfoBean;
    }

    public String getId(Context context) {
        // If storage also yields an empty string, the field stays empty, and the next call reads
        // storage again.
        if (id.equals("")) {
            id = SharedPreferenceUtils.getInstance().getString(context, "system_info", "ID");
        }
        return id;
    }

    /**
     * Memory is written before storage, so getId in the same process sees the new value straight
     * away.
     */
    public void setId(Context context, String id) {
        this.id = id;
        SharedPreferenceUtils.getInstance().put(context, "system_info", "ID", id);
    }

    public String getNickName(Context context) {
        if (nickName.equals("")) {
            nickName = SharedPreferenceUtils.getInstance().getString(context, "system_info", "NICK_NAME");
        }
        return nickName;
    }

    public void setNickName(Context context, String nickName) {
        this.nickName = nickName;
        SharedPreferenceUtils.getInstance().put(context, "system_info", "NICK_NAME", nickName);
    }

    public String getAccess_token(Context context) {
        if (access_token.equals("")) {
            access_token = SharedPreferenceUtils.getInstance().getString(context, "system_info", "ACCESS_TOKEN");
        }
        return access_token;
    }

    public void setAccess_token(Context context, String access_token) {
        this.access_token = access_token;
        SharedPreferenceUtils.getInstance().put(context, "system_info", "ACCESS_TOKEN", access_token);
    }

    public String getRefresh_token(Context context) {
        if (refresh_token.equals("")) {
            refresh_token = SharedPreferenceUtils.getInstance().getString(context, "system_info", "REFRESH_TOKEN");
        }
        return refresh_token;
    }

    public void setRefresh_token(Context context, String refresh_token) {
        this.refresh_token = refresh_token;
        SharedPreferenceUtils.getInstance().put(context, "system_info", "REFRESH_TOKEN", refresh_token);
    }

    /**
     * No setter exists for this field on its own; setExpires_in stamps it in seconds, and a stored
     * value is loaded only while the field is still -1.
     */
    public long getLast_update_time(Context context) {
        if (last_update_time == -1) {
            last_update_time = SharedPreferenceUtils.getInstance().getLong(context, "system_info", "ACCESS_UPDATE_TIME");
        }
        return last_update_time;
    }

    public long getExpires_in(Context context) {
        if (expires_in == -1) {
            expires_in = SharedPreferenceUtils.getInstance().getLong(context, "system_info", "EXPIRES_IN");
        }
        return expires_in;
    }

    /**
     * Saves the expiry length and stamps the current time in whole seconds, so both values change
     * together. For example, 5,000,123 ms becomes 5,000 s.
     */
    public void setExpires_in(Context context, long expires_in) {
        this.expires_in = expires_in;
        this.last_update_time = System.currentTimeMillis() / 1000;
        SharedPreferenceUtils.getInstance().put(context, "system_info", "EXPIRES_IN", expires_in);
        SharedPreferenceUtils.getInstance().put(context, "system_info", "ACCESS_UPDATE_TIME", last_update_time);
    }

    /**
     * Unlike the lazy getters, this one reads storage on every call, so it returns the last stored
     * value even if the field was never set in this process.
     */
    public String getWallet_amount(Context context) {
        wallet_amount = SharedPreferenceUtils.getInstance().getString(context, "system_info", "WALLET_AMOUNT");
        return wallet_amount;
    }

    public void setWallet_amount(Context context, String wallet_amount) {
        this.wallet_amount = wallet_amount;
        SharedPreferenceUtils.getInstance().put(context, "system_info", "WALLET_AMOUNT", wallet_amount);
    }

    /**
     * Rereads the stored phone on every call, overwriting whatever the field held.
     */
    public String getPhone(Context context) {
            phone = SharedPreferenceUtils.getInstance().getString(context, "system_info", "phone");
        return phone;
    }

    public void setPhone(Context context, String phone) {
        this.phone = phone;
        SharedPreferenceUtils.getInstance().put(context, "system_info", "phone", phone);
    }

    public String getHeadUrl(Context context) {
        if (headUrl.equals("")) {
            headUrl = SharedPreferenceUtils.getInstance().getString(context, "system_info", "HEAD_URL");
        }
        return headUrl;
    }

    public void setHeadUrl(Context context, String headUrl) {
        this.headUrl = headUrl;
        SharedPreferenceUtils.getInstance().put(context, "system_info", "HEAD_URL", headUrl);
    }

    /**
     * Stored under the key "push_channel_id"; getPushId reads that same key back on each call.
     */
    public void setPushId(Context context, String push_channel_id) {
        this.push_channel_id = push_channel_id;
        SharedPreferenceUtils.getInstance().put(context, "system_info", "push_channel_id", push_channel_id);
    }

    public String getPushId(Context context) {
        push_channel_id = SharedPreferenceUtils.getInstance().getString(context, "system_info", "push_channel_id");
        return push_channel_id;
    }

    public String getConfirm_status(Context context) {
        confirm_status = SharedPreferenceUtils.getInstance().getString(context, "system_info", "confirm_status");
        return confirm_status;
    }

    public void setConfirm_status(Context context, String confirm_status) {
        this.confirm_status = confirm_status;
        SharedPreferenceUtils.getInstance().put(context, "system_info", "confirm_status", confirm_status);
    }

    public String getMsgCount(Context context) {
        sumMsgCount = SharedPreferenceUtils.getInstance().getString(context, "system_info", "sumMsgCount");
        return sumMsgCount;
    }

    public void setMsgCount(Context context, String sumMsgCount) {
        this.sumMsgCount = sumMsgCount;
        SharedPreferenceUtils.getInstance().put(context, "system_info", "sumMsgCount", sumMsgCount);
    }

    public String getPassword(Context context) {
        password = SharedPreferenceUtils.getInstance().getString(context, "system_info", "password");
        return password;
    }

    public void setPassword(Context context, String password) {
        this.password = password;
        SharedPreferenceUtils.getInstance().put(context, "system_info", "password", password);
    }

    public String getPush_key(Context context) {
        push_key = SharedPreferenceUtils.getInstance().getString(context, "system_info", "push_key");
        return push_key;
    }

    public void setPush_key(Context context, String push_key) {
        this.push_key = push_key;
        SharedPreferenceUtils.getInstance().put(context, "system_info", "push_key", push_key);
    }

    public String getReal_name(Context context) {
        real_name = SharedPreferenceUtils.getInstance().getString(context, "system_info", "real_name");
        return real_name;
    }

    public void setReal_name(Context context, String real_name) {
        this.real_name = real_name;
        SharedPreferenceUtils.getInstance().put(context, "system_info", "real_name", real_name);
    }

    public String getIs_complete(Context context) {
        is_complete = SharedPreferenceUtils.getInstance().getString(context, "system_info", "is_complete");
        return is_complete;
    }

    public void setIs_complete(Context context, String is_complete) {
        this.is_complete = is_complete;
        SharedPreferenceUtils.getInstance().put(context, "system_info", "is_complete", is_complete);

    }

    public String getLast_acount(Context context) {
        last_acount = SharedPreferenceUtils.getInstance().getString(context, "system_info", "last_acount");
        return last_acount;
    }

    public void setLast_acount(Context context, String last_acount) {
        this.last_acount = last_acount;
        SharedPreferenceUtils.getInstance().put(context, "system_info", "last_acount", last_acount);

    }

    /**
     * Resets id, nickname, both tokens, expiry, head URL and the completion flag through their
     * setters, so storage is cleared as well. Phone, password, wallet, push values, real name and
     * last account keep their stored values. It acts on the object held in the static field, not
     * on this.
     */
    public void clear(Context context) {
        userInfoBean.setId(context, "");
        userInfoBean.setNickName(context, "");
        userInfoBean.setAccess_token( context, "");
        userInfoBean.setRefresh_token(context, "");
        // Expiry becomes 0 rather than -1, so getExpires_in returns 0 without reloading, and the
        // update time is restamped to now.
        userInfoBean.setExpires_in(context, 0);
        userInfoBean.setHeadUrl(context, "");
        userInfoBean.setIs_complete(context, "");
    }
}
