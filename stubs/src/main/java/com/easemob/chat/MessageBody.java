// Stand-in for the IM SDK's message body supertype, written from this app's calls (it casts
// EMMessage.getBody() to the image and voice bodies).
package com.easemob.chat;

import android.os.Parcel;

public abstract class MessageBody {
    /** Writes the fields that EMMessage's parcel reader passes back to the body's constructor. */
    abstract void writeTo(Parcel dest);
}
