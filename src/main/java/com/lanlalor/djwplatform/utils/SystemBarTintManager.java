package com.lanlalor.djwplatform.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Colours the status bar area of a window with a translucent status bar: a view of the status
 * bar's height is laid over the top of the window's decor.
 */
public class SystemBarTintManager {

    private final boolean translucent;
    private final View statusBarTintView;
    private final View content;

    public SystemBarTintManager(Activity activity) {
        Window window = activity.getWindow();
        translucent = (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
        statusBarTintView = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, statusBarHeight(activity.getResources()));
        params.gravity = Gravity.TOP;
        statusBarTintView.setLayoutParams(params);
        statusBarTintView.setVisibility(View.GONE);
        ((ViewGroup) window.getDecorView()).addView(statusBarTintView);
        content = window.findViewById(android.R.id.content);
    }

    /** While the tint shows, the window's content starts below it. */
    public void setStatusBarTintEnabled(boolean enabled) {
        boolean shown = enabled && translucent;
        statusBarTintView.setVisibility(shown ? View.VISIBLE : View.GONE);
        content.setPadding(content.getPaddingLeft(), shown ? statusBarTintView.getLayoutParams().height : 0,
                content.getPaddingRight(), content.getPaddingBottom());
    }

    /**
     * @param res a colour (or drawable) resource
     */
    public void setStatusBarTintResource(int res) {
        statusBarTintView.setBackgroundResource(res);
    }

    private static int statusBarHeight(Resources res) {
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
