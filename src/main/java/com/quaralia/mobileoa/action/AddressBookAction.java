/*
 * Keeps a local SQLite copy of the organization units and users and answers address-book lookups
 * from it. resetAndResync empties the MOA_OU and MOA_User tables and starts a chain of requests.
 * The OU response comes back through refresh and is inserted, which then starts paged user
 * requests of 1000 rows each. Each stored page sends its progress fraction as
 * BroadCast_SynPercent_Action, which showWhenSynced listens for before running a caller's
 * Runnable. Query methods turn cursor rows into maps tagged with a "type" of "ou" or "user", and
 * group and personal-contact responses are parsed into models and reshaped into that same map
 * form.
 */
package com.quaralia.mobileoa.action;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.quaralia.frame.core.data.DatabaseHelper;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.date.DateUtil;
import com.quaralia.frame.core.task.TaskCallback;
import com.quaralia.frame.core.ui.JsonUtil;
import com.quaralia.frame.core.ui.PinyinUtil;
import com.quaralia.frame.result.ResultDealer;
import com.quaralia.mobileim.action.IMActions;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.mobileoa.model.MOAMyAddressBookModel;
import com.quaralia.mobileoa.model.MOAMyAddressGroupModel;
import com.quaralia.mobileoa.model.MOAOUModel;
import com.quaralia.mobileoa.model.MOAUserModel;
import com.quaralia.mobileoa.request.AddressBookListRequest;
import com.quaralia.mobileoa.request.AddressGroupListRequest;
import com.quaralia.mobileoa.request.AllOUListTask;
import com.quaralia.mobileoa.request.AllUserListTask;
import com.quaralia.mobileoa.utils.AppConfig;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Acts as its own RefreshListener for the OU and user sync tasks, so their responses arrive in
 * refresh; the group and contact requests report to the activity instead.
 */
public class AddressBookAction extends BaseAction implements TaskCallback.RefreshListener {
    /**
     * Set when each OU or user request starts and read by the insert methods to log elapsed
     * seconds, so each log line covers one request plus its insert.
     */
    long syncStartTime;
    long syncEndTime;
    // 同步进度
    private float syncProgress;
    // 总人数
    private long totalUserCount;
    // 已经同步的人数
    private long syncedUserCount;
    /**
     * Shared handle reassigned by every query method; insertOuList and insertUserList use it as it
     * stands, so refresh assigns a writable database just before calling them.
     */
    private SQLiteDatabase database;
    /**
     * 1-based page that requestUserList asks for next; refresh advances it while pages come back
     * full, and resetAndResync sets it back to 1.
     */
    private int pageNumber = 1;

    DatabaseHelper dbHelper;

    public AddressBookAction(MOABaseActivity _activity) {
        super(_activity);
        dbHelper = DatabaseHelper.getInstance();
    }

    // 请求组织列表
    private void requestOuList() {
        syncStartTime = System.currentTimeMillis();
        // Request code 12289 is the action value refresh checks before parsing the OU list.
        new AllOUListTask(12289, this).start();
    }

    // 请求用户列表
    private void requestUserList() {
        syncStartTime = System.currentTimeMillis();
        AllUserListTask userListTask = new AllUserListTask(12290, this);
        // Pages hold 1000 users; refresh compares a page's size against this same 1000 to decide
        // whether to fetch the next page.
        userListTask.currentPageIndex = String.valueOf(pageNumber);
        userListTask.pageSize = 1000;
        userListTask.start();
    }

    // 获取群组列表
    public void requestGroupList() {
        // The result goes to the activity rather than to refresh here, so the activity must
        // implement RefreshListener or the cast throws ClassCastException; parseGroupList can read
        // the response.
        AddressGroupListRequest addressGroupListRequest = new AddressGroupListRequest(12291,
                (TaskCallback.RefreshListener) activity);
        addressGroupListRequest.type = "";
        addressGroupListRequest.baseOuGuid = ConfigStore.getValue("MOAConfigKeys_OuGuid");
        addressGroupListRequest.ownerUserGuid = ConfigStore.getValue("MOAConfigKeys_UserGuid");
        addressGroupListRequest.start();
    }

