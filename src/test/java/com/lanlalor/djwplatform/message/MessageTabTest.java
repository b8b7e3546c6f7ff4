/*
 * Checks the Messages tab as a whole: the chat rows built from received messages, their unread
 * counts, the red dot on the tab, and the mark a push leaves. It also checks which screen each
 * fixed entry opens. A second test follows the system notices from their list to a details page
 * shown in a WebView.
 */
package com.lanlalor.djwplatform.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlalor.djwplatform.R;
import com.lanlalor.djwplatform.activity.MainActivity;
import com.lanlalor.djwplatform.activity.message.CommentAssistantActivity;
import com.lanlalor.djwplatform.activity.message.RecruitAssistantActivity;
import com.lanlalor.djwplatform.activity.message.ResponseAssistantActivity;
import com.lanlalor.djwplatform.activity.message.SocialAssistantActivity;
import com.lanlalor.djwplatform.activity.message.SystemNoticeActivity;
import com.lanlalor.djwplatform.activity.message.SystemNoticeDetailsActivity;
import com.lanlalor.djwplatform.ease.activity.ChatActivity;

import org.junit.Test;

import java.util.Map;
import java.util.concurrent.Callable;

/** The Messages tab: the assistants, the stored chats, the red dot; the system notices. */
public class MessageTabTest extends MessageTabBase {

    @Test
    public void theTabListsTheAssistantsAndTheChatsAndItsDotFollowsWhatIsUnread() throws Exception {
        Map<String, Object> me = someone("阿明");
        Map<String, Object> wang = someone("老王");
        Map<String, Object> li = someone("小李");
        MainActivity main = loggedIn((String) me.get("mobile"), PWD);
        imService();
        receive(wang, id(me), "明天开工", null);
        // Waits over a second so the second sender's messages are timed later; the tab then lists
        // that chat first.
        Thread.sleep(1100);
        receive(li, id(me), "好的", null);
        // A second message from the same sender adds to that chat's unread count, and its emoji
        // code shows in the preview.
        receive(li, id(me), "收到[):]", null);
        View dot = main.findViewById(R.id.message_img);
        assertEquals(View.VISIBLE, dot.getVisibility());

        click(main, R.id.foot_item_rl3);
        settle();
        ListView list = (ListView) main.findViewById(R.id.message_listview);
        // Three rows: position 0 is not a chat, followed by the two chats newest first.
        assertEquals(3, list.getAdapter().getCount());
        View first = row(list, 1);
        assertEquals("小李", text(first, R.id.name_text));
        CharSequence preview = ((TextView) first.findViewById(R.id.content_text)).getText();
        assertEquals("收到[):]", preview.toString());
        assertEquals(1, ((Spanned) preview).getSpans(0, preview.length(), ImageSpan.class).length);
        // Two unread from the second sender, one from the first.
        assertEquals("2", text(first, R.id.unread_text));
        assertEquals("老王", text(row(list, 2), R.id.name_text));
        assertEquals("明天开工", text(row(list, 2), R.id.content_text));
        assertEquals("1", text(row(list, 2), R.id.unread_text));

        // Each chat is opened and closed, then the tab is left and entered again to redraw the
        // list. The opened row's unread count must then be hidden, and once both chats are read
        // the dot goes away.
        for (int i = 1; i <= 2; i++) {
            clickRow(list, i);
            Intent chat = nextStarted(main);
            assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
            assertEquals(i == 1 ? id(li) : id(wang), chat.getStringExtra("to_chat_id"));
            // chat_type 1 marks a one to one chat.
            assertEquals(1, chat.getIntExtra("chat_type", 0));
            start(ChatActivity.class, chat).finish();
            click(main, R.id.foot_item_rl1);
            click(main, R.id.foot_item_rl3);
            settle();
            assertEquals(View.GONE, row(list, i).findViewById(R.id.unread_text).getVisibility());
        }
        assertEquals(View.GONE, dot.getVisibility());

        // A friend-request push shows the social assistant's mark and lights the dot again.
        push("ADD_FRIEND_APPLY", "好友申请", "老王申请加你为好友", "{\"memberId\":\"" + id(wang) + "\"}");
        View mark = main.findViewById(R.id.social_mark);
        assertEquals(View.VISIBLE, mark.getVisibility());
        assertEquals(View.VISIBLE, dot.getVisibility());
        int[] rows = {R.id.system_notice_rl, R.id.comment_assistant_rl, R.id.response_assistant_rl,
                R.id.recruit_assistant_rl, R.id.social_assistant_rl};
        Class<?>[] screens = {SystemNoticeActivity.class, CommentAssistantActivity.class,
                ResponseAssistantActivity.class, RecruitAssistantActivity.class, SocialAssistantActivity.class};
        // Each of the five entries opens its own screen. Visiting them clears the social mark and
        // the dot.
        for (int i = 0; i < rows.length; i++) {
            click(main, rows[i]);
            assertEquals(screens[i].getName(), nextStarted(main).getComponent().getClassName());
        }
        settle();
        assertEquals(View.GONE, mark.getVisibility());
        assertEquals(View.GONE, dot.getVisibility());
    }

    @Test
    public void systemNoticesListNewestFirstAndOpenTheirPage() {
        MainActivity main = messagesTab(someone("阿明"));
        click(main, R.id.system_notice_rl);
        SystemNoticeActivity notices = follow(main, SystemNoticeActivity.class);
        final ListView list = (ListView) notices.findViewById(R.id.system_listview);
        // Waits until the notices list holds three entries before reading titles by position.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 3;
            }
        });
        assertEquals("实名认证提醒", text(row(list, 0), R.id.title_text));
        assertEquals("平台升级公告", text(row(list, 1), R.id.title_text));
        clickRow(list, 0);
        SystemNoticeDetailsActivity details = follow(notices, SystemNoticeDetailsActivity.class);
        // The notice's msgType reaches the details screen as an extra and ends the URL its WebView
        // loads.
        assertEquals("502", details.getIntent().getStringExtra("msgType"));
        WebView page = (WebView) details.findViewById(R.id.mWebView);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("msgType=502"));
    }
}
