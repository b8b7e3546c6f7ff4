/*
 * Turns JPush broadcasts into app reactions: most actions are only logged, but a custom message
 * has its extra JSON parsed into a JPushResult and is then routed by its content type. onReceive
 * calls parseJPushData, then setNotification, which either calls sendNotify, broadcasts a forced
 * logout for EXCEPTION_LOGIN, or does nothing. sendNotify sends an in-app broadcast for social
 * types when Utils.isApplicationBroughtToBackground returns false, and otherwise posts a system
 * notification through NotifyHelper. State shared between these steps lives in mContext and
 * sharedpre_info, both assigned before sendNotify reads them, and the receiver also acts as the
 * NotifyHelper's settings provider.
 */
package com.lanlalor.djwplatform.jpushreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.easemob.util.EasyUtils;
import com.teltetra.common.utils.StringUtil;
import com.teltetra.utils.LogUtil;
import com.lanlalor.djwplatform.DJWApplication;
import com.lanlalor.djwplatform.activity.community.PostDetailsActivity;
import com.lanlalor.djwplatform.activity.home.findwork.FindTeamActivity;
import com.lanlalor.djwplatform.activity.me.myproject.AlreadySignedActivity;
import com.lanlalor.djwplatform.activity.me.myproject.InviteCertificationActivity;
import com.lanlalor.djwplatform.activity.me.myproject.TaSignedActivity;
import com.lanlalor.djwplatform.activity.message.CommentAssistantActivity;
import com.lanlalor.djwplatform.activity.message.SocialAssistantActivity;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.lanlalor.djwplatform.ease.model.IMsgSettingsProvider;
import com.lanlalor.djwplatform.utils.NotifyHelper;
import com.lanlalor.djwplatform.utils.Utils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IMsgSettingsProvider so the same object that receives pushes can answer the
 * NotifyHelper's preference queries.
 */