    // 获取指定群组的用户列表
    public void requestUpdateUser(String _groupGuid) {
        // Same arrangement as requestGroupList, narrowed to one group by groupGuid; parseUserList
        // can read the response.
        AddressBookListRequest addressBookListRequest = new AddressBookListRequest(12292,
                (TaskCallback.RefreshListener) activity);
        addressBookListRequest.type = "";
        addressBookListRequest.ownerUserGuid = ConfigStore.getValue("MOAConfigKeys_UserGuid");
        addressBookListRequest.groupGuid = _groupGuid;
        addressBookListRequest.baseOuGuid = ConfigStore.getValue("MOAConfigKeys_OuGuid");
        addressBookListRequest.start();
    }

    // 将组织数据插入
    private void insertOuList(ArrayList<MOAOUModel> ouList) {
        // All rows go in one transaction; setTransactionSuccessful must come before
        // endTransaction, otherwise the whole batch is rolled back.
        database.beginTransaction();
        for (MOAOUModel ou : ouList) {
            ContentValues values = new ContentValues();
            values.put("OUGuid", ou.OUGuid);
            values.put("OUName", ou.OUName);
            values.put("ParentOUGuid", ou.ParentOUGuid);
            values.put("HasChildOu", ou.HasChildOu);
            values.put("HasChildUser", ou.HasChildUser);
            values.put("OrderNum", ou.OrderNum);
            values.put("NamePYShou", ou.NamePYShou);
            values.put("Mark", ou.Mark);
            database.insert("MOA_OU", null,
                    values);
        }
        database.setTransactionSuccessful();
        database.endTransaction();
        syncEndTime = System.currentTimeMillis();
        // Integer division drops the fraction, so 2500 ms logs as 2s.
        Log.i("tracy", "synOuList用时time=" + (syncEndTime - syncStartTime) / 1000 + "s");
    }

    private void insertUserList(ArrayList<MOAUserModel> userList) {
        database.beginTransaction();
        for (MOAUserModel user : userList) {
            ContentValues values = new ContentValues();
            values.put("UserGuid", user.UserGuid);
            values.put("LoginID", user.LoginID);
            values.put("DisplayName", user.DisplayName);
            values.put("OUGuid", user.OUGuid);
            values.put("OrderNumber", user.OrderNumber);
            values.put("Title", user.Title);
            values.put("TelephoneOffice", user.TelephoneOffice);
            values.put("TelephoneHome", user.TelephoneHome);
            values.put("Mobile", user.Mobile);
            values.put("Email", user.Email);
            values.put("Sex", user.Sex);
            values.put("Fax", user.Fax);
            values.put("PostalAddress", user.PostalAddress);
            values.put("PostalCode", user.PostalCode);
            values.put("PhotoUrl", user.PhotoUrl);
            values.put("Description", user.Description);
            values.put("ShortMobile", user.ShortMobile);
            values.put("QQNumber", user.QQNumber);
            values.put("NTXExtNumber", user.NTXExtNumber);
            try {
                // Initials are derived locally from DisplayName and written back onto the model
                // too; any exception stores an empty string so the row is still inserted.
                user.NamePYShou = PinyinUtil.toPinyinInitials(user.DisplayName);
            } catch (Exception e) {
                user.NamePYShou = "";
            }
            values.put("NamePYShou", user.NamePYShou);
            values.put("SequenceId", user.SequenceId);
            values.put("Mark", user.Mark);
            database.insert("MOA_User", null,
                    values);
        }
        database.setTransactionSuccessful();
        database.endTransaction();
        syncEndTime = System.currentTimeMillis();
        Log.i("tracy", "synUserList用时time=" + (syncEndTime - syncStartTime) / 1000 + "s");
    }

    public String getDisplayNameByLoginId(String loginId) {
        database = dbHelper.getReadableDatabase();
        Cursor c = database.rawQuery("select DisplayName from MOA_User where LoginID = ?",
                new String[]{loginId});
        // Takes the first matching row only; an unknown login ID gives an empty string rather than
        // null.
        String s = c.moveToNext() ? c.getString(0) : "";
        c.close();
        return s;
    }

    public String getUserGuidByLoginId(String loginId) {
        database = dbHelper.getWritableDatabase();
        Cursor c = database.rawQuery("select * from MOA_User where LoginID = ?",
                new String[]{loginId}
        );
        // Reads UserGuid by column name from the full row; an empty string comes back when no user
        // has this login ID.
        String guid = c.moveToNext() ? c.getString(c.getColumnIndex("UserGuid")) : "";
        c.close();
        return guid;
    }

