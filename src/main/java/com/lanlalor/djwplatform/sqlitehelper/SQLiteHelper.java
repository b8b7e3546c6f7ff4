/*
 * Sets up the app's local SQLite database file, its version and six tables. Three one-column
 * keyword tables hold search history, one table holds a summary per chat conversation, one holds
 * home-page messages and one holds announcements. The table-name constants are public, so callers
 * build their SQL against the same names created here.
 */
package com.lanlalor.djwplatform.sqlitehelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteHelper extends SQLiteOpenHelper {


    private static final String TAG = "SQLiteHelper";
    //数据库名字
    private static final String DATABASE_NAME = "DJWPLATFORM.db";
    //数据库版本
    private static final int DATABASE_VERSION = 1;

    //项目搜索表
    public static final String DATABASE_RECOMMENDED_PROJECT_SEARCH = "DATABASE_RECOMMENDED_PROJECT_SEARCH";

    //团队搜索表
    public static final String DATABASE_RECOMMENDED_TEAM_SEARCH = "DATABASE_RECOMMENDED_TEAM_SEARCH";

    //其他搜索表
    public static final String DATABASE_OTHER_SEARCH = "DATABASE_OTHER_SEARCH";

    //聊天列表表格
    public static final String DATABASE_TABLE_MESSAGE_RECODE = "MESSAGE_RECODE";

    //首页消息界面表格
    public static final String DATABSE_TABLE_HOME_PAGE_MESSAGE = "DATABSE_TABLE_HOME_PAGE_MESSAGE";

    //公告
    public static final String DATABASE_TABLE_BROADCAST = "DATABASE_TABLE_BROADCAST";

    public SQLiteHelper(Context context) {
        // A null CursorFactory gives default cursors. Version 1 is compared with the version
        // stored in the file to decide whether onCreate or onUpgrade runs when the database is
        // first opened.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The three keyword tables have no key or UNIQUE constraint, so duplicate keywords are
        // kept out only by callers that check before inserting.
        String createRecommendedProjectSearch = "CREATE TABLE IF NOT EXISTS "
                + DATABASE_RECOMMENDED_PROJECT_SEARCH
                + " (keyword varchar)";

        String createRecommendedTeamSearch = "CREATE TABLE IF NOT EXISTS "
                + DATABASE_RECOMMENDED_TEAM_SEARCH
                + " (keyword varchar)";

        String createOtherSearch = "CREATE TABLE IF NOT EXISTS "
                + DATABASE_OTHER_SEARCH
                + " (keyword varchar)";

        // There is no primary key on (id, to_id), so one row per owner/partner pair is kept only
        // by callers that look the pair up before inserting. SQLite does not enforce the varchar
        // lengths declared here.
        String createMessageRecode = "CREATE TABLE IF NOT EXISTS "
                + DATABASE_TABLE_MESSAGE_RECODE
                + " (id varchar(50) not null,"
                + "to_id varchar(50) not null,"
                + "chat_type integer not null,"
                + "to_user_name varchar(20),"
                + "head_url varchar(300),"
                + "last_recode varchar(300),"
                + "last_time varchar(12),"
                + "unread_num integer," +
                "is_stranger integer not null)";


        String createHomePageMessage = "CREATE TABLE IF NOT EXISTS "
                + DATABSE_TABLE_HOME_PAGE_MESSAGE
                + " (title varchar not null,"
                + "createTime varchar(50) not null)";

        String create_broadcast = "CREATE TABLE IF NOT EXISTS "
                + DATABASE_TABLE_BROADCAST
                + " (head_img varchar,"
                + "bids_id varchar not null,"
                + "bidsdetail_id varchar not null,"
                + "create_time varchar(50) not null,"
                + "content varchar not null)";

        // The six statements run in sequence on the new file; each uses IF NOT EXISTS, so running
        // one again on an existing table does nothing.
        db.execSQL(createRecommendedProjectSearch);

        db.execSQL(createRecommendedTeamSearch);

        db.execSQL(createOtherSearch);

        db.execSQL(createMessageRecode);

        db.execSQL(createHomePageMessage);

        db.execSQL(create_broadcast);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs only when DATABASE_VERSION is higher than the stored version. It adds the
        // other-search table if it is absent and leaves the other five tables as they are.
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + DATABASE_OTHER_SEARCH
                + " (keyword varchar)");
    }
}
