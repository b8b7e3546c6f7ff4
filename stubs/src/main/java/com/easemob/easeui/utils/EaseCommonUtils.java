// Stand-in for the IM UI kit's EaseCommonUtils, written from this app's calls.
package com.easemob.easeui.utils;

import android.content.Context;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.R;

public class EaseCommonUtils {

    /** The text of a text message; a short label for an image or a voice message. */
    public static String getMessageDigest(EMMessage message, Context context) {
        switch (message.getType()) {
            case IMAGE:
                return context.getString(R.string.ease_digest_picture);
            case VOICE:
                return context.getString(R.string.ease_digest_voice);
            default:
                return ((TextMessageBody) message.getBody()).getMessage();
        }
    }
}
