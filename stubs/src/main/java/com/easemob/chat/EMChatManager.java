// Stand-in for the IM SDK's EMChatManager, written from this app's calls. A local service: any
// user id and password log in; conversations live in memory per logged-in user. A message sent to
// the logged-in user, or to a group by someone else, comes back as a received message, announced
// like the SDK does with ordered broadcasts (extras "msgid", and "from" on acks).
package com.easemob.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private static final EMChatManager INSTANCE = new EMChatManager();

    private final Map<String, Map<String, EMConversation>> conversationsByUser =
            new HashMap<String, Map<String, EMConversation>>();
    private final List<EMConnectionListener> connectionListeners =
            new CopyOnWriteArrayList<EMConnectionListener>();
    private final EMChatOptions chatOptions = new EMChatOptions();
    /** Broadcasts made before the app said it is ready (EMChat.setAppInited). */
    private final List<Intent> pendingBroadcasts = new ArrayList<Intent>();
    /** Ordered broadcasts go one at a time, as the system's queue sends them: the rest wait here. */
    private final List<Intent> queued = new ArrayList<Intent>();
    private Context sendingIn;
    private volatile String currentUser;

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    String getCurrentUser() {
        return currentUser;
    }

    void setCurrentUser(String user) {
        currentUser = user;
    }

    /** Logs in at once; the callback and onConnected come on a background thread. */
    public void login(String userName, String password, final EMCallBack callback) {
        currentUser = userName;
        EMChat.getInstance().rememberUser(userName);
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
                for (EMConnectionListener listener : connectionListeners) {
                    listener.onConnected();
                }
            }
        }).start();
    }

    public void logout(final EMCallBack callback) {
        currentUser = null;
        EMChat.getInstance().rememberUser(null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        }).start();
    }

    /** Nothing to load: every conversation is in memory. */
    public void loadAllConversations() {
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    public EMChatOptions getChatOptions() {
        return chatOptions;
    }

    private synchronized Map<String, EMConversation> conversations() {
        String user = currentUser == null ? "" : currentUser;
        Map<String, EMConversation> map = conversationsByUser.get(user);
        if (map == null) {
            map = new HashMap<String, EMConversation>();
            conversationsByUser.put(user, map);
        }
        return map;
    }

    /** The conversation with a user or group, made empty on first use. */
    public EMConversation getConversation(String id) {
        Map<String, EMConversation> map = conversations();
        EMConversation conversation = map.get(id);
        if (conversation == null) {
            conversation = new EMConversation();
            map.put(id, conversation);
        }
        return conversation;
    }

    public boolean clearConversation(String id) {
        EMConversation conversation = conversations().get(id);
        if (conversation == null) {
            return false;
        }
        conversation.getAllMessages().clear();
        return true;
    }

    public EMMessage getMessage(String msgId) {
        for (EMConversation conversation : conversations().values()) {
            EMMessage message = conversation.getMessage(msgId);
            if (message != null) {
                return message;
            }
        }
        return null;
    }

    /** No sender here marks a message silent. */
    public boolean isSlientMessage(EMMessage message) {
        return false;
    }

    /**
     * Adds the message to its conversation (once, also on a resend), marks it sent and calls back
     * on the calling thread. Then delivers it when the logged-in user is the receiver, or a group
     * that the logged-in user did not send it from.
     */
    public void sendMessage(EMMessage message, EMCallBack callback) {
        EMConversation conversation = getConversation(message.getTo());
        if (!conversation.getAllMessages().contains(message)) {
            conversation.addMessage(message);
        }
        message.status = EMMessage.Status.SUCCESS;
        if (callback != null) {
            callback.onSuccess();
        }
        message.notifySuccess();
        boolean group = message.getChatType() == EMMessage.ChatType.GroupChat;
        if ((group ? !message.getFrom().equals(currentUser) : message.getTo().equals(currentUser))
                && getMessage(EMMessage.receivedId(message.getMsgId())) == null) {
            EMMessage received = message.receivedCopy();
            getConversation(group ? received.getTo() : received.getFrom()).addMessage(received);
            broadcast(new Intent(getNewMessageBroadcastAction()).putExtra("msgid", received.getMsgId()));
            if (!group && chatOptions.requireDeliveryAck) {
                broadcast(ack(getDeliveryAckMessageBroadcastAction(), message.getMsgId(), message.getTo()));
            }
        }
    }

    /** Tells the sender of a one-to-one message that its receiver has read it. */
    void sendReadAck(EMMessage message) {
        if (chatOptions.requireAck && message.origin != null
                && message.getChatType() == EMMessage.ChatType.Chat) {
            broadcast(ack(getAckMessageBroadcastAction(), message.origin, message.getTo()));
        }
    }

    private static Intent ack(String action, String msgId, String from) {
        return new Intent(action).putExtra("msgid", msgId).putExtra("from", from);
    }

    private void broadcast(Intent intent) {
        Context context = EMChat.getInstance().getAppContext();
        if (context == null) {
            return;
        }
        intent.setPackage(context.getPackageName());
        synchronized (pendingBroadcasts) {
            if (!EMChat.getInstance().isAppInited()) {
                pendingBroadcasts.add(intent);
                return;
            }
            if (sendingIn == context) {
                queued.add(intent);
                return;
            }
            sendingIn = context;
            queued.clear();
        }
        sendInOrder(context, intent);
    }

    /** Sends one ordered broadcast; the next queued one goes after its receiver has run. */
    private void sendInOrder(final Context context, Intent intent) {
        context.sendOrderedBroadcast(intent, null);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent next;
                synchronized (pendingBroadcasts) {
                    next = sendingIn == context && !queued.isEmpty() ? queued.remove(0) : null;
                    if (next == null && sendingIn == context) {
                        sendingIn = null;
                    }
                }
                if (next != null) {
                    sendInOrder(context, next);
                }
            }
        });
    }

    void sendPendingBroadcasts() {
        List<Intent> intents;
        synchronized (pendingBroadcasts) {
            intents = new ArrayList<Intent>(pendingBroadcasts);
            pendingBroadcasts.clear();
        }
        for (Intent intent : intents) {
            broadcast(intent);
        }
    }

    public String getNewMessageBroadcastAction() {
        return action("newmsg");
    }

    public String getAckMessageBroadcastAction() {
        return action("ackmsg");
    }

    public String getDeliveryAckMessageBroadcastAction() {
        return action("deliveryackmsg");
    }

    private static String action(String kind) {
        Context context = EMChat.getInstance().getAppContext();
        return "ease." + kind + (context == null ? "" : "." + context.getPackageName());
    }
}
