/*
 * Runs the OA service requests that have no screen, and the frame tasks, against the test server
 * after a login before each test. The run overloads share one result/done pair. Each clears done,
 * starts the call, waits until deliver is called from a listener or callback, and returns what was
 * delivered: a TaskCallback is started with start, while a BackgroundTask has its listener set and
 * is executed. business, userArea and infoList read fields from the JSON replies, and insert and
 * stored seed and read the server's store directly, so each test checks both the reply and the
 * stored rows.
 */
package com.quaralia.mobileoa.request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quaralia.frame.common.ErrorReporter;
import com.quaralia.frame.common.ServiceResponse;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.net.HttpUtil;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.frame.core.task.ServiceParam;
import com.quaralia.frame.core.task.TaskCallback;
import com.quaralia.frame.model.UpdateInfo;
import com.quaralia.frame.task.ErrorLogTask;
import com.quaralia.frame.task.FeedbackTask;
import com.quaralia.frame.task.LoginTask;
import com.quaralia.frame.task.MenuTask;
import com.quaralia.frame.task.UpdateCheckTask;
import com.quaralia.mobileoa.action.FavoriteAction;
import com.quaralia.mobileoa.action.MoaModuleConfig;
import com.quaralia.mobileoa.action.RequestHelper;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.mobileoa.model.MOAAppConfigModel;
import com.quaralia.mobileoa.model.MOACollectCategoryInfoModel;
import com.quaralia.mobileoa.model.MOACommonAppModel;
import com.quaralia.mobileoa.model.MOAFavMoedl;
import com.quaralia.mobileoa.model.MOAWebInfoCateGoryModel;
import com.quaralia.testutil.ServerTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;

