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
public class AttachUploadTaskPdfAndMailTest extends ServerTest {

    /** Uploads one file as that type; returns the task's result and what the server stored. */
    List<Object> upload(String type, String attachGuid) throws Exception {
        File file = File.createTempFile("sign", ".pdf");
        FileWriter writer = new FileWriter(file);
        writer.write("%PDF 已签批");
        writer.close();
        HashMap<String, Object> attach = new HashMap<String, Object>();
        attach.put("path", file.getPath());
        attach.put("name", "签批 单.pdf");
        attach.put("attachGuid", attachGuid);
        List<Object> result = new ArrayList<Object>();
        AttachUploadTask task = new AttachUploadTask(7, (taskId, uploaded) -> result.add(uploaded));
        task.attachList = new ArrayList<HashMap<String, Object>>(List.of(attach));
        task.clientGuid = "todo-purchase";
        task.attachType = type;
        task.start();
        waitUntil(() -> !result.isEmpty());
        JsonObject row = server.store.find("uploads", "type", type);
        result.add(List.of(Store.str(row, "AttachGuid"), Store.str(row, "AttachName"), Store.str(row, "ClientGuid"), Store.str(row, "Content")));
        return result;
    }

    @Test
    public void pdfAndMailUploadsSendTheAttachmentsGuidNameAndFile() throws Exception {
        login("zhangsan", "123456");
        assertEquals(List.of(true, List.of("att-pdf", "签批 单.pdf", "todo-purchase", "%PDF 已签批")), upload("PDF", "att-pdf"));
        assertEquals(List.of(true, List.of("att-mail", "签批 单.pdf", "todo-purchase", "%PDF 已签批")), upload("DBMail", "att-mail"));
    }
}
