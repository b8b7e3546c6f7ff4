/*
 * Reuses the identification prompt layout as a one-button notice asking the user to complete
 * personal data. It hides the confirm row and the second text line, shows the acknowledge text,
 * and hands that text's click to the caller's listener. The back key and outside touches cannot
 * close it, so the listener decides what happens next.
 */
package com.lanlalor.djwplatform.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlalor.djwplatform.R;

public class ImprovePersonalDataDialog extends Dialog {
    private TextView confirm_text;
    private TextView cancle_text;
    private TextView content_text;
    private TextView content_text1;
    private TextView know_text;
    private LinearLayout confirm_ll1;

    private View.OnClickListener mOnClickListener;

    public ImprovePersonalDataDialog(Context context, View.OnClickListener mOnClickListener) {
        // Uses the loading_dialog style, not the Dialogstyle used by the other dialogs here.
        super(context, R.style.loading_dialog);
        this.mOnClickListener = mOnClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.identified_pop_layout);
        // These lookups run after setContentView; before it, findViewById on the dialog finds
        // nothing.
        cancle_text = (TextView) findViewById(R.id.cancle_text);
        confirm_text = (TextView) findViewById(R.id.confirm_text);
        content_text = (TextView) findViewById(R.id.content_text);
        content_text1 = (TextView) findViewById(R.id.content_text1);
        know_text = (TextView) findViewById(R.id.know_text);
        confirm_ll1 = (LinearLayout) findViewById(R.id.confirm_ll1);
        content_text.setText("请完善个人资料");
        // Hiding confirm_ll1 and content_text1 leaves know_text as the only visible control, so
        // the caller's listener is the only way onward.
        confirm_ll1.setVisibility(View.GONE);
        content_text1.setVisibility(View.GONE);
        know_text.setVisibility(View.VISIBLE);
        know_text.setOnClickListener(mOnClickListener);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
