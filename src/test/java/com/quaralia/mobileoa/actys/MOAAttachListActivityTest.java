/*
 * These tests cover the attachment list that is opened from a to-do item's operations popup, using
 * helpers from MOATodoDetailActivityTest. One test downloads an attachment and checks the view
 * intent and the file's bytes. The other deletes an attachment through a long-press menu and
 * checks both the list and the server store.
 */
package com.quaralia.mobileoa.actys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.quaralia.frame.R;
import com.quaralia.mobileoa.action.MOATodoAction;
import com.quaralia.testutil.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MOAAttachListActivityTest extends ServerTest {

    /**
     * Reaches the list as a user would, then builds it from the intent that the detail screen
     * started.
     */
    static MOAAttachListActivity openFromDetail() {
        MOATodoDetailActivity detail = MOATodoDetailActivityTest.open("todo-meeting");
        detail.btnOperate.performClick();
        MOATodoDetailActivityTest.click(MOATodoDetailActivityTest.popup(), "附件");
        return Robolectric.buildActivity(MOAAttachListActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
    }

    @Test
    public void downloadsAndOpensAnAttachment() throws Exception {
        // Renames the stored material with a .doc ending, which the test then expects to open as
        // application/msword.
        server.store.find("todoMaterials", "MaterialInstanceGuid", "mat-agenda").addProperty("MaterialInstanceName", "会议议程.doc");
        MOAAttachListActivity list = openFromDetail();
        ListView lv = (ListView) list.findViewById(R.id.lvAttach);
        assertEquals(2, lv.getAdapter().getCount());
        lv.performItemClick(null, 0, 0);
        waitUntil(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent view = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/msword", view.getType());
        // The viewed file's path must differ from MOATodoAction.downloadedPath.
        assertNotEquals(view.getData().getPath(), MOATodoAction.downloadedPath);
        assertEquals("一、年度总结 二、来年计划", new String(Files.readAllBytes(new File(view.getData().getPath()).toPath()), "UTF-8"));
    }

    @Test
    public void deletesAnAttachmentOfTheItem() {
        MOAAttachListActivity list = openFromDetail();
        ListView lv = (ListView) list.findViewById(R.id.lvAttach);
        // Long-presses the second row, position 1; the delete below then leaves one row.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 1);
        MOATodoDetailActivityTest.choose("删除");
        assertEquals("删除成功", awaitToast());
        assertEquals(1, lv.getAdapter().getCount());
        // The deletion also reaches the server: the material row is gone from the store.
        assertNull(server.store.find("todoMaterials", "MaterialInstanceGuid", "mat-list"));
    }
}
