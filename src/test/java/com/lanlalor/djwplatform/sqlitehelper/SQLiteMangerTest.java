/*
 * Checks SQLiteManger's chat-record and search-history tables under Robolectric with the
 * application Context. Before each test, the cached UserInfoBean field is cleared by reflection
 * and the ID 7 is written to system_info, so records made in a test are found under member 7; then
 * a fresh manager is built. Chat records keep one row per partner, and search keywords are kept
 * once per table.
 */
package com.lanlalor.djwplatform.sqlitehelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.easemob.chat.EMMessage;
import com.lanlalor.djwplatform.bean.UserInfoBean;
import com.sun.BASE64Decoder.BASE64Decoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/** The local tables the chat list and the search screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class SQLiteMangerTest {
    private Context context;
    private SQLiteManger db;

    @Before
    public void open() throws Exception {
        // The static userInfoBean field caches a user across tests, so it is reset to null before
        // the new ID is stored.
        java.lang.reflect.Field cached = UserInfoBean.class.getDeclaredField("userInfoBean");
        cached.setAccessible(true);
        cached.set(null, null);
        context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the ID is in place before the manager is built.
        context.getSharedPreferences("system_info", Context.MODE_PRIVATE).edit().putString("ID", "7").commit();
        db = new SQLiteManger(context);
    }

    @Test
    public void aChatRecordKeepsOneRowPerPartnerWithItsBase64Preview() throws Exception {
        EMMessage first = EMMessage.createTxtSendMessage("hi", "42");
        first.setAttribute("chat_is_stranger", "0");
        db.addChatRecode(context, "42", "Lee", "h.png", "你好", first, 1);
        // A second record for the same partner replaces the first: one row remains, with the
        // latest text and unread count 3 (the count passed, not 1+3=4).
        db.addChatRecode(context, "42", "Lee", "h.png", "再见[):]", EMMessage.createTxtSendMessage("x", "42"), 3);

        ArrayList<HashMap<String, String>> rows = db.getAllChatRecode("7");
        assertEquals(1, rows.size());
        HashMap<String, String> row = rows.get(0);
        // last_recode holds the text Base64-encoded; decoding gives back the second message,
        // brackets included.
        assertEquals("再见[):]", new String(new BASE64Decoder().decodeBuffer(row.get("last_recode"))));
        assertEquals("3", row.get("unread_num"));
        assertEquals("1", row.get("chat_type"));
        // is_stranger reads 1 after the second add, whose message set no chat_is_stranger
        // attribute.
        assertEquals("1", row.get("is_stranger"));

        db.clearUnreadNum("7", "42");
        assertEquals("0", db.getChatRecode("7", "42").get("unread_num"));
        // Records belong to the member id, so member 8 sees none of member 7's.
        assertEquals(0, db.getAllChatRecode("8").size());
        db.delChatRecode("7", "42");
        assertNull(db.getChatRecode("7", "42"));
    }

    @Test
    public void groupAndOtherMessageTypes() {
        EMMessage group = EMMessage.createTxtSendMessage("hi", "g1");
        group.setChatType(EMMessage.ChatType.GroupChat);
        // A group message with chat_msg_type 2 is stored with chat_type 2.
        group.setAttribute("chat_msg_type", "2");
        db.addChatRecode(context, "g1", "Team", "", "hello", group, 0);
        HashMap<String, String> row = db.getChatRecode("7", "g1");
        assertEquals("2", row.get("chat_type"));
        assertEquals("0", row.get("is_stranger"));

        EMMessage other = EMMessage.createTxtSendMessage("hi", "g2");
        // A message with chat_msg_type 3 stores no record at all.
        other.setAttribute("chat_msg_type", "3");
        db.addChatRecode(context, "g2", "Other", "", "ignored", other, 0);
        assertNull(db.getChatRecode("7", "g2"));
    }

    @Test
    public void searchHistoryKeepsEachKeywordOncePerTable() {
        db.addProjectSearch("钢筋");
        // The repeated keyword is stored once and keeps its first position.
        db.addProjectSearch("钢筋");
        db.addProjectSearch("木工");
        db.addAllSearch("钢筋");
        assertEquals(Arrays.asList("钢筋", "木工"), db.queryProjectSearch());
        assertEquals(Arrays.asList("钢筋"), db.queryAllSearch());
        // Clearing project history leaves the all-search table untouched.
        db.delProjectSearch();
        assertEquals(0, db.queryProjectSearch().size());
        assertEquals(1, db.queryAllSearch().size());
    }
}
