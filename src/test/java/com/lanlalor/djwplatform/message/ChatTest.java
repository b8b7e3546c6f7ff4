/*
 * Exercises the chat screen and the Messages tab's stored chat rows, with the IM library run
 * in-process. receive delivers a message as if from another member, openChat enters the chat from
 * the tab, and send, pickImages and the voice button produce outgoing messages. Checks read three
 * places: the chat list's adapter, the conversation the IM library keeps, and the per-chat preview
 * in the local database, which preview decodes from Base64. The broadcast chat is checked against
 * the backend's broadcast table instead.
 */
package com.lanlalor.djwplatform.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.MainActivity;
import com.lanlalor.djwplatform.activity.common.image1.PhotoAlbumActivity;
import com.lanlalor.djwplatform.ease.activity.ChatActivity;
import com.lanlalor.djwplatform.sqlitehelper.SQLiteManger;
import com.sun.BASE64Decoder.BASE64Decoder;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import esp.EspServer;

/** Chats through the IM service: one to one, in a group, a recruitment broadcast; a message arriving. */
public class ChatTest extends MessageTabBase {

    /** Opens the chat of the tab's newest row. */
    static ChatActivity openChat(MainActivity main) {
        // Position 1, because position 0 of the tab's list is not a chat row; the newest chat sits
        // at 1.
        clickRow((ListView) main.findViewById(R.id.message_listview), 1);
        return follow(main, ChatActivity.class);
    }

    /** The preview the Messages tab keeps for a chat. */
    static String preview(Map<String, Object> me, String with) throws Exception {
        // The database keeps the last message Base64-encoded under last_recode for each pair of
        // viewer and peer or group id. The bytes are turned back into a String with the platform's
        // default charset.
        String stored = SQLiteManger.getInstance().getChatRecode(id(me), with).get("last_recode");
        return new String(new BASE64Decoder().decodeBuffer(stored));
    }

    static void send(ChatActivity chat, String text) {
        type(chat, R.id.input_edit, text);
        // The send control must be visible once there is text, so a hidden send button fails here
        // instead of silently sending nothing.
        assertEquals(View.VISIBLE, chat.findViewById(R.id.send_text).getVisibility());
        click(chat, R.id.send_text);
        settle();
    }

    static void pickImages(ChatActivity chat, String... paths) {
        click(chat, R.id.add_text);
        click(chat, R.id.chat_pic_img);
        // Picking goes through the album screen. Its result is delivered with request code 1 and
        // the chosen paths under selectlist, and each call sends those paths as image messages.
        Intent album = nextStarted(chat);
        assertEquals(PhotoAlbumActivity.class.getName(), album.getComponent().getClassName());
        shadowOf(chat).receiveResult(album, 1,
                new Intent().putStringArrayListExtra("selectlist", new ArrayList<String>(Arrays.asList(paths))));
        settle();
    }

