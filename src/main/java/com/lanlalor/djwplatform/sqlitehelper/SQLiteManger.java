/*
 * Wraps one writable database opened through SQLiteHelper and offers methods for search history,
 * chat conversation summaries, home-page messages and announcements. The keyword tables use an
 * update-then-insert pattern: the row count from the update decides whether a new row is needed.
 * Chat rows are keyed by the signed-in user's id and the partner id, and getChatRecode is used to
 * look the pair up before choosing insert or update. Reads return String maps and lists and close
 * their cursors, except queryTheCursor, whose caller must close it. getInstance caches one static
 * object and relies on a context saved by an earlier constructor call.
 */
package com.lanlalor.djwplatform.sqlitehelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.easemob.chat.EMMessage;
import com.sun.BASE64Decoder.BASE64Encoder;
import com.teltetra.common.utils.DateUtils;
import com.lanlalor.djwplatform.bean.UserInfoBean;

import java.util.ArrayList;
import java.util.HashMap;

public class SQLiteManger {

    private final String TAG = SQLiteManger.class.getSimpleName();

    private SQLiteHelper mSqLiteHelper;

    /**
     * Opened once in the constructor and shared by every method here; nothing in this class closes
     * it.
     */
    private SQLiteDatabase mSqLiteDatabase;

    /**
     * Assigned only by getInstance. Objects made with new are separate from it, although they
     * share mContext.
     */
    private static SQLiteManger mSQLiteManger;

    /**
     * Static, so each constructor call overwrites it; getInstance builds from whichever context
     * was stored last.
     */
    private static Context mContext;

    /**
     * Created the first time addChatRecode runs and reused on later calls.
     */
    private BASE64Encoder encoder;

    /**
     * Holds a single listener; a later setOnDataChange call replaces the earlier one.
     */
    private OnDataChange onDataChange;

    public static SQLiteManger getInstance() {
        // Only the first call builds the object. It uses mContext, which only the constructor
        // assigns, so a constructor call must come first.
        if (null == mSQLiteManger) {
            mSQLiteManger = new SQLiteManger(mContext);
        }
        return mSQLiteManger;
    }

    /**
     * Each call creates a new helper and connection and replaces the static context, even when a
     * cached instance already exists.
     */
    public SQLiteManger(Context context) {
        mContext = context;
        mSqLiteHelper = new SQLiteHelper(context);
        // getWritableDatabase creates the file and runs SQLiteHelper.onCreate or onUpgrade when
        // needed, so the constructor does disk work on the calling thread.
        mSqLiteDatabase = mSqLiteHelper.getWritableDatabase();
    }

    /**
     * whereString is appended as written after "where", so it must be a complete condition with
     * any values already quoted. For example, "keyword = 'abc'" produces select * from TABLE where
     * keyword = 'abc', and null selects every row. The caller owns the returned cursor and must
     * close it.
     */
    public Cursor queryTheCursor(String tab, String whereString) {
        String sql = "";
        if (whereString != null) {
            sql = "select * from " + tab + " where " + whereString;
        } else {
            sql = "select * from " + tab;
        }
        Cursor c = mSqLiteDatabase.rawQuery(sql, null);
        return c;
    }


/*------------------搜索项目----------------------*/

    //添加新搜索内容
    public void addProjectSearch(String keyword) {
        // upDataProjectSearch returns how many rows matched, so it doubles as an existence test.
        // For "phone" already stored it returns 1 and nothing is inserted; for a new keyword it
        // returns 0 and one row is added.
        if (upDataProjectSearch(keyword) <= 0) {
            mSqLiteDatabase.beginTransaction();
            mSqLiteDatabase.execSQL(
                    "INSERT INTO "
                            + SQLiteHelper.DATABASE_RECOMMENDED_PROJECT_SEARCH + " (keyword)"
                            + " VALUES(?)",
                    new String[]{keyword});
            // endTransaction commits only because setTransactionSuccessful ran first; without that
            // call the insert would be rolled back.
            mSqLiteDatabase.setTransactionSuccessful();
            mSqLiteDatabase.endTransaction();

        }

    }

    //当搜索内容相同时
    public int upDataProjectSearch(String keywrod) {
        // Sets keyword to the value it already has on matching rows, so the content does not
        // change. Only the returned match count matters to addProjectSearch.
        ContentValues cv = new ContentValues();
        cv.put("keyword", keywrod);
        return mSqLiteDatabase.update(SQLiteHelper.DATABASE_RECOMMENDED_PROJECT_SEARCH,
                cv,
                "keyword = ?", new String[]{keywrod});
    }

