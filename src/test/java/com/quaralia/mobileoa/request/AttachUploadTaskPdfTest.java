/*
 * Checks that the attachment upload task sends a PDF whose name holds a space and non-ASCII
 * characters, and that the server stores its name, client guid and content unchanged, with the
 * task reporting true through its callback.
 */
package com.quaralia.mobileoa.request;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.quaralia.server.Store;
import com.quaralia.testutil.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AttachUploadTaskPdfTest extends ServerTest {

    @Test
    public void aPdfUploadSendsTheFileUnderItsEncodedName() throws Exception {
        login("zhangsan", "123456");
        File file = File.createTempFile("sign", ".pdf");
        FileWriter writer = new FileWriter(file);
        writer.write("%PDF 已签批");
        writer.close();
        HashMap<String, Object> attach = new HashMap<String, Object>();
        attach.put("path", file.getPath());
        attach.put("name", "签批 单.pdf");
        List<Object> result = new ArrayList<Object>();
        // Task id 7 is passed to the callback and ignored here. The callback adds the uploaded
        // flag to result, which ends the wait after start runs the task off this thread.
        AttachUploadTask task = new AttachUploadTask(7, (taskId, uploaded) -> result.add(uploaded));
        // Each attachment is a map with "path" and "name". The stored name must keep the space and
        // characters intact after encoding.
        task.attachList = new ArrayList<HashMap<String, Object>>(List.of(attach));
        task.clientGuid = "todo-purchase";
        task.attachType = "PDF";
        task.start();
        waitUntil(() -> !result.isEmpty());
        JsonObject row = server.store.find("attachments", "type", "PDF");
        // Expects the callback's value true, followed by the stored row's name, client guid and
        // file text.
        assertEquals(List.of(true, "签批 单.pdf", "todo-purchase", "%PDF 已签批"),
                List.of(result.get(0), Store.str(row, "AttachName"), Store.str(row, "ClientGuid"), Store.str(row, "Content")));
    }
}
