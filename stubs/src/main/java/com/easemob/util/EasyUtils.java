// Stand-in for the IM SDK's EasyUtils, written from this app's calls.
package com.easemob.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class EasyUtils {

    /** Full class name of the activity on top of this app's task, or "" when unknown. */
    public static String getTopActivityName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        try {
            List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
            if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
                return tasks.get(0).topActivity.getClassName();
            }
        } catch (SecurityException e) {
            EMLog.e("EasyUtils", e.toString());
        }
        return "";
    }
}
