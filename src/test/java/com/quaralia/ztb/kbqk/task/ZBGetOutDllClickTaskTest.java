package com.quaralia.ztb.kbqk.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.mobileoa.action.RequestHelper;
import com.quaralia.testutil.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZBGetOutDllClickTaskTest extends ServerTest {

    @Test
    public void marksTheToDosTenderItemAsClicked() {
        ConfigStore.setValue("MOAConfigKeys_UserGuid", "user-zhang");
        List<Object> results = new ArrayList<Object>();
        ZBGetOutDllClickTask task = new ZBGetOutDllClickTask(8, (taskId, result) -> results.add(taskId + ":" + result));
        task.UseType = "004";
        task.ProcessVersionInstanceGuid = "pvi-1";
        task.start();
        waitUntil(() -> !results.isEmpty());
        assertTrue(results.get(0).toString().startsWith("8:{\"ReturnInfo\":{\"Code\":\"1\""));
        JsonObject click = server.store.table("ztbClicks").get(0);
        assertEquals("user-zhang 004 pvi-1", click.get("UserGuid").getAsString() + " "
                + click.get("UseType").getAsString() + " " + click.get("ProcessVersionInstanceGuid").getAsString());
    }
}
