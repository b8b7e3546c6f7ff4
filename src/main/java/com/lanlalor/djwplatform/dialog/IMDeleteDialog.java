/*
 * Shows a small dialog with a single delete row and passes taps on it to a callback registered
 * through setOnMessageClick. Touching outside closes the dialog. Tapping delete does not dismiss
 * it, so the callback has to do that if needed.
 */
package com.lanlalor.djwplatform.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.lanlalor.djwplatform.R;

/**
 *个人消息选择删除的框
 */
public class IMDeleteDialog extends Dialog {
    private Context mContext;
    private RelativeLayout deleteRl;
    private onMessageClick onMessageClick;

    /**
     * Dispatches by view id. Only deleteRl is wired to this listener, and if no callback is
     * registered the tap does nothing.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.deleteRl:
                    if (onMessageClick != null) {
                        onMessageClick.onDelete();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public IMDeleteDialog(Context context) {
        super(context,R.style.Dialogstyle);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = ((LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.im_delete_or_copy_layout, null);
        deleteRl = (RelativeLayout) view.findViewById(R.id.deleteRl);
        deleteRl.setOnClickListener(mOnClickListener);
        setContentView(view);
        setCanceledOnTouchOutside(true);
    }   

    /**
     * Can be called before or after the dialog is shown, because the click handler reads the field
     * at tap time.
     */
    public void setOnMessageClick(IMDeleteDialog.onMessageClick onMessageClick) {
        this.onMessageClick = onMessageClick;
    }

    /**
     * Callback fired when the delete row is tapped.
     */
    public interface onMessageClick {
        void onDelete();
    }
    
}
