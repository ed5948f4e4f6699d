package com.quaralia.mobileim.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quaralia.frame.core.app.AppUtil;

/**
 * IM消息库：消息、会话、群组、群成员
 */
public class ImDatabaseHelper extends SQLiteOpenHelper {

    static ImDatabaseHelper instance;

    public static synchronized ImDatabaseHelper getInstance() {
        if (instance == null) {
            instance = new ImDatabaseHelper();
        }
        return instance;
    }

    ImDatabaseHelper() {
        super(AppUtil.getApplicationContext(), "im.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE im_imessage (Id INTEGER PRIMARY KEY AUTOINCREMENT, MsgId TEXT, Sender_UserId TEXT,"
                + " SendTime TEXT, Receiver_UserId TEXT, Content TEXT, Duration TEXT, MsgType TEXT, IsSend TEXT,"
                + " IsShow TEXT, FileSize TEXT, FileState TEXT, ChatType TEXT)");
        db.execSQL("CREATE TABLE im_friends (UserId TEXT, UserType TEXT)");
        db.execSQL("CREATE TABLE im_groups (GroupId TEXT, GroupName TEXT, Introduction TEXT, Notice TEXT,"
                + " JoinSetting TEXT, CreatorId TEXT, OwnerId TEXT, OwneruserType TEXT, Type TEXT, CreateTime TEXT)");
        db.execSQL("CREATE TABLE im_groupmembers (Id INTEGER PRIMARY KEY AUTOINCREMENT, MemberId TEXT, GroupId TEXT,"
                + " IsManager TEXT, Card_Nname TEXT, Type TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