public class JPushReceiver extends BroadcastReceiver implements
        IMsgSettingsProvider {

    private static final String TAG = "JPush";
    /**
     * Created on the first onReceive of this instance and reused for later broadcasts to it.
     */
    private NotifyHelper notifyHelper;
    /**
     * Overwritten at the start of every onReceive; setNotification and sendNotify read it, so they
     * are only valid after onReceive has set it.
     */
    private Context mContext;

    /**
     * bizNo is filled from the "bizNo" JSON key for some types and from "bidId" for others;
     * bidType is only filled for BID_TO_APPLY and BID_AGREE_SIGIN and is otherwise null.
     */
    private static class JPushResult {

        public String action;
        public String memberId;
        public String title;
        public String msg;
        private String bizNo;
        private String bidType;
        private String confirmStatus;
    }

    /**
     * Assigned in setNotification right before sendNotify reads the "noticeRecruit" flag from it.
     */
    private SharedPreferences sharedpre_info;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.mContext = context;
        if (notifyHelper == null) {
            notifyHelper = new NotifyHelper();
            notifyHelper.setSettingsProvider(this);
        }

        // The extras are dumped to the log first for every action, before the branch on the action
        // is chosen.
        Bundle bundle = intent.getExtras();
        Log.d(TAG,
                "[MyReceiver] onReceive - " + intent.getAction()
                        + ", extras: " + printBundle(bundle));

        // The registration id is only logged here; nothing is stored.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
                .getAction())) {
            // 自定义消息不会展示在通知栏，完全要开发者写代码去处理
            if (bundle != null) {
                String data = bundle.getString(JPushInterface.EXTRA_EXTRA);
                Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + data);
                // Without extra data no parsing or notification happens, even if a title and
                // message are present.
                if (data != null) {
                    String contentType = bundle
                            .getString(JPushInterface.EXTRA_CONTENT_TYPE);
                    String title = bundle
                            .getString(JPushInterface.EXTRA_TITLE);
                    String msg = bundle.getString(JPushInterface.EXTRA_MESSAGE); // 内容

                    JPushResult jPushResult = parseJPushData(context,
                            contentType, title, msg, data);
                    // A null result means the extra string was not valid JSON, so the message is
                    // silently dropped.
                    if (jPushResult != null) {
                        Log.d(TAG, jPushResult.action);
                        setNotification(jPushResult);
                    }

                }
            }

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
                .getAction())) {
            // Bundle.getInt yields 0 when the id extra is absent.
            int notifactionId = bundle
                    .getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知  ID: " + notifactionId);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
                .getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
                .getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: "
                    + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent
                .getAction())) {
            // Defaults to false when the connection extra is missing.
            boolean connected = intent.getBooleanExtra(
                    JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction()
                    + " connected state change to " + connected);
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Builds one "\nkey:..., value:..." line per bundle key, reading each key with the getter
        // matching its expected type.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:"
                        + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                // An empty extra string adds no line at all for this key.
                if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                // The extra JSON is expanded to one line per top-level key, each repeating the
                // outer key; for example {"bizNo":"7","bidType":"1"} gives two lines ending
                // "[bizNo - 7]" and "[bidType - 1]".
                try {
                    JSONObject json = new JSONObject(
                            bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" + myKey
                                + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // The JSONObject constructor throws before any line is appended, so a
                    // malformed extra leaves no trace in the output besides this error log.
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else if (key.equals(JPushInterface.EXTRA_CONTENT_TYPE)) {
                // The fixed letter runs prefixed to the key make the content-type line and the
                // remaining keys easy to tell apart in the log.
                sb.append("\nkey:ZZZZZZZZZZZZZZZ" + key + ", value:"
                        + bundle.getString(key));
            } else {
                sb.append("\nkey:NNNNNNNNNNNN" + key + ", value:"
                        + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    private JPushResult parseJPushData(Context context, String contentType,
                                       String title2, String msg2, String data) {
        // Stays null only on a JSONException; for valid JSON a result is always returned with
        // action, title and msg set, even for an unrecognised content type.
        JPushResult jpResult = null;
        try {
            JSONObject json = new JSONObject(data);
            jpResult = new JPushResult();
            jpResult.action = contentType;
            jpResult.title = title2;
            jpResult.msg = msg2;

            LogUtil.e("", "msg===" + msg2 + "====" + contentType);

            if (json != null) {
                // org.json optString returns "" for a missing key, so bizNo and memberId are never
                // null for the types that set them.
                if (contentType.equals("ADD_FRIEND_APPLY")) {
                    jpResult.memberId = json.optString("memberId");
                } else if (contentType.equals("BID_TO_SEND")) {
                    jpResult.bizNo = json.optString("bizNo");
                } else if (contentType.equals("BID_TO_APPLY")) {
                    jpResult.bizNo = json.optString("bizNo");
                    // The "" default means sendNotify's bidType.equals("1") test is false and the
                    // group identity is chosen.
                    jpResult.bidType = json.optString("bidType", "");
                } else if (contentType.equals("BID_AGREE_SIGIN")) {
                    jpResult.bizNo = json.optString("bizNo");
                    jpResult.bidType = json.optString("bidType", "");
                } else if (contentType.equals("BID_TO_INVITE")) {
                    // BID_TO_INVITE, BID_TO_SIGIN and NOTIFICATION_RECEIVED carry their id under
                    // "bidId" but still store it in bizNo.
                    jpResult.bizNo = json.optString("bidId");
                } else if (contentType.equals("BID_TO_SIGIN")) {
                    jpResult.bizNo = json.optString("bidId");
                } else if (contentType.equals("BID_DYNAMIC")) {
                    // TODO 待定
                } else if (contentType.equals("EXCEPTION_LOGIN")) {
                    // 被踢出
                } else if (contentType.equals("MEMBER_CERT_APPROVE")) {
                    // The certification types act here, during parsing, by storing the new status;
                    // setNotification has nothing further to do for them.
                    UserInfoBean.getInstance().setConfirm_status(context, json.optString("confirmStatus", ""));
                } else if (contentType.equals("SYS_MEMBER_CERT")) {
                    UserInfoBean.getInstance().setConfirm_status(context, json.optString("confirmStatus", ""));
                } else if (contentType.equals("NOTIFICATION_RECEIVED")) {
                    jpResult.bizNo = json.optString("bidId");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            jpResult = null;
        }
        return jpResult;
    }

    private void setNotification(JPushResult jPushResult) {

        // Refreshed from the application-wide preferences on each call.
        sharedpre_info = DJWApplication.sharedpre_info;
        // These eleven types go on to sendNotify; BID_TO_REVERT, PRO_CERT_INVITE and the two
        // TEAM_JOIN types are not parsed further, so only title and msg are filled for them. Types
        // not listed in any branch produce no action.
        if (jPushResult.action.equals("BID_TO_SEND")
                || jPushResult.action.equals("BID_TO_REVERT")
                || jPushResult.action.equals("ADD_FRIEND_APPLY")
                || jPushResult.action.equals("PRO_CERT_INVITE")
                || jPushResult.action.equals("TEAM_JOIN_INVITE")
                || jPushResult.action.equals("TEAM_JOIN_APPLY")
                || jPushResult.action.equals("BID_TO_APPLY")
                || jPushResult.action.equals("BID_AGREE_SIGIN")
                || jPushResult.action.equals("BID_TO_INVITE")
                || jPushResult.action.equals("BID_TO_SIGIN")
                || jPushResult.action.equals("NOTIFICATION_RECEIVED")) {
            sendNotify(jPushResult);
        } else if (jPushResult.action.equals("EXCEPTION_LOGIN")) {
            LogUtil.e("","push_key==="+UserInfoBean.getInstance().getPush_key(mContext));
            // The logout broadcast goes out only while an access token is stored; receivers listen
            // for action "EXCEPTION_LOGIN" and read the "logOut" extra.
            if (!StringUtil.isNull(UserInfoBean.getInstance().getAccess_token(mContext))) {
                Intent intent = new Intent();
                intent.setAction("EXCEPTION_LOGIN");
                intent.putExtra("logOut", "EXCEPTION_LOGIN");
                mContext.sendBroadcast(intent);
            }
        } else if (jPushResult.action.equals("MEMBER_CERT_APPROVE")) {

        } else if (jPushResult.action.equals("SYS_MEMBER_CERT")) {

        }
    }

    private void sendNotify(JPushResult jPushResult) {
        // In this branch only the four social types produce output, as a broadcast tagged type
        // "2"; every other type is dropped without a notification.
        if (!(Utils.isApplicationBroughtToBackground(mContext))) {
            if (jPushResult.action.equals("ADD_FRIEND_APPLY")
                    || jPushResult.action.equals("PRO_CERT_INVITE")
                    || jPushResult.action.equals("TEAM_JOIN_INVITE")
                    || jPushResult.action.equals("TEAM_JOIN_APPLY")) {
                Intent service;
                String topClassName = SocialAssistantActivity.class.getName();
                // If the social assistant screen is already on top it is asked to refresh its
                // list; otherwise a new-message broadcast is sent instead.
                if (!EasyUtils.getTopActivityName(mContext).equals(topClassName)) {
                    service = new Intent("ACTION_EASE_NEW_MESSAGE");
                } else {
                    service = new Intent("ACTION_REFRESH_LIST_DATA");
                }
                service.putExtra("type", "2");
                mContext.sendBroadcast(service);
            }
        } else {
            // The last argument to openNotify differs per type (9, 16, 1 to 7, 8); BID_TO_SIGIN
            // and NOTIFICATION_RECEIVED both pass 8.
            if (jPushResult.action.equals("BID_TO_SEND")) {
                Intent intent = new Intent(mContext, PostDetailsActivity.class);
                intent.putExtra("id", jPushResult.bizNo);
                notifyHelper.openNotify(mContext, jPushResult.title,
                        jPushResult.msg, intent, 9);
            } else if (jPushResult.action.equals("BID_TO_REVERT")) {
                Intent intent = new Intent(mContext, CommentAssistantActivity.class);
                notifyHelper.openNotify(mContext, jPushResult.title,
                        jPushResult.msg, intent, 16);
            } else if (jPushResult.action.equals("ADD_FRIEND_APPLY")) {
                Intent intent = new Intent(mContext, SocialAssistantActivity.class);
                notifyHelper.openNotify(mContext, jPushResult.title, jPushResult.msg, intent, 1);
            } else if (jPushResult.action.equals("PRO_CERT_INVITE")) {
                Intent intent = new Intent(mContext, SocialAssistantActivity.class);
                notifyHelper.openNotify(mContext, jPushResult.title, jPushResult.msg, intent, 2);
            } else if (jPushResult.action.equals("TEAM_JOIN_INVITE")) {
                Intent intent = new Intent(mContext, SocialAssistantActivity.class);
                notifyHelper.openNotify(mContext, jPushResult.title, jPushResult.msg, intent, 3);
            } else if (jPushResult.action.equals("TEAM_JOIN_APPLY")) {
                Intent intent = new Intent(mContext, SocialAssistantActivity.class);
                notifyHelper.openNotify(mContext, jPushResult.title, jPushResult.msg, intent, 4);
            } else if (jPushResult.action.equals("BID_TO_APPLY")&&isRecruitAllowed()) {
                boolean noticeRecruit = sharedpre_info.getBoolean(
                        "noticeRecruit", true);
                if (noticeRecruit) {
                    Intent intent = new Intent(mContext, TaSignedActivity.class);
                    intent.putExtra("isDemand", "1");
                    intent.putExtra("bid_apply_id", jPushResult.bizNo);
                    // bidType "1" selects the worker identity; "" or any other value selects the
                    // group identity.
                    if (jPushResult.bidType.equals("1")) {
                        // 个人
                        intent.putExtra("type", "ACTION_WORKER");
                    } else {
                        intent.putExtra("type", "ACTION_GROUP");
                    }
                    notifyHelper.openNotify(mContext, jPushResult.title,
                            jPushResult.msg, intent, 5);
                }
            } else if (jPushResult.action.equals("BID_AGREE_SIGIN")&&isRecruitAllowed()) {
                boolean noticeRecruit = sharedpre_info.getBoolean(
                        "noticeRecruit", true);
                if(noticeRecruit) {
                    Intent intent = new Intent(mContext, AlreadySignedActivity.class);
                    // The same bizNo is passed as "contractId" here, whereas the BID_TO_APPLY
                    // branch passes it as "bid_apply_id".
                    intent.putExtra("contractId", jPushResult.bizNo);
                    intent.putExtra("isDemand", "1");
                    if (jPushResult.bidType.equals("1")) {
                        intent.putExtra("type", "ACTION_WORKER");// 添加身份标志
                    } else {
                        intent.putExtra("type", "ACTION_GROUP");// 添加身份标志
                    }
                    notifyHelper.openNotify(mContext, jPushResult.title,
                            jPushResult.msg, intent, 6);
                }
            } else if (jPushResult.action.equals("BID_TO_INVITE")) {
                // Invite and sign types are gated only by the preference read directly, without
                // the isRecruitAllowed call in the condition.
                boolean noticeRecruit = sharedpre_info.getBoolean(
                        "noticeRecruit", true);
                if(noticeRecruit) {
                    Intent intent = new Intent(mContext, FindTeamActivity.class);
                    intent.putExtra("bids_id", jPushResult.bizNo);
                    notifyHelper.openNotify(mContext, jPushResult.title,
                            jPushResult.msg, intent, 7);
                }
            } else if (jPushResult.action.equals("BID_TO_SIGIN")) {
                boolean noticeRecruit = sharedpre_info.getBoolean(
                        "noticeRecruit", true);
                if(noticeRecruit) {
                    Intent intent = new Intent(mContext, FindTeamActivity.class);
                    intent.putExtra("bids_id", jPushResult.bizNo);
                    notifyHelper.openNotify(mContext, jPushResult.title,
                            jPushResult.msg, intent, 8);
                }
            } else if (jPushResult.action.equals("NOTIFICATION_RECEIVED")) {
                // This type has no preference gate and opens the screen with the parsed bid id.
                Intent intent = new Intent(mContext, InviteCertificationActivity.class);
                intent.putExtra("bids_id", jPushResult.bizNo);
                notifyHelper.openNotify(mContext, jPushResult.title,
                        jPushResult.msg, intent, 8);
            }
        }

    }

    @Override
    public boolean isMsgNotifyAllowed() {
        // Always reports false, regardless of stored preferences.
        return false;
    }

    @Override
    public boolean isMsgSoundAllowed() {
        // Each preference-backed answer defaults to true when its key has never been written.
        return DJWApplication.sharedpre_info.getBoolean("noticeVoice", true);
    }

    @Override
    public boolean isMsgVibrateAllowed() {
        // Always reports true; there is no stored setting for vibration.
        return true;
    }

    @Override
    public boolean isMessageAllowed() {
        return DJWApplication.sharedpre_info.getBoolean("noticeMessage", true);
    }

    @Override
    public boolean isRecruitAllowed() {
        // Also called directly by sendNotify to gate the BID_TO_APPLY and BID_AGREE_SIGIN
        // notifications.
        return DJWApplication.sharedpre_info.getBoolean("noticeRecruit", true);
    }

    @Override
    public boolean isSystemAllowed() {
        return DJWApplication.sharedpre_info.getBoolean("noticeSystem", true);
    }
}
