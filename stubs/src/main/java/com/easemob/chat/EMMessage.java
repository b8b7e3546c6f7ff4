// Stand-in for the IM SDK's EMMessage, written from this app's calls: one chat message with its
// body, direction, status and String attributes. Parcelable so the app can put it in an Intent.
package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.easemob.EMCallBack;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage implements Parcelable {

    public enum ChatType { Chat, GroupChat }

    public enum Direct { SEND, RECEIVE }

    public enum Status { SUCCESS, INPROGRESS, CREATE }

    public enum Type { TXT, IMAGE, VOICE }

    public Direct direct = Direct.SEND;
    public Status status = Status.CREATE;
    public boolean isAcked;
    public boolean isDelivered;

    private final String msgId;
    private final String from;
    private final String to;
    private final long msgTime;
    private final Type type;
    private final MessageBody body;
    private ChatType chatType = ChatType.Chat;
    private boolean listened;
    private final Map<String, String> attributes = new HashMap<String, String>();
    private EMCallBack statusCallback;
    /** Unread until its conversation is marked read; only received messages start unread. */
    boolean unread;
    /** For a received copy made by the local service: the id of the sent message it came from. */
    String origin;

    private EMMessage(String msgId, Type type, String from, String to, long msgTime, MessageBody body) {
        this.msgId = msgId;
        this.type = type;
        this.from = from;
        this.to = to;
        this.msgTime = msgTime;
        this.body = body;
    }

    private static EMMessage createSendMessage(Type type, String to, MessageBody body) {
        String from = EMChatManager.getInstance().getCurrentUser();
        return new EMMessage(UUID.randomUUID().toString(), type, from == null ? "" : from, to,
                System.currentTimeMillis(), body);
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        return createSendMessage(Type.TXT, to, new TextMessageBody(content));
    }

    /** The image is sent as it is, whatever sendOriginal says. */
    public static EMMessage createImageSendMessage(String filePath, boolean sendOriginal, String to) {
        return createSendMessage(Type.IMAGE, to, new ImageMessageBody(filePath, "file://" + filePath));
    }

    public static EMMessage createVoiceSendMessage(String filePath, int timeLength, String to) {
        return createSendMessage(Type.VOICE, to, new VoiceMessageBody(filePath, timeLength));
    }

    /** The copy of a sent message that its receiver gets; its id is derived from the sent one. */
    EMMessage receivedCopy() {
        EMMessage copy = new EMMessage(receivedId(msgId), type, from, to, System.currentTimeMillis(), body);
        copy.chatType = chatType;
        copy.attributes.putAll(attributes);
        copy.direct = Direct.RECEIVE;
        copy.status = Status.SUCCESS;
        copy.unread = true;
        copy.origin = msgId;
        return copy;
    }

    static String receivedId(String sentId) {
        return sentId + "-in";
    }

    /** Tells the status callback that the message has gone through. */
    void notifySuccess() {
        if (statusCallback != null) {
            statusCallback.onSuccess();
        }
    }

    public MessageBody getBody() {
        return body;
    }

    public Type getType() {
        return type;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    /** The sender's user id. */
    public String getUserName() {
        return from;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public boolean isListened() {
        return listened;
    }

    public void setListened(boolean listened) {
        this.listened = listened;
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public String getStringAttribute(String key, String defaultValue) {
        String value = attributes.get(key);
        return value == null ? defaultValue : value;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        statusCallback = callback;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msgId);
        dest.writeString(type.name());
        dest.writeString(from);
        dest.writeString(to);
        dest.writeLong(msgTime);
        body.writeTo(dest);
        dest.writeString(chatType.name());
        dest.writeString(direct.name());
        dest.writeString(status.name());
        dest.writeInt((isAcked ? 1 : 0) | (isDelivered ? 2 : 0) | (listened ? 4 : 0) | (unread ? 8 : 0));
        dest.writeInt(attributes.size());
        for (Map.Entry<String, String> entry : attributes.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    public static final Creator<EMMessage> CREATOR = new Creator<EMMessage>() {
        @Override
        public EMMessage createFromParcel(Parcel in) {
            String msgId = in.readString();
            Type type = Type.valueOf(in.readString());
            String from = in.readString();
            String to = in.readString();
            long msgTime = in.readLong();
            MessageBody body;
            if (type == Type.TXT) {
                body = new TextMessageBody(in.readString());
            } else if (type == Type.IMAGE) {
                body = new ImageMessageBody(in.readString(), in.readString());
            } else {
                body = new VoiceMessageBody(in.readString(), in.readInt());
            }
            EMMessage message = new EMMessage(msgId, type, from, to, msgTime, body);
            message.chatType = ChatType.valueOf(in.readString());
            message.direct = Direct.valueOf(in.readString());
            message.status = Status.valueOf(in.readString());
            int flags = in.readInt();
            message.isAcked = (flags & 1) != 0;
            message.isDelivered = (flags & 2) != 0;
            message.listened = (flags & 4) != 0;
            message.unread = (flags & 8) != 0;
            for (int i = in.readInt(); i > 0; i--) {
                message.attributes.put(in.readString(), in.readString());
            }
            return message;
        }

        @Override
        public EMMessage[] newArray(int size) {
            return new EMMessage[size];
        }
    };
}