    //删除所有内容
    public void delProjectSearch() {
        // Clears the whole project history; no method removes a single keyword.
        mSqLiteDatabase.execSQL("DELETE"
                + " FROM " + SQLiteHelper.DATABASE_RECOMMENDED_PROJECT_SEARCH);
    }

    //获取保存在本地的搜索内容
    public ArrayList<String> queryProjectSearch() {
        ArrayList<String> resultList = new ArrayList<String>();
        // There is no ORDER BY, so keywords come back in SQLite's scan order. An empty table gives
        // an empty list, not null.
        Cursor c = queryTheCursor(SQLiteHelper.DATABASE_RECOMMENDED_PROJECT_SEARCH, null);
        while (c.moveToNext()) {
            resultList.add(c.getString(c.getColumnIndex("keyword")));
        }
        c.close();
        return resultList;
    }

/*------------------搜索团队----------------------*/

    //添加新搜索内容
    public void addTeamSearchs(String keyword) {
        // Same update-then-insert check as addProjectSearch, run against the team keyword table.
        if (upDataTeamSearchs(keyword) <= 0) {
            mSqLiteDatabase.beginTransaction();
            mSqLiteDatabase.execSQL(
                    "INSERT INTO "
                            + SQLiteHelper.DATABASE_RECOMMENDED_TEAM_SEARCH + " (keyword)"
                            + " VALUES(?)",
                    new String[]{keyword});
            mSqLiteDatabase.setTransactionSuccessful();
            mSqLiteDatabase.endTransaction();
        }

    }

    //当搜索内容相同时
    public int upDataTeamSearchs(String keywrod) {
        ContentValues cv = new ContentValues();
        cv.put("keyword", keywrod);
        return mSqLiteDatabase.update(SQLiteHelper.DATABASE_RECOMMENDED_TEAM_SEARCH,
                cv,
                "keyword = ?", new String[]{keywrod});
    }

    //删除所有内容
    public void delTeamSearchs() {
        // Removes every team keyword.
        mSqLiteDatabase.execSQL("DELETE"
                + " FROM " + SQLiteHelper.DATABASE_RECOMMENDED_TEAM_SEARCH);
    }


    //获取保存在本地的搜索内容
    public ArrayList<String> queryTeamSearchs() {
        ArrayList<String> resultList = new ArrayList<String>();
        // Scan order, with an empty list when nothing is stored, as in queryProjectSearch.
        Cursor c = queryTheCursor(SQLiteHelper.DATABASE_RECOMMENDED_TEAM_SEARCH, null);
        while (c.moveToNext()) {
            resultList.add(c.getString(c.getColumnIndex("keyword")));
        }
        c.close();
        return resultList;
    }

/*------------------搜索全部----------------------*/

    //添加新搜索内容
    public void addAllSearch(String keyword) {
        // Same pattern on the other-search table, which onUpgrade also guarantees exists.
        if (upDataAllSearch(keyword) <= 0) {
            mSqLiteDatabase.beginTransaction();
            mSqLiteDatabase.execSQL(
                    "INSERT INTO "
                            + SQLiteHelper.DATABASE_OTHER_SEARCH + " (keyword)"
                            + " VALUES(?)",
                    new String[]{keyword});
            mSqLiteDatabase.setTransactionSuccessful();
            mSqLiteDatabase.endTransaction();
        }

    }

    //当搜索内容相同时
    public int upDataAllSearch(String keywrod) {
        ContentValues cv = new ContentValues();
        cv.put("keyword", keywrod);
        return mSqLiteDatabase.update(SQLiteHelper.DATABASE_OTHER_SEARCH,
                cv,
                "keyword = ?", new String[]{keywrod});
    }

    //删除所有内容
    public void delAllSearch() {
        // Removes every keyword in the other-search table.
        mSqLiteDatabase.execSQL("DELETE"
                + " FROM " + SQLiteHelper.DATABASE_OTHER_SEARCH);
    }

    //获取保存在本地的搜索内容
    public ArrayList<String> queryAllSearch() {
        ArrayList<String> resultList = new ArrayList<String>();
        // Reads every stored keyword with no ordering, the same way as the two other query
        // methods.
        Cursor c = queryTheCursor(SQLiteHelper.DATABASE_OTHER_SEARCH, null);
        while (c.moveToNext()) {
            resultList.add(c.getString(c.getColumnIndex("keyword")));
        }
        c.close();
        return resultList;
    }

