package com.lanlalor.djwplatform.popupwindow;

import android.app.Activity;
import android.view.View;

import com.lanlalor.djwplatform.R;

/**
 * Social assistant filter: all, friend requests, project certification invites, team invites,
 * team join requests.
 */
public class SocialPopWindow extends DropDownPopWindow {

    public SocialPopWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context, R.layout.social_pop_layout, itemsOnClick, R.id.all_text, R.id.friend_apply_text,
                R.id.project_authentication_text, R.id.invitation_team_text, R.id.add_team_text);
    }
}
