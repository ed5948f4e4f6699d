package com.quaralia.frame.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.quaralia.frame.common.ErrorReporter;
import com.quaralia.frame.common.ServiceResponse;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.frame.core.task.ServiceParam;
import com.quaralia.frame.model.UpdateInfo;
import com.quaralia.mobileoa.action.RequestHelper;
import com.quaralia.testutil.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrameTasksTest extends ServerTest {

    Object result;
    boolean done;

    Object run(BackgroundTask task) {
        done = false;
        task.listener = r -> {
            result = r;
            done = true;
        };
        task.execute();
        waitUntil(() -> done);
        return result;
    }

    ServiceResponse loginTask(String loginId, String password) {
        done = false;
        LoginTask task = new LoginTask(new ServiceParam((id, r) -> {
            result = r;
            done = true;
        }), 1);
        task.userName = loginId;
        task.password = password;
        task.start();
        waitUntil(() -> done);
        return (ServiceResponse) result;
    }

    @Test
    public void loginTaskSavesTheSessionAndAWrongPasswordClearsIt() {
        ConfigStore.setValue("MOAConfigKeys_Interface_Address", server.address() + "/OATPFrameWebService");
        assertEquals(1, loginTask("lisi", "654321").code);
        assertTrue(RequestHelper.isLoggedIn());
        assertEquals("user-li|李四|lisi", ConfigStore.getValue("MOAConfigKeys_UserGuid") + "|"
                + ConfigStore.getValue("MOAConfigKeys_DisplayName") + "|" + ConfigStore.getValue("MOAConfigKeys_LoginId"));

        assertEquals("false", ((com.quaralia.frame.task.bean.ConfigStore) loginTask("lisi", "wrong").userArea).status);
        assertEquals("", ConfigStore.getValue("MOAConfigKeys_UserGuid"));
        assertEquals(false, RequestHelper.isLoggedIn());
    }

    @Test
    public void feedbackErrorLogUpdateAndMenuTasks() {
        login("zhangsan", "123456");
        FeedbackTask feedback = new FeedbackTask();
        feedback.content = "";
        assertEquals(false, run(feedback));
        feedback.content = "希望增加夜间模式";
        assertEquals(true, run(feedback));
        assertEquals("张三", server.store.find("feedbacks", "content", "希望增加夜间模式").get("userId").getAsString());

        ErrorReporter.report(new IllegalStateException("列表越界"));
        run(new ErrorLogTask());
        JsonObject log = server.store.find("errorLogs", "userguid", "user-zhang");
        assertTrue(log.get("errorlog").getAsString().contains("IllegalStateException: 列表越界"));

        assertNull(run(new UpdateCheckTask()));
        JsonObject update = new JsonObject();
        update.addProperty("version", "6.1.0");
        update.addProperty("updateurl", "http://127.0.0.1/moa.apk");
        server.store.insert("appUpdates", update);
        UpdateInfo info = (UpdateInfo) run(new UpdateCheckTask());
        assertEquals("6.1.0 http://127.0.0.1/moa.apk", info.version + " " + info.updateUrl);

        MenuTask menu = new MenuTask();
        menu.testMode = 1;
        menu.itemCount = 5;
        JsonObject items = (JsonObject) run(menu);
        assertEquals(5, items.getAsJsonObject("UserArea").getAsJsonArray("InfoList").size());
        assertEquals(RequestHelper.getCurrentUserPhotoUrl(), items.getAsJsonObject("UserArea").getAsJsonArray("InfoList").get(0)
                .getAsJsonObject().getAsJsonObject("Info").get("icon").getAsString());
    }
}