/** The OA service calls that have no screen, and the frame tasks, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class OaRequestsTest extends ServerTest {

    /** A screen that takes the favourite tasks' results, as FavoriteAction requires. */
    public static class FavoriteScreen extends MOABaseActivity implements TaskCallback.Listener {
        /**
         * Set by the test before any favourite call; refresh hands every task result to it.
         */
        Consumer<Object> to;

        @Override
        public void refresh(int taskId, Object result) {
            to.accept(result);
        }
    }

    Object result;
    boolean done;
    /**
     * One listener, shared by every request here, that ignores the task id and delivers the
     * result.
     */
    final TaskCallback.Listener listener = (id, r) -> deliver(r);

    void deliver(Object r) {
        result = r;
        done = true;
    }

    @Before
    public void logIn() {
        login("zhangsan", "123456");
    }

    /** Starts the call and returns what it delivers. */
    Object run(Runnable call) {
        // Cleared first, so a delivery from an earlier call cannot end this wait.
        done = false;
        call.run();
        waitUntil(() -> done);
        return result;
    }

    Object run(TaskCallback task) {
        return run(task::start);
    }

    Object run(BackgroundTask task) {
        // Replaces any listener already on the task, so its result comes to deliver.
        task.listener = this::deliver;
        return run(task::execute);
    }

    /**
     * Joins the reply's BusinessInfo Code and Description with nothing between them; code "0" with
     * description 原密码错误 gives "0原密码错误".
     */
    static String business(Object reply) {
        JsonObject info = ((JsonObject) reply).getAsJsonObject("BusinessInfo");
        return info.get("Code").getAsString() + info.get("Description").getAsString();
    }

    static String userArea(Object reply, String field) {
        return ((JsonObject) reply).getAsJsonObject("UserArea").get(field).getAsString();
    }

    /** One field of each item of UserArea.InfoList. */
    static List<String> infoList(Object reply, String field) {
        List<String> values = new ArrayList<String>();
        // Reads the named field from the Info object of every InfoList item, in reply order.
        for (JsonElement item : ((JsonObject) reply).getAsJsonObject("UserArea").getAsJsonArray("InfoList")) {
            values.add(item.getAsJsonObject().getAsJsonObject("Info").get(field).getAsString());
        }
        return values;
    }

    JsonObject insert(String table, String... fields) {
        JsonObject row = new JsonObject();
        // Fields alternate name and value: ("a","1","b","2") gives {a:"1", b:"2"}. An odd count
        // throws on the last name.
        for (int i = 0; i < fields.length; i += 2) {
            row.addProperty(fields[i], fields[i + 1]);
        }
        return server.store.insert(table, row);
    }

    String stored(String table, String key, String value, String field) {
        // Reads the field from the first row of the table whose key has that value.
        return server.store.find(table, key, value).get(field).getAsString();
    }

    @Test
    public void favouritesAndTheirCategories() {
        FavoriteScreen screen = Robolectric.buildActivity(FavoriteScreen.class).setup().get();
        screen.to = this::deliver;
        FavoriteAction action = new FavoriteAction(screen);
        // Creates a category and keeps the guid from the reply. After the next call, the first
        // category in the loaded list must be 资料.
        String guid = userArea(run(() -> action.editCategory("常用的文件", "", "文件")), "CateGoryGuid");
        run(() -> action.editFavorite("", "", "资料", guid));
        List<MOACollectCategoryInfoModel> categories = action.parseCategoryList((JsonObject) run(action::loadFavList));
        assertEquals("资料", categories.get(0).CateGoryName);

        MOAFavMoedl item = new MOAFavMoedl();
        item.FavName = "年度计划";
        item.RelationGuid = "doc-1";
        run(() -> action.addFavorite(categories.get(0), item));
        // The same task is rerun after each change, so HasCollect goes from "1" after the add to
        // "0" after the delete.
        HasCollectTask has = new HasCollectTask(0, listener);
        has.relationGuid = "doc-1";
        assertEquals("1", userArea(run(has), "HasCollect"));
        assertEquals("年度计划", action.parseFavList((JsonObject) run(() -> action.sortFavorite("计划", 1, 10, guid))).get(0).FavName);

        run(() -> action.deleteFavorite("doc-1"));
        assertEquals("0", userArea(run(has), "HasCollect"));
        run(() -> action.deleteCategory(guid));
        assertEquals(0, action.parseCategoryList((JsonObject) run(action::loadFavList)).size());
    }

    @Test
    public void networkDriveFoldersFilesSharingAndUploads() throws Exception {
        DiskFolderCreateRequest folder = new DiskFolderCreateRequest(0, listener);
        folder.folderName = "合同";
        String folderGuid = userArea(run(folder), "FolderGuid");
        assertEquals(List.of("合同"), infoList(run(new DiskFolderListRequest(0, listener)), "FolderName"));

        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "报价单.txt");
        Files.write(file.toPath(), "报价 100".getBytes("UTF-8"));
        // An upload of type NetHardDisk with the folder guid as client guid puts the file in that
        // folder.
        assertEquals(true, run(upload("NetHardDisk", folderGuid, file, "")));
        DiskFileCreateRequest empty = new DiskFileCreateRequest(0, listener);
        empty.fileName = "空白.txt";
        empty.parentFolderGuid = folderGuid;
        run(empty);
        DiskFileListRequest files = new DiskFileListRequest(0, listener);
        files.parentFolderGuid = folderGuid;
        assertEquals(List.of("报价单.txt", "空白.txt"), infoList(run(files), "FileName"));
        // FileLength counts UTF-8 bytes: "报价 100" is 2 × 3 bytes for the two characters, plus 1
        // for the space and 3 for the digits, giving 10.
        assertEquals("10", infoList(run(files), "FileLength").get(0));

        DiskFileShareRequest share = new DiskFileShareRequest(0, listener);
        share.fileGuid = infoList(run(files), "FileGuid").get(0);
        share.userGuidList = "user-li;";
        run(share);
        DiskFileDeleteRequest delete = new DiskFileDeleteRequest(0, listener);
        delete.fileGuid = share.fileGuid;
        run(delete);
        // Deleting the shared file leaves only the empty one.
        assertEquals(List.of("空白.txt"), infoList(run(files), "FileName"));

        assertEquals(true, run(upload("DBMail", "mail-1", file, "")));
        // Passing the first mail's AttachGuid makes the server copy that attachment to the second
        // mail, with the same name and content.
        assertEquals(true, run(upload("DBMail", "mail-2", file, stored("attachments", "ClientGuid", "mail-1", "AttachGuid"))));
        assertEquals("报价单.txt", stored("attachments", "ClientGuid", "mail-2", "AttachName"));
        assertEquals(stored("attachments", "ClientGuid", "mail-1", "Content"), stored("attachments", "ClientGuid", "mail-2", "Content"));
    }

    @Test
    public void anUploadTheNetworkFailsReportsFailure() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "报价单.txt");
        Files.write(file.toPath(), "报价 100".getBytes("UTF-8"));
        // With the server gone, execute runs each upload type on this thread and must return
        // false. The type is the assertion message, so a failure names which type went wrong.
        server.stop();
        server = null;
        for (String type : new String[]{"DBMail", "PDF", "ZWWord", "NetHardDisk"}) {
            assertEquals(type, false, upload(type, "mail-1", file, "").execute());
        }
    }

    AttachUploadTask upload(String type, String clientGuid, File file, String attachGuid) {
        AttachUploadTask task = new AttachUploadTask(0, listener);
        task.attachType = type;
        task.clientGuid = clientGuid;
        HashMap<String, Object> attach = new HashMap<String, Object>();
        attach.put("path", file.getPath());
        attach.put("name", file.getName());
        // An empty attachGuid means the file itself is sent, rather than a copy of a stored
        // attachment.
        attach.put("attachGuid", attachGuid);
        task.attachList = List.of(attach);
        return task;
    }

    @Test
    public void personalDetailsContactsPasswordAndPhoto() throws Exception {
        EditPersonalContactRequest mobile = new EditPersonalContactRequest(0, listener);
        mobile.contactType = "mobile";
        mobile.contactValue = "13900000009";
        run(mobile);
        Object detail = run(new PersonalDetailRequest(0, listener));
        assertEquals("张三 销售部 13900000009", userArea(detail, "DisplayName") + " " + userArea(detail, "OUName") + " " + userArea(detail, "Mobile"));
        assertEquals("销售经理", userArea(run(new UserInfoRequest(0, listener)), "Title"));

        ChangePasswordRequest password = new ChangePasswordRequest(0, listener);
        password.oldPwd = "wrong";
        password.newPwd = "888888";
        // A wrong old password gives business code 0 with 原密码错误. Rerunning with the right one
        // stores the new password.
        assertEquals("0原密码错误", business(run(password)));
        password.oldPwd = "123456";
        run(password);
        assertEquals("888888", stored("users", "UserGuid", "user-zhang", "Password"));

        PersonalPhotoUploadRequest photo = new PersonalPhotoUploadRequest(0, listener);
        // Uploads another user's stored photo as the current user's photo. Both photo URLs must
        // then serve the same bytes.
        photo.picContent = stored("users", "UserGuid", "user-li", "Photo");
        assertEquals("1", business(run(photo)));
        byte[] seeded = HttpUtil.readAll(HttpUtil.open(RequestHelper.getUserPhotoUrl("user-li")).getInputStream());
        assertArrayEquals(seeded, HttpUtil.readAll(HttpUtil.open(RequestHelper.getCurrentUserPhotoUrl()).getInputStream()));
        // Bytes 1 to 3 of a PNG file are "PNG", by the PNG signature.
        assertEquals("PNG", new String(seeded, 1, 3, "UTF-8"));
    }

    @Test
    public void scheduleListByDatesAndKeywordThenDelete() {
        // Seeds four schedules: three for the current user, one of them after the range, and one
        // for another user.
        insert("schedules", "ActivityID", "a", "UserGuid", "user-zhang", "Subject", "周例会", "FromDateTime", "2030-03-02 09:00", "ToDateTime", "2030-03-02 10:00");
        insert("schedules", "ActivityID", "b", "UserGuid", "user-zhang", "Subject", "客户拜访", "FromDateTime", "2030-03-01 14:00", "ToDateTime", "2030-03-01 16:00");
        insert("schedules", "ActivityID", "c", "UserGuid", "user-zhang", "Subject", "周例会", "FromDateTime", "2030-03-09 09:00", "ToDateTime", "2030-03-09 10:00");
        insert("schedules", "ActivityID", "d", "UserGuid", "user-li", "Subject", "周例会", "FromDateTime", "2030-03-02 09:00", "ToDateTime", "2030-03-02 10:00");
        ScheduleListRequest list = new ScheduleListRequest(0, listener);
        list.fromDateTime = "2030-03-01";
        list.toDateTime = "2030-03-07";
        // Only b and a fall in the range for this user. They come sorted by start time, so b,
        // which starts earlier, comes first.
        assertEquals(List.of("b", "a"), infoList(run(list), "ActivityID"));
        list.keyWord = "例会";
        // The keyword filters on the subject, leaving only a.
        assertEquals(List.of("a"), infoList(run(list), "ActivityID"));

        ScheduleDeleteRequest delete = new ScheduleDeleteRequest(0, listener);
        delete.activityId = "a";
        run(delete);
        // Deleting a leaves nothing that matches both the range and the keyword.
        assertEquals(List.of(), infoList(run(list), "ActivityID"));
    }

    @Test
    public void systemMessagesCountListAndNoRemind() {
        insert("sysAlerts", "MessageItemGuid", "m1", "UserGuid", "user-zhang", "SendDate", "2030-03-01");
        insert("sysAlerts", "MessageItemGuid", "m2", "UserGuid", "user-zhang", "SendDate", "2030-03-03");
        insert("sysAlerts", "MessageItemGuid", "m3", "UserGuid", "user-zhang", "SendDate", "2030-03-02");
        insert("sysAlerts", "MessageItemGuid", "m4", "UserGuid", "user-li", "SendDate", "2030-03-04");
        // Counts only the current user's three alerts, skipping m4.
        assertEquals("3", userArea(run(new SysAlertCountRequest(0, listener)), "SysAlertNum"));
        SysAlertMessageListRequest list = new SysAlertMessageListRequest(0, listener);
        list.pageSize = "2";
        // Page size 2 with the newest SendDate first gives m2 then m3.
        assertEquals(List.of("m2", "m3"), infoList(run(list), "MessageItemGuid"));

        NoRemindRequest noRemind = new NoRemindRequest(0, listener);
        noRemind.messageItemGuids = new String[]{"m1", "m2"};
        run(noRemind);
        // Marking m1 and m2 as no-remind leaves one alert counted.
        assertEquals("1", userArea(run(new SysAlertCountRequest(0, listener)), "SysAlertNum"));
    }

    @Test
    public void webInfoCategoriesListDetailAndFeedback() {
        insert("webInfoCategories", "CateGoryGuid", "news", "CateGoryName", "新闻", "ParentGuid", "");
        insert("webInfoCategories", "CateGoryGuid", "notice", "CateGoryName", "公告", "ParentGuid", "news");
        insert("webInfos", "InfoGuid", "i1", "CategoryGuid", "notice", "Title", "放假通知", "Content", "五一放假", "InfoDate", "2030-04-20");
        insert("webInfos", "InfoGuid", "i2", "CategoryGuid", "notice", "Title", "停电公告", "InfoDate", "2030-04-21");
        WebInfoCategoryTask categories = new WebInfoCategoryTask(0, listener);
        // This first run must deliver null. Once fromLocal is false, the run fetches from the
        // server, and the later local run keyed by "news" lists that category's child.
        assertNull(run(categories));
        categories.fromLocal = false;
        assertEquals("新闻", ((List<MOAWebInfoCateGoryModel>) run(categories)).get(0).CateGoryName);
        categories.fromLocal = true;
        categories.cacheKey = "news";
        assertEquals("公告", ((List<MOAWebInfoCateGoryModel>) run(categories)).get(0).CateGoryName);

        WebInfoListTask infos = new WebInfoListTask(0, listener);
        infos.categoryGuid = "notice";
        infos.keyWord = "";
        // Both infos are in the notice category; the newer InfoDate comes first.
        assertEquals(List.of("停电公告", "放假通知"), infoList(run(infos), "Title"));
        WebInfoDetailTask detail = new WebInfoDetailTask(0, listener);
        detail.infoGuid = "i1";
        assertEquals("五一放假", userArea(run(detail), "Content"));

        FeedbackSubmitRequest submit = new FeedbackSubmitRequest(0, listener);
        submit.infoGuid = "i1";
        submit.feedbackContent = "收到";
        run(submit);
        FeedBackViewTask view = new FeedBackViewTask(0, listener);
        view.infoGuid = "i1";
        assertEquals(List.of("张三"), infoList(run(view), "DisplayName"));

        AddFeedBackTask mail = new AddFeedBackTask(0, listener);
        mail.mailGuid = "mail-1";
        mail.feedBackContent = "";
        // Empty feedback on a mail is refused with code 0 and a message, and nothing is stored.
        assertEquals("0反馈内容不能为空", business(run(mail)));
        mail.feedBackContent = "已阅";
        run(mail);
        assertEquals("已阅", stored("mailFeedbacks", "MailGuid", "mail-1", "FeedBackContent"));
    }

    @Test
    public void moduleFileGivesPerUserFlagsAndCommonApps() {
        // With no module rows the sync delivers false; after they are seeded it delivers true.
        assertEquals(false, run(new AppConfigSyncTask(0, listener)));
        for (String id : new String[]{"schedule", "mail", "about"}) {
            insert("modules", "moduleId", id);
        }
        insert("commonApps", "moduleId", "mail");
        assertEquals(true, run(new AppConfigSyncTask(0, listener)));
        MoaModuleConfig.initModuleFlags();
        // The flag is stored per user, so switching the user guid and initialising again shows
        // mail back at "1".
        MoaModuleConfig.setModuleFlag("mail", false);
        List<String> flags = new ArrayList<String>();
        for (MOAAppConfigModel module : MoaModuleConfig.getModuleConfigs()) {
            flags.add(module.moduleId + module.configValue);
        }
        assertEquals(List.of("schedule1", "mail0"), flags);
        ConfigStore.setValue("MOAConfigKeys_UserGuid", "user-li");
        MoaModuleConfig.initModuleFlags();
        assertEquals("1", MoaModuleConfig.getModuleConfigs().get(1).configValue);

        assertEquals("mail", ((List<MOACommonAppModel>) run(new CommonAppRequest())).get(0).moduleId);
    }

    @Test
    public void loginTaskSavesTheSessionAndAWrongPasswordClearsIt() {
        // Task id 1. Code 1 marks a successful login, after which the user guid, display name and
        // login id are saved.
        LoginTask login = new LoginTask(new ServiceParam(listener), 1);
        login.userName = "lisi";
        login.password = "654321";
        assertEquals(1, ((ServiceResponse) run(login)).code);
        assertEquals("user-li 李四 lisi", ConfigStore.getValue("MOAConfigKeys_UserGuid") + " "
                + ConfigStore.getValue("MOAConfigKeys_DisplayName") + " " + ConfigStore.getValue("MOAConfigKeys_LoginId"));

        login.password = "wrong";
        // The same task with a wrong password reports status "false", empties the stored user guid
        // and leaves the app logged out.
        assertEquals("false", ((com.quaralia.frame.task.bean.LoginUser) ((ServiceResponse) run(login)).userArea).status);
        assertEquals("", ConfigStore.getValue("MOAConfigKeys_UserGuid"));
        assertEquals(false, RequestHelper.isLoggedIn());
    }

    @Test
    public void feedbackErrorLogUpdateAndMenuTasks() {
        FeedbackTask feedback = new FeedbackTask();
        feedback.content = "";
        // Empty feedback content delivers false; text delivers true and is stored under the user's
        // display name.
        assertEquals(false, run(feedback));
        feedback.content = "希望增加夜间模式";
        assertEquals(true, run(feedback));
        assertEquals("张三", stored("feedbacks", "content", "希望增加夜间模式", "userId"));

        // A reported exception is sent by the error-log task, and the stored log holds its class
        // and message.
        ErrorReporter.report(new IllegalStateException("列表越界"));
        run(new ErrorLogTask());
        assertTrue(stored("errorLogs", "userguid", "user-zhang", "errorlog").contains("IllegalStateException: 列表越界"));

        // With no update row the check delivers null; once a row is seeded it delivers that
        // version and its URL.
        assertNull(run(new UpdateCheckTask()));
        insert("appUpdates", "version", "6.1.0", "updateurl", "http://127.0.0.1/moa.apk");
        UpdateInfo info = (UpdateInfo) run(new UpdateCheckTask());
        assertEquals("6.1.0 http://127.0.0.1/moa.apk", info.version + " " + info.updateUrl);

        MenuTask menu = new MenuTask();
        // In test mode the menu task returns itemCount items, and the first icon is the current
        // user's photo URL.
        menu.testMode = 1;
        menu.itemCount = 5;
        List<String> icons = infoList(run(menu), "icon");
        assertEquals(5, icons.size());
        assertEquals(RequestHelper.getCurrentUserPhotoUrl(), icons.get(0));
    }
}