    /**
     * 添加聊天记录
     *
     * @param toId       聊天对象ID
     * @param toChatName 聊天对象名
     * @param lastRecode 最后记录
     */
    public void addChatRecode(Context context, String toId, String toChatName, String fromHeadUrl, String lastRecode, EMMessage message, int unreadNum) {
        if (null == encoder) {
            encoder = new BASE64Encoder();
        }
        // Conversation rows are stored under the id of the signed-in user, read from UserInfoBean
        // with the given context.
        String id = UserInfoBean.getInstance().getId(context);
        // Message text is stored as Base64 of its bytes in the platform default charset, so
        // readers of last_recode must decode it. For example, "hi" is stored as "aGk=".
        lastRecode = encoder.encode(lastRecode.getBytes());
        int chatType;
        // One-to-one chat is stored as 1 and every other chat type as 2.
        if (message.getChatType() == EMMessage.ChatType.Chat) {
            chatType = 1;
        } else {
            chatType = 2;
        }
        // The message's own timestamp, formatted by DateUtils, becomes last_time rather than the
        // current time.
        String lastTime = DateUtils.currentTime2format(message.getMsgTime());
        String is_stranger = "0";
        // The chat_msg_type attribute picks the branch and defaults to "1" when absent. Any value
        // other than "1" or "2" writes nothing.
        String type = message.getStringAttribute("chat_msg_type", "1");
        if (type.equals("1")) {
            // For type "1" the stranger flag is read from the message, defaults to "1", and
            // replaces any stored flag.
            is_stranger = message.getStringAttribute("chat_is_stranger", "1");
            // getChatRecode returns null when no row exists for the pair, which makes it the test
            // that chooses update or insert.
            if (null != getChatRecode(id, toId)) {
                updateChatRecode(id, toId, toChatName, fromHeadUrl, lastRecode, lastTime, unreadNum, is_stranger);
            } else {
                // String.valueOf turns a null name or URL into the text "null". The is_stranger
                // text goes into an integer column, where SQLite's affinity stores "0" or "1" as a
                // number.
                mSqLiteDatabase.execSQL("INSERT INTO " + SQLiteHelper.DATABASE_TABLE_MESSAGE_RECODE +
                        " (id,to_id,chat_type,to_user_name,head_url,last_recode,last_time,unread_num,is_stranger) " +
                        "VALUES (?,?,?,?,?,?,?,?,?)",
                        new Object[]{
                                String.valueOf(id),
                                String.valueOf(toId),
                                chatType,
                                String.valueOf(toChatName),
                                String.valueOf(fromHeadUrl),
                                String.valueOf(lastRecode),
                                String.valueOf(lastTime),
                                unreadNum,
                                String.valueOf(is_stranger)});
            }
        } else if (type.equals("2")) {
            // The type "2" update leaves the stored is_stranger and chat_type unchanged.
            if (null != getChatRecode(id, toId)) {
                mSqLiteDatabase.execSQL("UPDATE " + SQLiteHelper.DATABASE_TABLE_MESSAGE_RECODE +
                        " SET to_user_name = ?," +
                        "head_url = ?," +
                        "last_recode = ?," +
                        "last_time = ?," +
                        "unread_num = ?" +
                        " WHERE id = ? AND to_id = ?",
                        new Object[]{
                                String.valueOf(toChatName),
                                String.valueOf(fromHeadUrl),
                                String.valueOf(lastRecode),
                                String.valueOf(lastTime),
                                unreadNum,
                                String.valueOf(id),
                                String.valueOf(toId)});
            } else {
                // A row first created on the type "2" path gets is_stranger "0", because the
                // message attribute is not read on this path.
                mSqLiteDatabase.execSQL("INSERT INTO " + SQLiteHelper.DATABASE_TABLE_MESSAGE_RECODE +
                        " (id,to_id,chat_type,to_user_name,head_url,last_recode,last_time,unread_num,is_stranger) " +
                        "VALUES (?,?,?,?,?,?,?,?,?)",
                        new Object[]{
                                String.valueOf(id),
                                String.valueOf(toId),
                                chatType,
                                String.valueOf(toChatName),
                                String.valueOf(fromHeadUrl),
                                String.valueOf(lastRecode),
                                String.valueOf(lastTime),
                                unreadNum,
                                String.valueOf(is_stranger)});
            }
        }
    }

