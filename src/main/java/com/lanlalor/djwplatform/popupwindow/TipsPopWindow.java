/*
 * A confirm and cancel prompt built on IdentifiedPopWindow. It blanks the inherited content, hides
 * the second text line and labels the confirm button. setContent1 then sets the question, which by
 * default asks to delete a post.
 */
package com.lanlalor.djwplatform.popupwindow;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.lanlalor.djwplatform.R;

/**
 * IdentifiedPopWindow's confirm/cancel prompt with a settable question; confirm_text goes to the
 * caller.
 */
public class TipsPopWindow extends IdentifiedPopWindow {
    private TextView content_text;

    public TipsPopWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context, itemsOnClick);
        setContent("");
        View view = getContentView();
        content_text = (TextView) view.findViewById(R.id.content_text);
        view.findViewById(R.id.content_text1).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.confirm_text)).setText("确定");
        // This is the default question, set in the constructor. content_text must already have
        // been looked up from the inherited content view before this call.
        setContent1("确定删除该帖子？");
    }

    public void setContent1(String content) {
        content_text.setText(content);
    }
}
