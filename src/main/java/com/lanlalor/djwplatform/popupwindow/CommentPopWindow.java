package com.lanlalor.djwplatform.popupwindow;

import android.app.Activity;
import android.view.View;

import com.lanlalor.djwplatform.R;

/**
 * Comment assistant filter: all comments, comments I sent, comments I replied to.
 */
public class CommentPopWindow extends DropDownPopWindow {

    public CommentPopWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context, R.layout.comment_pop_layout, itemsOnClick,
                R.id.all_comment_text, R.id.my_send_text, R.id.my_reply_text);
    }
}
