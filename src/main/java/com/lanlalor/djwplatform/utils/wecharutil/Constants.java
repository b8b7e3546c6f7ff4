/*
 * Loads the app id, merchant id and API key from the application's manifest meta-data into static
 * fields, which any class can read once init has run on some instance; until then they are null.
 */
package com.lanlalor.djwplatform.utils.wecharutil;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class Constants {
    public static String API_KEY;
    public static String APP_ID;
    public static String MCH_ID;

    public void init(Context mContext)
    {
        try {
            ApplicationInfo info = mContext.getPackageManager().getApplicationInfo(mContext.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
            APP_ID=info.metaData.getString("Wechat_APPKEY");
            // Bundle.getInt returns 0 for an absent key, which gives "0".
            MCH_ID=String.valueOf(info.metaData.getInt("WECHAT_MCH_ID"));
            API_KEY=info.metaData.getString("WECHAT_API_KEY");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

}