    /**
     * 更新聊天记录
     *
     * @param id         用户ID
     * @param toId       聊天对象ID
     * @param toChatName 聊天对象昵称
     * @param lastRecode 聊天消息
     * @param lastTime   聊天时间
     * @param num        消息数额
     */
    public void updateChatRecode(String id, String toId, String toChatName, String fromHeadUlr,
                                 String lastRecode, String lastTime, int num, String isStranger) {
        // Overwrites every summary column except chat_type. lastRecode is stored exactly as
        // passed; addChatRecode passes the Base64 form.
        mSqLiteDatabase.execSQL("UPDATE " + SQLiteHelper.DATABASE_TABLE_MESSAGE_RECODE +
                " SET to_user_name = ?" +
                ",head_url = ?" +
                ",last_recode = ?" +
                ",last_time = ?" +
                ",unread_num = ?" +
                ",is_stranger = ?" +
                " WHERE id = ?" +
                " AND to_id = ?",
                new Object[]{
                        String.valueOf(toChatName),
                        String.valueOf(fromHeadUlr),
                        String.valueOf(lastRecode),
                        String.valueOf(lastTime),
                        num,
                        String.valueOf(isStranger),
                        String.valueOf(id),
                        String.valueOf(toId)});
    }

    /**
     * 更改聊天对象名
     *
     * @param context
     * @param toId
     * @param toChatName
     * @param headUrl
     */
    public void updateHeadAndName(Context context, String toId, String toChatName, String headUrl) {
        // Changes only the signed-in user's row for toId and leaves unread count, last message and
        // time as they were. If the row is missing, zero rows change and no error is raised.
        String id = UserInfoBean.getInstance().getId(context);
        mSqLiteDatabase.execSQL("UPDATE " + SQLiteHelper.DATABASE_TABLE_MESSAGE_RECODE +
                " SET to_user_name = ?" +
                ",head_url = ?" +
                " WHERE id = ?" +
                " AND to_id = ?",
                new Object[]{
                        String.valueOf(toChatName),
                        String.valueOf(headUrl),
                        String.valueOf(id),
                        String.valueOf(toId)});
    }

    /**
     * 清除未读消息数
     *
     * @param id   用户ID
     * @param toId 聊天对象ID
     */
    public void clearUnreadNum(String id, String toId) {
        // Zeroes the count only when a row for the pair exists.
        if (null != getChatRecode(id, toId)) {
            mSqLiteDatabase.execSQL("UPDATE " + SQLiteHelper.DATABASE_TABLE_MESSAGE_RECODE +
                    " SET unread_num = 0 WHERE id = ?" +
                    " AND to_id = ?",
                    new Object[]{String.valueOf(id), String.valueOf(toId)});
        }
    }

    /**
     * 删除聊天记录
     *
     * @param id   用户ID
     * @param toId 聊天对象ID
     */
    public void delChatRecode(String id, String toId) {
        // Removes every row matching the pair, including duplicates if any exist.
        mSqLiteDatabase.execSQL("DELETE" +
                " FROM " + SQLiteHelper.DATABASE_TABLE_MESSAGE_RECODE +
                " WHERE id = ?" +
                " AND to_id = ?",
                new Object[]{String.valueOf(id), String.valueOf(toId)});
    }

    /**
     * 返回单条聊天记录信息
     *
     * @param id   用户ID
     * @param toId 聊天对象ID
     * @return HashMap(<br>
     * 1.id 用户ID <br>
     * 2.to_id 聊天对象ID <br>
     * 3.chat_type 聊天类型 <br>
     * 4.to_user_name 聊天对象名 <br>
     * 5.last_recode 聊天最后一条记录<br>
     * 6.last_time 聊天时间<br>
     * 7.unread_num 未读消息数)
     */
    public HashMap<String, String> getChatRecode(String id, String toId) {
        HashMap<String, String> recode = null;
        // There is no ORDER BY or LIMIT, so when several rows share the pair, only the first one
        // the cursor yields is returned.
        Cursor c = mSqLiteDatabase.rawQuery("SELECT * FROM " + SQLiteHelper.DATABASE_TABLE_MESSAGE_RECODE +
                " WHERE id = ?" +
                " AND to_id = ?", new String[]{String.valueOf(id), String.valueOf(toId)});
        if (c.moveToFirst()) {
            recode = new HashMap<>();
            recode.put("id", c.getString(c.getColumnIndex("id")));
            recode.put("to_id", c.getString(c.getColumnIndex("to_id")));
            // Integer columns such as chat_type and unread_num are read with getString, so the map
            // holds text such as "1" or "3".
            recode.put("chat_type", c.getString(c.getColumnIndex("chat_type")));
            recode.put("to_user_name", c.getString(c.getColumnIndex("to_user_name")));
            recode.put("head_url", c.getString(c.getColumnIndex("head_url")));
            recode.put("last_recode", c.getString(c.getColumnIndex("last_recode")));
            recode.put("last_time", c.getString(c.getColumnIndex("last_time")));
            recode.put("unread_num", c.getString(c.getColumnIndex("unread_num")));
            recode.put("is_stranger", c.getString(c.getColumnIndex("is_stranger")));
        }
        c.close();
        return recode;
    }


