// Stand-in for the IM SDK's ImageMessageBody, written from this app's calls. The local service
// keeps images where they are, so the remote URL is the file URL of the local path.
package com.easemob.chat;

import android.os.Parcel;

public class ImageMessageBody extends MessageBody {
    private final String localUrl;
    private final String remoteUrl;

    ImageMessageBody(String localUrl, String remoteUrl) {
        this.localUrl = localUrl;
        this.remoteUrl = remoteUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    @Override
    void writeTo(Parcel dest) {
        dest.writeString(localUrl);
        dest.writeString(remoteUrl);
    }
}
