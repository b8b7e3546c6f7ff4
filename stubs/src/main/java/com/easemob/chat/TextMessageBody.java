// Stand-in for the IM SDK's TextMessageBody, written from this app's calls: the text of a TXT
// message.
package com.easemob.chat;

import android.os.Parcel;

public class TextMessageBody extends MessageBody {
    private final String message;

    TextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    void writeTo(Parcel dest) {
        dest.writeString(message);
    }
}