    // 数据库中是否有用户数据
    public boolean hasUsers() {
        database = dbHelper.getWritableDatabase();
        Cursor c = database.rawQuery("select * from MOA_User", null);
        boolean hasUsers = false;
        // Becomes true once the cursor yields any row; an empty table gives false, which
        // showWhenSynced treats as needing a full sync.
        while (c.moveToNext()) {
            hasUsers = true;
        }
        c.close();
        return hasUsers;
    }

    /** 本地通讯录为空时先同步，同步完成后执行show；有人员时即执行。返回的接收者由界面在销毁时注销 */
    public BroadcastReceiver showWhenSynced(final Runnable show) {
        BroadcastReceiver synReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Runs show only when the fraction reaches 1; the -1 failure value and partial
                // values such as 0.4 are ignored. The receiver stays registered afterwards, so
                // each later sync that completes runs show again until the caller unregisters it.
                if (intent.getFloatExtra("Percent", 0) >= 1) {
                    show.run();
                }
            }
        };
        // Registered before the sync is started so that the final progress broadcast always has a
        // listener.
        activity.registerReceiver(synReceiver, new IntentFilter("BroadCast_SynPercent_Action"), Context.RECEIVER_NOT_EXPORTED);
        if (hasUsers()) {
            show.run();
        } else {
            resetAndResync();
        }
        return synReceiver;
    }

    // 全部 重新同步清除MOA_User,MOA_OU的数据
    public void resetAndResync() {
        // Tables are emptied and the counters reset so the chain starts again at page 1;
        // totalUserCount must be 0 for refresh to read the count from the first page.
        database = dbHelper.getWritableDatabase();
        database.delete("MOA_OU", null, null);
        database.delete("MOA_User", null, null);
        pageNumber = 1;
        syncedUserCount = 0;
        totalUserCount = 0;
        requestOuList();
        // 通讯软件重新登录
        if (AppConfig.getChatType() == 1) {
            IMActions.reLogin(activity);
        }
    }

    @Override
    public void refresh(int action, Object data) {
        // 同步失败时以-1的进度告知界面
        if (!RequestHelper.checkResponse(data, false, activity)) {
            // A failed response is sent as -1 so listeners can tell failure apart from progress;
            // this check does not stop the action branches below from running.
            Intent i = new Intent("BroadCast_SynPercent_Action");
            i.putExtra("Percent", -1f);
            activity.sendBroadcast(i);
        }
        // 同步组织列表
        if (action == 12289) {
            // OU branch: parse, insert, then start user paging, so users are requested only after
            // the OU table has been filled.
            new ResultDealer(activity, (JsonObject) data, new ResultDealer.DealCallback() {

                @Override
                public void deal() {
                    ArrayList<MOAOUModel> ouList = JsonUtil.parseList(
                            ((JsonObject) data).get("UserArea").getAsJsonObject().get("OuList")
                                    .getAsJsonArray(), MOAOUModel.class, "OuInfo");
                    // Assigned here because insertOuList writes through the database field without
                    // fetching it itself.
                    database = dbHelper.getWritableDatabase();
                    insertOuList(ouList);
                    requestUserList();
                }
            }, null, null, null).handle();
        }
        // 同步用户信息
        else if (action == 12290) {
            new ResultDealer(activity, (JsonObject) data, new ResultDealer.DealCallback() {

                @Override
                public void deal() {
                    JsonArray userListTemp = ((JsonObject) data).get("UserArea").getAsJsonObject().get("UserList")
                            .getAsJsonArray();
                    String countStr = ((JsonObject) data).get("UserArea").getAsJsonObject().get("UserCount").getAsString();
                    // The total is taken only from the first page after a reset, while it is still
                    // 0; an empty count string leaves it at 0.
                    if (totalUserCount == 0 && !(countStr == null || "".equals(countStr))) {
                        totalUserCount = Long.parseLong(countStr);
                    }
                    ArrayList<MOAUserModel> userList = JsonUtil.parseList
                            (userListTemp, MOAUserModel.class, "UserInfo");
                    database = dbHelper.getWritableDatabase();
                    insertUserList(userList);
                    // A full page of 1000 means more may follow, and a shorter page ends the
                    // chain. The next request is started before this page's count is added, but
                    // its response is handled later in its own refresh call.
                    if (userList.size() == 1000) {
                        pageNumber++;
                        requestUserList();
                    }
                    syncedUserCount = syncedUserCount + userList.size();
                    // Example with UserCount 2500: pages of 1000, 1000 and 500 give 0.4, 0.8 and
                    // 1.0, and only the last page is short, so the requests stop there.
                    syncProgress = syncedUserCount / (totalUserCount * 1.0f);
                    Log.i("tracy", "同步进度＝" + syncProgress);
                    // Stamped after every page, so it ends up as the time the last page was
                    // stored.
                    ConfigStore.setValue("Key_Syn_Time",
                            DateUtil.format(new Date(),
                                    "yyyy-MM-dd HH:mm:ss"));
                    Intent i = new Intent();
                    i.setAction("BroadCast_SynPercent_Action");
                    i.putExtra("Percent", syncProgress);
                    activity.sendBroadcast(i);
                }
            }, null, null, null).handle();
        }
    }

    /**
     * Returns every user row as a map of column name to string value, tagged type user, plus an
     * OUName looked up for each row through getOuName.
     */
    public ArrayList getAllUsers() {
        ArrayList<HashMap<String, Object>> usersList = new ArrayList<>();
        database = dbHelper.getWritableDatabase();
        Cursor c = database.rawQuery("select * from MOA_User", null);
        String[] names = c.getColumnNames();
        while (c.moveToNext()) {
            HashMap<String, Object> userType = new HashMap<>();
            userType.put("type", "user");
            for (String nameStr : names) {
                userType.put(nameStr, c.getString(c.getColumnIndex(nameStr)));
            }
            userType.put("OUName", getOuName(userType.get("OUGuid").toString()));
            usersList.add(userType);
        }
        c.close();
        return usersList;

    }

    public ArrayList searchUsers(String keyWord) {
        ArrayList<HashMap<String, Object>> searchResult = new ArrayList<>();
        database = dbHelper.getWritableDatabase();
        // Wrapping the keyword in % makes each LIKE a substring match: li matches any display
        // name, pinyin initials or mobile number containing li.
        String selectionArgs = "%" + keyWord + "%";
        String[] query = new String[]{selectionArgs, selectionArgs, selectionArgs};
        Cursor c = database.rawQuery("select * from MOA_User where DisplayName like ?" +
                        " or NamePYShou " +
                        "like ? or Mobile like ?",
                query);
        String[] names = c.getColumnNames();
        while (c.moveToNext()) {
            HashMap<String, Object> userType = new HashMap<>();
            userType.put("type", "user");
            for (String nameStr : names) {
                userType.put(nameStr, c.getString(c.getColumnIndex(nameStr)));
            }
            userType.put("OUName", getOuName(userType.get("OUGuid").toString()));
            searchResult.add(userType);
        }
        c.close();
        return searchResult;
    }

    /**
     * Lists the direct child OUs of ouGuid first and then the users placed in it, each map tagged
     * ou or user so callers can tell them apart; deeper descendants are not included.
     */
    public ArrayList<HashMap<String, Object>> getChildrenByOuGuid(String ouGuid) {
        ArrayList<HashMap<String, Object>> SecondItems = new ArrayList<>();
        database = dbHelper.getWritableDatabase();
        //查询出所有机构
        Cursor c = database.rawQuery("select * from MOA_OU where ParentOUGuid= ?", new String[]{ouGuid});
        String[] names = c.getColumnNames();
        while (c.moveToNext()) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("type", "ou");
            for (String name : names) {
                map.put(name, c.getString(c.getColumnIndex(name)));
            }
            SecondItems.add(map);
        }
        c.close();
        // 查询出部门下所有用户
        c = database.rawQuery("select * from MOA_User where OUGuid = ?", new String[]{ouGuid});
        String[] userNames = c.getColumnNames();
        while (c.moveToNext()) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("type", "user");
            for (String name : userNames) {
                map.put(name, c.getString(c.getColumnIndex(name)));
            }
            map.put("OUName", getOuName(map.get("OUGuid").toString()));
            SecondItems.add(map);
        }
        c.close();
        return SecondItems;
    }

    public String getOuName(String ouGuid) {
        database = dbHelper.getWritableDatabase();
        Cursor c = database.rawQuery("select OUName from MOA_OU where OUGuid= ?", new String[]{ouGuid});
        String outName = "";
        // If several rows share the GUID the last one wins; no matching row gives an empty string.
        while (c.moveToNext()) {
            outName = c.getString(0);
        }
        c.close();
        return outName;
    }

    public HashMap<String, Object> getUserByGuid(String guid) {
        database = dbHelper.getWritableDatabase();
        Cursor c = database.rawQuery("select * from MOA_User where UserGuid = ?", new String[]{guid});
        String[] names = c.getColumnNames();
        // An unknown GUID returns an empty map with no type key; for a match, OUName is set to an
        // empty string rather than looked up.
        HashMap<String, Object> map = new HashMap<>();
        while (c.moveToNext()) {
            map.put("type", "user");
            for (String name : names) {
                map.put(name, c.getString(c.getColumnIndex(name)));
            }
            map.put("OUName", "");
        }
        c.close();
        return map;
    }

    /**
     * Copies map values onto the same-named declared fields of a new MOAUserModel by reflection,
     * using each value's toString form. Null values and fields with no matching key keep their
     * defaults, and an IllegalAccessException is printed and skipped.
     */
    public MOAUserModel toUserModel(HashMap<String, Object> map) {
        MOAUserModel model = new MOAUserModel();
        for (Field f : model.getClass().getDeclaredFields()) {
            if (map.get(f.getName().toString()) != null) {
                String value = map.get(f.getName()).toString();
                try {
                    f.set(model, value);
                } catch (IllegalAccessException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return model;
    }

    public ArrayList<MOAMyAddressBookModel> parseUserList(JsonObject result) {
        ArrayList<MOAMyAddressBookModel> list = new ArrayList<>();
        JsonObject ua = result.get("UserArea").getAsJsonObject();
        try {
            // Any exception while parsing UserList yields an empty list.
            list = JsonUtil.parseList(ua.getAsJsonArray("UserList"),
                    MOAMyAddressBookModel.class, "UserInfo");
        } catch (Exception e) {
            list = new ArrayList<>();
        }

        return list;
    }

    public ArrayList<MOAMyAddressGroupModel> parseGroupList(JsonObject result) {
        ArrayList<MOAMyAddressGroupModel> list = new ArrayList<>();
        JsonObject ua = result.get("UserArea").getAsJsonObject();
        try {
            // Parsed only when GroupList is a JSON array, so an absent or non-array value leaves
            // the list empty; a parse exception is printed and also leaves it empty.
            if (ua.get("GroupList") instanceof JsonArray) {
                list = JsonUtil.parseList(ua.getAsJsonArray("GroupList"),
                        MOAMyAddressGroupModel.class, "GroupInfo");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Reshapes group and contact models into the map form that getChildrenByOuGuid produces.
     * Groups become type ou with their name and GUID under OUName and OUGuid. Every other element
     * is cast to MOAMyAddressBookModel and becomes type user, with an empty OUName and Title.
     */
    public ArrayList<HashMap<String, Object>> toGroupAndUserMaps(ArrayList list) {
        ArrayList<HashMap<String, Object>> treeList = new ArrayList<>();
        for (Object objet : list) {
            HashMap<String, Object> groupOrUserMap = new HashMap<>();
            if (objet instanceof MOAMyAddressGroupModel) {
                MOAMyAddressGroupModel groupModel = (MOAMyAddressGroupModel) objet;
                groupOrUserMap.put("type", "ou");
                groupOrUserMap.put("OUName", groupModel.GroupName);
                groupOrUserMap.put("OUGuid", groupModel.GroupGuid);
            } else {
                MOAMyAddressBookModel userModel = (MOAMyAddressBookModel) objet;
                groupOrUserMap.put("type", "user");
                groupOrUserMap.put("OUName", "");
                groupOrUserMap.put("Title", "");
                groupOrUserMap.put("DisplayName", userModel.ObjectName);
                groupOrUserMap.put("UserGuid", userModel.ObjectGuid);
            }
            treeList.add(groupOrUserMap);
        }
        return treeList;
    }
}
