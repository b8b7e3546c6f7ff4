/*
 * Shows the conditions of a team recruitment in the shared apply popup. The constructor gives
 * CommonApplyPopwindow this layout and the id of the terms view. setInfo turns the fields into
 * label and value pairs for setRows, with the inherited expires building the duration from its
 * value and unit.
 */
package com.lanlalor.djwplatform.popupwindow;

import android.app.Activity;
import android.view.View;

import com.lanlalor.djwplatform.R;

/**
 * Conditions of a team (工班) recruitment; terms link cluseText.
 */
public class CommonTeamPopwindow extends CommonApplyPopwindow {

    public CommonTeamPopwindow(Activity context, View.OnClickListener itemsOnClick, int mode) {
        super(context, itemsOnClick, mode, R.layout.common_team_popwindow_layout, R.id.cluseText);
    }

    public void setInfo(String workTypeName, String joinTime, String expires, String area, String nativePlace,
                        String teamCapacityName, String proTypeName, String scaleName, String price,
                        String expiresUnit, String isCanApply) {
        // Pairs are passed label first, in display order. isCanApply leads the call and goes to
        // setRows unchanged.
        setRows(isCanApply, "工种", workTypeName, "入场时间", joinTime, "工期", expires(expires, expiresUnit),
                "工作地区", area, "籍贯要求", nativePlace, "班组能力", teamCapacityName, "项目类型", proTypeName,
                "项目规模", scaleName, "报价(元)", price);
    }
}
