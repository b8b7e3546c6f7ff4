/*
 * Posts, cancels and clears this app's system notifications. openNotify builds a high-priority
 * notification that cancels itself when tapped, launches the given intent, and takes its vibration
 * setting from settingsProvider. For that reason setSettingsProvider must be called before
 * openNotify. The ACTION_ constants are integer codes for message kinds, and no method in this
 * class reads them.
 */
package com.lanlalor.djwplatform.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.ease.model.IMsgSettingsProvider;

/**
 * 通知
 */
public class NotifyHelper {
    public static final int ACTION_ADD_FRIEND_APPLY = 1;
    public static final int ACTION_PRO_CERT_INVITE = 2;//项目经理招募令
    public static final int ACTION_TEAM_JOIN_INVITE = 3;//团队成员加入邀请
    public static final int ACTION_TEAM_JOIN_APPLY = 4;//团队成员加入申请
    public static final int ACTION_BID_TO_APPLY = 5;//投标申请
    public static final int ACTION_BID_AGREE_SIGIN = 6;//投标申请同意
    public static final int ACTION_BID_TO_INVITE = 7;//投标邀请
    public static final int ACTION_BID_TO_SIGIN = 8;//提交投标申请
    public static final int ACTION_BID_TO_SEND = 9;//发送投标申请
    public static final int ACTION_BID_TO_REVERT = 16;//个人不同意报名的通知

    private IMsgSettingsProvider settingsProvider;

    public void openNotify(Context mContext, String title, String msg, Intent intent, int notifyID) {

        NotificationManager mNotificationManager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(msg);

        if (intent != null) {
            // NEW_TASK lets the activity start from a context that is not an activity, and
            // SINGLE_TOP reuses an instance already at the top instead of stacking a copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent =
                    PendingIntent.getActivity(mContext, notifyID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(pendingIntent);
        }

        mBuilder.setTicker(msg);
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setPriority(Notification.PRIORITY_HIGH);
        mBuilder.setAutoCancel(true);
        mBuilder.setOngoing(false);

        // When vibration is allowed, only the vibrate default is applied, with no sound or lights.
        // Otherwise every default except vibration is applied.
        if (settingsProvider.isMsgVibrateAllowed()) {
            mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
        } else {
            mBuilder.setDefaults(Notification.DEFAULT_ALL & ~Notification.DEFAULT_VIBRATE);
        }

        mBuilder.setSmallIcon(R.mipmap.app_logo);
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.app_logo));
        Notification notification = mBuilder.build();

        // Posting with an ID that is already shown replaces that notification in place.
        mNotificationManager.notify(notifyID, notification);

    }

    public void cancelNotify(Context mContext, int notifyID) {
        try {
            NotificationManager mNotificationManager =
                    (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancel(notifyID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearNotify(Context mContext) {
        NotificationManager mNotificationManager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(1);
        // Removes every notification this app has posted, whatever its ID.
        mNotificationManager.cancelAll();
    }

    public void setSettingsProvider(IMsgSettingsProvider settingsProvider) {
        this.settingsProvider = settingsProvider;
    }
}