    /**
     * 返回全部聊天记录
     *
     * @param id 用户ID
     * @return List<HashMap<String, String>>
     * HashMap(<br>
     * 1.id 用户ID <br>
     * 2.to_id 聊天对象ID <br>
     * 3.chat_type 聊天类型 <br>
     * 4.to_user_name 聊天对象名 <br>
     * 5.last_recode 聊天最后一条记录<br>
     * 6.last_time 聊天时间<br>
     * 7.unread_num 未读消息数)
     */
    public ArrayList<HashMap<String, String>> getAllChatRecode(String id) {
        ArrayList<HashMap<String, String>> recodes = new ArrayList<>();
        // Returns one map per conversation of the given user; an unknown id gives an empty list.
        Cursor c = mSqLiteDatabase.rawQuery("SELECT * FROM " + SQLiteHelper.DATABASE_TABLE_MESSAGE_RECODE +
                " WHERE id = ?", new String[]{String.valueOf(id)});
        while (c.moveToNext()) {
            HashMap<String, String> recode = new HashMap<>();
            recode.put("id", c.getString(c.getColumnIndex("id")));
            recode.put("to_id", c.getString(c.getColumnIndex("to_id")));
            recode.put("chat_type", c.getString(c.getColumnIndex("chat_type")));
            recode.put("to_user_name", c.getString(c.getColumnIndex("to_user_name")));
            recode.put("head_url", c.getString(c.getColumnIndex("head_url")));
            recode.put("last_recode", c.getString(c.getColumnIndex("last_recode")));
            recode.put("last_time", c.getString(c.getColumnIndex("last_time")));
            recode.put("unread_num", c.getString(c.getColumnIndex("unread_num")));
            recode.put("is_stranger", c.getString(c.getColumnIndex("is_stranger")));
            recodes.add(recode);
        }
        c.close();
        return recodes;
    }

    //首页消息界面
    public void addHomePageMessage(String title, String createTime) {
        // queryNumEntries counts rows with this title. A repeated title is skipped, so its stored
        // createTime stays the one from the first insert.
        if (android.database.DatabaseUtils.queryNumEntries(mSqLiteDatabase,
                SQLiteHelper.DATABSE_TABLE_HOME_PAGE_MESSAGE, "title = ?", new String[]{title}) == 0) {
            mSqLiteDatabase.beginTransaction();
            mSqLiteDatabase.execSQL(
                    "INSERT INTO "
                            + SQLiteHelper.DATABSE_TABLE_HOME_PAGE_MESSAGE + "(title,createTime)"
                            + " VALUES(?,?)",
                    new String[]{title, createTime});
            mSqLiteDatabase.setTransactionSuccessful();
            mSqLiteDatabase.endTransaction();
        }

    }

    /**
     * @param list
     */
    public void getHomePageMessage(ArrayList<HashMap<String, String>> list) {
        // Fills the caller's list instead of returning a new one. Existing entries stay, rows are
        // appended in scan order, and each title is also written to the debug log.
        Cursor c = mSqLiteDatabase.rawQuery("SELECT * FROM " + SQLiteHelper.DATABSE_TABLE_HOME_PAGE_MESSAGE, null);
        while (c.moveToNext()) {
            HashMap<String, String> mHashMap = new HashMap<String, String>();
            Log.d("SQLiteManger", c.getString(c.getColumnIndex("title")));
            mHashMap.put("title", c.getString(c.getColumnIndex("title")));
            mHashMap.put("createTime", c.getString(c.getColumnIndex("createTime")));
            list.add(mHashMap);
        }
        c.close();
    }

