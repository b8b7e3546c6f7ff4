// Stand-in for the IM SDK's EMConversation, written from this app's calls: the messages with one
// peer or group, kept in memory by EMChatManager. getAllMessages() is the live list.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EMConversation {

    public enum EMConversationType { Chat, GroupChat }

    private EMConversationType type = EMConversationType.Chat;
    private final List<EMMessage> messages = new ArrayList<EMMessage>();

    /** Adds a message; a group message makes this a group conversation. */
    void addMessage(EMMessage message) {
        if (message.getChatType() == EMMessage.ChatType.GroupChat) {
            type = EMConversationType.GroupChat;
        }
        messages.add(message);
    }

    public EMConversationType getType() {
        return type;
    }

    public List<EMMessage> getAllMessages() {
        return messages;
    }

    public EMMessage getMessage(String msgId) {
        for (EMMessage message : messages) {
            if (message.getMsgId().equals(msgId)) {
                return message;
            }
        }
        return null;
    }

    public void removeMessage(String msgId) {
        for (Iterator<EMMessage> it = messages.iterator(); it.hasNext(); ) {
            if (it.next().getMsgId().equals(msgId)) {
                it.remove();
            }
        }
    }

    public int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage message : messages) {
            if (message.unread) {
                count++;
            }
        }
        return count;
    }

    /** Marks every message read; each newly read one is acked to its sender. */
    public void markAllMessagesAsRead() {
        for (EMMessage message : messages) {
            if (message.unread) {
                message.unread = false;
                EMChatManager.getInstance().sendReadAck(message);
            }
        }
    }

    /** Older history: none, as every stored message is already in the live list. */
    public List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        return new ArrayList<EMMessage>();
    }

    public List<EMMessage> loadMoreGroupMsgFromDB(String startMsgId, int pageSize) {
        return new ArrayList<EMMessage>();
    }
}
