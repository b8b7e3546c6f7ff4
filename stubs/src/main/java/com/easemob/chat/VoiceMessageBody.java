// Stand-in for the IM SDK's VoiceMessageBody, written from this app's calls: the recorded file
// and its length in seconds.
package com.easemob.chat;

import android.os.Parcel;

public class VoiceMessageBody extends MessageBody {
    private final String localUrl;
    private final int length;

    VoiceMessageBody(String localUrl, int length) {
        this.localUrl = localUrl;
        this.length = length;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public int getLength() {
        return length;
    }

    @Override
    void writeTo(Parcel dest) {
        dest.writeString(localUrl);
        dest.writeInt(length);
    }
}
