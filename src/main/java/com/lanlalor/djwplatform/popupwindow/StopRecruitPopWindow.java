/*
 * Confirm popup for ending a recruitment. stop() sets the question and the action label, and the
 * action click goes to the listener given to the constructor.
 */
package com.lanlalor.djwplatform.popupwindow;

import android.app.Activity;
import android.view.View;

/**
 * Confirm for ending a recruitment.
 */
public class StopRecruitPopWindow extends DissolutionTeamPopWindow {

    public StopRecruitPopWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context, itemsOnClick);
    }

    public void stop() {
        setContent("您确定要终止招工吗？");
        setactionText("确定终止");
    }
}
