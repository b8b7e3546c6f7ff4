/*
 * Shows a dialog built from the abnormal-login layout with an action text and a cancel text. Both
 * are wired to the one click listener the caller passes in, and the caller tells them apart by
 * view id. The dialog cannot be closed by the back key or by an outside touch.
 */
package com.lanlalor.djwplatform.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanlalor.djwplatform.R;

public class AbnormalloginDialog extends Dialog {
    private Context mContext;
    private View.OnClickListener mOnClickListener;
    private TextView line_text;
    private TextView actionText;
    private TextView cancelText;
    private View view;
    /**
     * The listener is stored after the chained constructor returns; it is first read in onCreate,
     * so it is in place before the views receive it.
     */
    public AbnormalloginDialog(Context context,View.OnClickListener onClickListener ){
        this(context, R.style.Dialogstyle);
        this.mOnClickListener=onClickListener;
    }
    public AbnormalloginDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = ((LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.abnormal_login_dialog, null);
        actionText = (TextView) view.findViewById(R.id.actionText);
        cancelText = (TextView) view.findViewById(R.id.cancelText);
        setContentView(view);
        // With both cancel paths turned off, the dialog closes only if the caller's listener
        // dismisses it.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        actionText.setOnClickListener(mOnClickListener);
        cancelText.setOnClickListener(mOnClickListener);
    }
}
