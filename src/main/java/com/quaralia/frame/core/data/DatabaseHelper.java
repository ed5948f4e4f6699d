package com.quaralia.frame.core.data;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quaralia.frame.core.app.AppUtil;

/**
 * 框架数据库：通讯录部门表MOA_OU与人员表MOA_User
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    static DatabaseHelper instance;

    public static synchronized DatabaseHelper getInstance() {
        if (instance == null) {
            instance = new DatabaseHelper();
        }
        return instance;
    }

    DatabaseHelper() {
        super(AppUtil.getApplicationContext(), "frame.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE MOA_OU (OUGuid TEXT, OUName TEXT, ParentOUGuid TEXT, HasChildOu TEXT,"
                + " HasChildUser TEXT, OrderNum TEXT, NamePYShou TEXT, Mark TEXT)");
        db.execSQL("CREATE TABLE MOA_User (UserGuid TEXT, LoginID TEXT, DisplayName TEXT, OUGuid TEXT,"
                + " OrderNumber TEXT, Title TEXT, TelephoneOffice TEXT, TelephoneHome TEXT, Mobile TEXT,"
                + " Email TEXT, Sex TEXT, Fax TEXT, PostalAddress TEXT, PostalCode TEXT, PhotoUrl TEXT,"
                + " Description TEXT, ShortMobile TEXT, QQNumber TEXT, NTXExtNumber TEXT, NamePYShou TEXT,"
                + " SequenceId TEXT, Mark TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
