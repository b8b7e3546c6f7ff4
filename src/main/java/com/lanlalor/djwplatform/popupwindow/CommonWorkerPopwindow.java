/*
 * Shows the conditions of a worker recruitment in the shared apply popup. The constructor gives
 * CommonApplyPopwindow the worker layout and the id of its terms view. setInfo passes label and
 * value pairs to setRows, in the same way as the team popup.
 */
package com.lanlalor.djwplatform.popupwindow;

import android.app.Activity;
import android.view.View;

import com.lanlalor.djwplatform.R;

/**
 * Conditions of a worker (工人) recruitment; terms link workerCluseText.
 */
public class CommonWorkerPopwindow extends CommonApplyPopwindow {

    public CommonWorkerPopwindow(Activity context, View.OnClickListener itemsOnClick, int mode) {
        super(context, itemsOnClick, mode, R.layout.common_worker_popwindow_layout, R.id.workerCluseText);
    }

    public void setInfo(String workTypeName, String joinTime, String expires, String area, String nativePlace,
                        String workYearName, String levelName, String price, String expiresUnit,
                        String isCanApply) {
        // There are eight pairs here. Work years and skill level take the place of the team
        // popup's ability, project type and scale rows.
        setRows(isCanApply, "工种", workTypeName, "入场时间", joinTime, "工期", expires(expires, expiresUnit),
                "工作地区", area, "籍贯要求", nativePlace, "工龄", workYearName, "技能等级", levelName,
                "报价(元)", price);
    }
}