    static void deleteByLongPress(View part) {
        // A long press opens a dialog whose delete entry removes that message. Pass the view that
        // carries the long-press handler, which differs by message type: text for a text, voice_rl
        // for a voice message.
        part.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.deleteRl).performClick();
    }

    @Test
    public void aOneToOneChatSendsTextEmojiImagesAndVoiceAndKeepsTheTabsRow() throws Exception {
        Map<String, Object> me = someone("阿明");
        Map<String, Object> wang = someone("刘工头大队长老刘");
        MainActivity main = messagesTab(me);
        // The IM service is set up before the first receive so the incoming message reaches the
        // tab and the database.
        imService();
        receive(wang, id(me), "在吗", null);
        ChatActivity chat = openChat(main);
        ListView messages = (ListView) chat.findViewById(R.id.chat_listview);
        // Row 0 is the received message, which names its sender; rows 1 and 2 become the two sent
        // texts.
        assertEquals("刘工头大队长老刘", text(row(messages, 0), R.id.name_text));

        send(chat, "你好");
        assertEquals("", text(chat, R.id.input_edit));
        assertEquals("你好", preview(me, id(wang)));
        // The first GridView in the chat menu holds the emojis. Item 0 puts the code [):] into the
        // input, which is then sent as it stands.
        click(chat, R.id.emotion_text);
        settle();
        GridView emojis = first(chat.findViewById(R.id.ease_chat_menu), GridView.class);
        emojis.performItemClick(null, 0, 0);
        send(chat, text(chat, R.id.input_edit));
        // The sent text keeps its code as characters but is drawn with one image span over it.
        CharSequence smile = ((TextView) row(messages, 2).findViewById(R.id.text)).getText();
        assertEquals("[):]", smile.toString());
        assertEquals(1, ((Spanned) smile).getSpans(0, smile.length(), ImageSpan.class).length);

        pickImages(chat, "/sdcard/DCIM/a.jpg");
        pickImages(chat, "/sdcard/DCIM/b.jpg");
        // Received message, two texts and two images make five rows, the last being an image. The
        // preview becomes the picture digest string.
        assertEquals(5, messages.getAdapter().getCount());
        assertEquals(EMMessage.Type.IMAGE, ((EMMessage) messages.getAdapter().getItem(4)).getType());
        assertEquals(chat.getString(com.easemob.easeui.R.string.ease_digest_picture), preview(me, id(wang)));

        click(chat, R.id.voice_text);
        View speak = chat.findViewById(R.id.speak_text);
        // Press at time 0, let three seconds pass on the main looper, and release at 3000 ms. The
        // recording lasts three seconds, so the row shows 3''.
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        speak.dispatchTouchEvent(MotionEvent.obtain(0, 3000, MotionEvent.ACTION_UP, 5, 5, 0));
        settle();
        assertEquals(6, messages.getAdapter().getCount());
        assertEquals("3''", text(row(messages, 5), R.id.voice_time_tv));
        String voice = chat.getString(com.easemob.easeui.R.string.ease_digest_voice);
        assertEquals(voice, preview(me, id(wang)));
        // Index 5 of the conversation is the voice message, addressed to the peer and marked as
        // sent.
        List<EMMessage> sent = EMChatManager.getInstance().getConversation(id(wang)).getAllMessages();
        assertEquals(id(wang), sent.get(5).getTo());
        assertEquals(EMMessage.Direct.SEND, sent.get(5).direct);

        // Deleting the oldest message leaves the preview at the voice digest, since the deleted
        // message was not the last.
        deleteByLongPress(row(messages, 0).findViewById(R.id.text));
        assertEquals(voice, preview(me, id(wang)));
        // After that deletion the voice message has moved from row 5 to row 4. Deleting it leaves
        // four rows and makes the second image the newest message.
        deleteByLongPress(row(messages, 4).findViewById(R.id.voice_rl));
        assertEquals(4, messages.getAdapter().getCount());
        chat.finish();
        // Leaving the tab and coming back redraws its list. The row must show the picture digest
        // and no unread count, since the chat was open.
        click(main, R.id.foot_item_rl1);
        click(main, R.id.foot_item_rl3);
        settle();
        View tabRow = row((ListView) main.findViewById(R.id.message_listview), 1);
        assertEquals("刘工头大队长老刘", text(tabRow, R.id.name_text));
        assertEquals(chat.getString(com.easemob.easeui.R.string.ease_digest_picture), text(tabRow, R.id.content_text));
        assertEquals(View.GONE, tabRow.findViewById(R.id.unread_text).getVisibility());
    }

    @Test
    public void aGroupChatSendsToTheGroupAndKeepsTheGroupsRow() throws Exception {
        Map<String, Object> me = someone("阿明");
        Map<String, Object> wang = someone("老王");
        // Any id that is not a member's serves as the group id. A non-null groupName in receive
        // makes the message a group chat.
        String group = "grp" + id(me);
        MainActivity main = messagesTab(me);
        imService();
        receive(wang, group, "大家好", "工地群");
        View tabRow = row((ListView) main.findViewById(R.id.message_listview), 1);
        assertEquals("工地群", text(tabRow, R.id.name_text));
        // A group row is titled with the group name and previews the sender's nickname before the
        // text.
        assertEquals("老王:大家好", text(tabRow, R.id.content_text));

        ChatActivity chat = openChat(main);
        // chat_type 2 marks a group chat, against 1 for one to one in MessageTabTest.
        assertEquals(2, chat.getIntent().getIntExtra("chat_type", 0));
        send(chat, "收到");
        List<EMMessage> all = EMChatManager.getInstance().getConversation(group).getAllMessages();
        assertEquals(2, all.size());
        assertEquals(EMMessage.ChatType.GroupChat, all.get(1).getChatType());
        // The sent message carries the group name as to_chat_name, and the stored chat row keeps
        // it as the peer name.
        assertEquals("工地群", all.get(1).getStringAttribute("to_chat_name", ""));
        assertEquals("收到", preview(me, group));
        assertEquals("工地群", SQLiteManger.getInstance().getChatRecode(id(me), group).get("to_user_name"));

        String heads = "[{'headImageUrl':'http://h/f/a1.jpg'},{'headImageUrl':'http://h/f/b2.jpg'},{'headImageUrl':'http://h/f/c3.jpg'}]";
        // msgSort 1 with groupNames and headImages renames the stored row and sets its heads. It
        // adds no message, so the conversation stays at two.
        receive(wang, group, "", "工地群", "msgSort", "1", "groupNames", "工地二群", "headImages", heads);
        Map<String, String> row = SQLiteManger.getInstance().getChatRecode(id(me), group);
        assertEquals("工地二群", row.get("to_user_name"));
        assertEquals("http://h/f&a1.jpg,b2.jpg,c3.jpg", row.get("head_url"));
        assertEquals(2, EMChatManager.getInstance().getConversation(group).getAllMessages().size());
    }

    @Test
    public void aRecruitmentBroadcastChatGoesToTheBackendNotTheImService() {
        Map<String, Object> me = someone("阿明");
        Map<String, Object> li = someone("小李");
        // The bid belongs to the viewer, and one other member has applied to its detail.
        Map<String, Object> bid = server.db.insert("bid", EspServer.map("memberId", id(me), "status", "1", "bidType", "1"));
        Map<String, Object> detail = server.db.insert("bid_detail", EspServer.map("bidId", bid.get("id")));
        server.db.insert("apply", EspServer.map("bidId", bid.get("id"), "bidDetailId", detail.get("id"), "memberId", id(li)));
        loggedIn((String) me.get("mobile"), PWD);
        // No screen opens a broadcast chat (chat_type 4): it is started as a caller would.
        Intent intent = new Intent().putExtra("to_chat_id", (String) bid.get("id")).putExtra("flag", "广播")
                .putExtra("chat_type", 4).putExtra("bids_detail_id", (String) detail.get("id"));
        ChatActivity chat = start(ChatActivity.class, intent);
        send(chat, "明早七点集合");
        // Sending here posts to the backend: the text lands in the broadcast table under the bid
        // id, and the IM conversation for that id stays empty.
        expectToast("发送成功");
        assertEquals("明早七点集合", server.db.first("broadcast", "bidId", bid.get("id")).get("content"));
        assertTrue(EMChatManager.getInstance().getConversation((String) bid.get("id")).getAllMessages().isEmpty());
    }

    @Test
    public void anIncomingMessageIsStoredShownAndNotifiedWhenTheAppIsInTheBackground() {
        Map<String, Object> me = someone("阿明");
        Map<String, Object> wang = someone("老王");
        MainActivity main = messagesTab(me);
        imService();
        // While the app is in the foreground, an incoming message only updates the tab row, its
        // unread count of 1 and the red dot; no notification is posted.
        receive(wang, id(me), "到了吗", null);
        View tabRow = row((ListView) main.findViewById(R.id.message_listview), 1);
        assertEquals("到了吗", text(tabRow, R.id.content_text));
        assertEquals("1", text(tabRow, R.id.unread_text));
        assertEquals(View.VISIBLE, main.findViewById(R.id.message_img).getVisibility());
        assertTrue(notifications().getAllNotifications().isEmpty());

        // Once the process is reported as cached, the next message posts a notification reading
        // sender:text.
        inTheBackground();
        receive(wang, id(me), "在吗", null);
        Notification n = notifications().getAllNotifications().get(0);
        assertEquals("老王:在吗", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification's intent opens the chat with the sender's id and their nickname as
        // flag.
        Intent opens = opens(n);
        assertEquals(ChatActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(id(wang), opens.getStringExtra("to_chat_id"));
        assertEquals("老王", opens.getStringExtra("flag"));
        // The app is reported as foreground again before the chat is opened from that intent. The
        // chat then shows both received messages.
        onTop(null);
        ChatActivity chat = start(ChatActivity.class, opens);
        ListView messages = (ListView) chat.findViewById(R.id.chat_listview);
        assertEquals(2, messages.getAdapter().getCount());
        assertEquals("在吗", text(row(messages, 1), R.id.text));
    }
}