    public void delHomePageMessage() {
        // Clears all home-page messages in one statement.
        mSqLiteDatabase.execSQL("DELETE" + " FROM " + SQLiteHelper.DATABSE_TABLE_HOME_PAGE_MESSAGE);
    }

    public void setOnDataChange(OnDataChange onDataChange) {
        this.onDataChange = onDataChange;
    }

    /**
     * Hands the shared open database to the registered listener and does nothing when none is set.
     * The listener must not close it, because every other method uses the same connection.
     */
    public void startDataChange() {
        if (onDataChange != null) {
            onDataChange.dataChange(mSqLiteDatabase);
        }
    }

    public interface OnDataChange {
        void dataChange(SQLiteDatabase sqLiteDatabase);
    }

    /**
     * 添加公告消息
     *
     * @param headPic      头像
     * @param bidsId       项目/团队标示
     * @param bidsDetailsId 项目/团队具体id
     * @param time         时间
     * @param content      内容
     */
    public void addBroadcast(String headPic, String bidsId, String bidsDetailsId, String time, String content) {
        // Always inserts, with no duplicate check. Repeated calls for the same bids_id and
        // bidsdetail_id add more rows, and getBroadcast returns all of them.
        mSqLiteDatabase.beginTransaction();
        mSqLiteDatabase.execSQL(
                "INSERT INTO "
                        + SQLiteHelper.DATABASE_TABLE_BROADCAST + "(head_img,bids_id,bidsdetail_id,create_time,content)"
                        + " VALUES(?,?,?,?,?)",
                new String[]{headPic, bidsId, bidsDetailsId, time, content});
        mSqLiteDatabase.setTransactionSuccessful();
        mSqLiteDatabase.endTransaction();
    }

    /**
     * 更新最新小广播
     *
     * @param headPic
     * @param bidsId
     * @param time
     * @param content
     */
    public int upDataBroadcast(String headPic, String bidsId, String bidsDetailsId, String time, String content) {
        // All five columns are set, and bids_id and bidsdetail_id are written back with the same
        // values used in the match.
        ContentValues cv = new ContentValues();
        cv.put("head_img", headPic);
        cv.put("bids_id", bidsId);
        cv.put("bidsdetail_id", bidsDetailsId);
        cv.put("create_time", time);
        cv.put("content", content);
        // Only rows for this bids_id and bidsdetail_id pair are overwritten with these values.
        // The return is the number of rows changed.
        return mSqLiteDatabase.update(SQLiteHelper.DATABASE_TABLE_BROADCAST,
                cv,
                "bids_id = ? and bidsdetail_id = ?",
                new String[]{String.valueOf(bidsId), String.valueOf(bidsDetailsId)});
    }

    /**
     * 获取消息列表
     * @param list
     * @param bids_id
     * @param bidsdetail_id
     */
    public void getBroadcast(ArrayList<HashMap<String, String>> list, String bids_id, String bidsdetail_id) {
        // 发布类型，项目,团队

        Cursor c = mSqLiteDatabase.rawQuery("SELECT * FROM " + SQLiteHelper.DATABASE_TABLE_BROADCAST + " where bids_id = ?" +
                " and bidsdetail_id = ? order by create_time desc",
                new String[]{String.valueOf(bids_id), String.valueOf(bidsdetail_id)});
        // create_time is text, so the descending sort compares strings. It is newest-first only
        // for a fixed-width pattern such as "yyyy-MM-dd HH:mm"; an unpadded "9:05" would sort
        // after "10:00".
        while (c.moveToNext()) {
            HashMap<String, String> mHashMap = new HashMap<String, String>();
            mHashMap.put("head_img", c.getString(c.getColumnIndex("head_img")));
            mHashMap.put("bids_id", c.getString(c.getColumnIndex("bids_id")));
            mHashMap.put("bidsdetail_id", c.getString(c.getColumnIndex("bidsdetail_id")));
            mHashMap.put("create_time", c.getString(c.getColumnIndex("create_time")));
            mHashMap.put("content", c.getString(c.getColumnIndex("content")));
            list.add(mHashMap);
        }
        c.close();

    }

    // 根据id删除
    public int delBroadcast(String bidsId,String bidsDetailsId){
        // Returns the number of rows removed, which is 0 when no announcement matches the pair.
        return mSqLiteDatabase.delete(SQLiteHelper.DATABASE_TABLE_BROADCAST,"bids_id = ? and bidsdetail_id = ? " ,new String[]{bidsId,bidsDetailsId});
    }

}
