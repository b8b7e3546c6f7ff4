// Stand-in for the IM SDK's EMChatOptions, written from this app's calls. The ack switches decide
// whether the local service sends ack broadcasts; it raises no notifications of its own.
package com.easemob.chat;

public class EMChatOptions {
    boolean requireAck;
    boolean requireDeliveryAck;

    public void setRequireAck(boolean requireAck) {
        this.requireAck = requireAck;
    }

    public void setRequireDeliveryAck(boolean requireDeliveryAck) {
        this.requireDeliveryAck = requireDeliveryAck;
    }

    /** No effect: the local service never notifies by itself. */
    public void setNotifyBySoundAndVibrate(boolean notify) {
    }

    /** No effect: the local service never notifies by itself. */
    public void setShowNotificationInBackgroud(boolean show) {
    }
}
