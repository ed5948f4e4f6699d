/*
 * Robolectric tests of ImChatDao's static methods over the app's chat tables. They cover saving
 * single messages and batches, the latest-message-per-chat list, unread counts, paged, pivoted and
 * searched history, send and file states, and groups, rooms and members joined to the MOA_User
 * table. Messages come from msg with send times one second apart, so the order of saving is also
 * the order by time.
 */
package com.quaralia.mobileim.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonObject;
import com.quaralia.frame.core.data.DatabaseHelper;
import com.quaralia.mobileim.model.IMChatMsgModel;
import com.quaralia.mobileim.model.IMGroupInfoModel;
import com.quaralia.mobileim.model.IMGroupMemberModel;
import com.quaralia.mobileim.model.IMRoomInfoModel;
import com.quaralia.testutil.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImChatDaoTest extends ServerTest {

    // IM users are the SequenceIds of the seeded users: 张三 (the user himself), 李四, 王五
    static final String ME = "1001", LI = "1002", WANG = "1003";

    /**
     * Per-test counter that pushes each new message's send time one second later than the one
     * before it.
     */
    int sent;

    /** A received or sent message, one second after the previous one; MsgType "0" is text. */
    IMChatMsgModel msg(String msgid, String sender, String receiver, String content, String chattype, String isshow) {
        IMChatMsgModel m = new IMChatMsgModel();
        m.msgid = msgid;
        m.sender_userid = sender;
        m.receiver_userid = receiver;
        m.content = content;
        m.chattype = chattype;
        m.isshow = isshow;
        m.msgtype = "0";
        m.issend = "1";
        m.filestate = "";
        // Formats the time as "yyyy-MM-dd HH:mm:ss"; for example, the third message of a test is
        // now plus three seconds.
        m.sendtime = LocalDateTime.now().plusSeconds(++sent).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        return m;
    }

    static List<String> contents(List<IMChatMsgModel> messages) {
        List<String> texts = new ArrayList<String>();
        for (IMChatMsgModel m : messages) {
            texts.add(m.content);
        }
        return texts;
    }

    static IMGroupMemberModel member(String memberid, String ismanager) {
        IMGroupMemberModel m = new IMGroupMemberModel();
        m.memberid = memberid;
        m.ismanager = ismanager;
        return m;
    }

    static List<String> members(String groupid, String type) {
        List<String> names = new ArrayList<String>();
        // Lists members as "name:ismanager", where the name comes from the user lookup.
        for (IMGroupMemberModel m : ImChatDao.getGroupMembers(groupid, type)) {
            names.add(m.name + ":" + m.ismanager);
        }
        return names;
    }

    @Test
    public void storesAndReadsChatMessages() {
        ImChatDao.saveMessage(msg("m1", LI, ME, "你好[/e]在吗[/e]?", "0", "0"), ME);
        // The same msgid is saved twice; the unread count from that sender checked below is still
        // 1.
        ImChatDao.saveMessage(msg("m1", LI, ME, "你好[/e]在吗[/e]?", "0", "0"), ME);
        ImChatDao.saveMessages(Arrays.asList(msg("m2", ME, LI, "在", "0", "1"), msg("m3", WANG, "g1", "开会了", "1", "0")), ME);

        List<IMChatMsgModel> friends = ImChatDao.getFriends();
        assertEquals(Arrays.asList("在", "开会了"), contents(friends));
        // getFriends returns the newest message of each chat. For a chat whose latest message is
        // the user's own, the partner is in receiver_userid.
        assertEquals(LI, friends.get(0).receiver_userid);
        // Messages with isshow "0" count as unread: the private one and the group one.
        assertEquals(2, ImChatDao.countUnreadMessages());
        assertEquals(1, ImChatDao.countUnreadFrom(LI, "0"));

        // A text message comes back as one entry per "[/e]" segment, each ending with its marker.
        // Loading the history also marks that chat as read.
        assertEquals(Arrays.asList("你好[/e]", "在吗[/e]?", "在"), contents(ImChatDao.loadChatHistory(LI, "", 10, false, "0")));
        assertEquals(0, ImChatDao.countUnreadFrom(LI, "0"));
        // The arguments are the page size, then the page number: with size 2, page 2 of the three
        // entries holds only the third.
        assertEquals(Arrays.asList("在"), contents(ImChatDao.getMessagesPage(LI, 2, 2, "0")));
        assertEquals(Arrays.asList("在吗[/e]?", "在"), contents(ImChatDao.searchMessages(LI, "在", "0")));
        // The type comes first here and the ID second, the reverse of most other calls.
        ImChatDao.markMessagesRead("1", "g1");
        assertEquals(0, ImChatDao.countUnreadMessages());

        // updateFileState returns the row ID that getFileState reads back.
        int row = ImChatDao.updateFileState("m2", "1");
        assertEquals("1", ImChatDao.getFileState(row));
        // Rows holding the old state "1" are rewritten to "2".
        ImChatDao.replaceFileState("1", "2");
        assertEquals("2", ImChatDao.getFileState(row));
        ImChatDao.updateIsSend("0", "m2");
        assertEquals("0", ImChatDao.getMessageFields("m2").get("IsSend"));

        // The row is found by msgid plus the text "在吗", which matches the second segment of m1.
        ImChatDao.deleteMessageById(ImChatDao.findMessageId("m1", "在吗"));
        ImChatDao.deleteMessagesByMsgId("m2");
        ImChatDao.deleteChat("g1", "1");
        // Once m2 and the group chat are gone, the only chat left is LI's, now ending with m1's
        // first segment.
        assertEquals(Arrays.asList("你好[/e]"), contents(ImChatDao.getFriends()));
        assertEquals(0, ImChatDao.countMessages("g1", "1"));
    }

    @Test
    public void keepsGroupsRoomsAndMembers() {
        // the address book sync stores the users in the frame database
        SQLiteDatabase frame = DatabaseHelper.getInstance().getWritableDatabase();
        // Copies UserGuid, DisplayName and SequenceId of each seeded user into MOA_User, where the
        // name, guid and SequenceId lookups below read from.
        for (JsonObject user : server.store.table("users")) {
            ContentValues values = new ContentValues();
            for (String field : new String[]{"UserGuid", "DisplayName", "SequenceId"}) {
                values.put(field, user.get(field).getAsString());
            }
            frame.insert("MOA_User", null, values);
        }
        IMGroupInfoModel group = new IMGroupInfoModel();
        group.groupid = "g1";
        group.groupname = "销售群";
        IMRoomInfoModel room = new IMRoomInfoModel();
        room.roomid = "r1";
        room.roomname = "周会";
        assertEquals(1, ImChatDao.saveGroups(Arrays.asList(group)));
        assertEquals(1, ImChatDao.saveRooms(Arrays.asList(room)));
        // saveGroups returns how many groups it stored, so an empty list gives 0.
        assertEquals(0, ImChatDao.saveGroups(Collections.<IMGroupInfoModel>emptyList()));

        assertEquals("销售群", ImChatDao.getGroupsByType("1").get(0).groupname);
        // Type "1" holds groups and type "2" holds rooms; getGroupsByType reads both.
        assertEquals("r1", ImChatDao.getGroupsByType("2").get(0).groupid);
        assertTrue(ImChatDao.hasGroup("g1", "1"));
        assertFalse(ImChatDao.hasGroupOfType("g1", "2"));
        assertEquals("周会", ImChatDao.getNameByType("r1", "2"));
        assertEquals("李四", ImChatDao.getUserName(LI));
        assertEquals("user-wang", ImChatDao.getUserGuid(WANG));
        assertEquals(ME, ImChatDao.getSequenceId("user-zhang"));

        ImChatDao.saveGroupMembers(Arrays.asList(member(ME, "1"), member(LI, "0")), "g1", "1");
        // Members are stored per group ID and type, so the two lists stay apart.
        ImChatDao.saveGroupMembers(Arrays.asList(member(WANG, "1")), "r1", "2");
        assertEquals(Arrays.asList("张三:1", "李四:0"), members("g1", "1"));
        assertEquals(Arrays.asList("王五:1"), members("r1", "2"));
        ImChatDao.deleteGroupMember("g1", LI, "1");
        assertEquals(Arrays.asList("张三:1"), members("g1", "1"));

        ImChatDao.saveMessage(msg("m1", LI, "g1", "今天出差", "1", "0"), ME);
        ImChatDao.deleteGroup("g1", "1");
        assertFalse(ImChatDao.hasGroup("g1", "1"));
        assertEquals("", ImChatDao.getNameByType("g1", "1"));
        // Deleting the group also removes its messages, so the friends list is empty and the
        // unread count is 0.
        assertTrue(ImChatDao.getFriends().isEmpty());
        assertEquals(0, ImChatDao.countUnreadMessages());
    }

    @Test
    public void savingSkipsIncompleteAndOwnEntriesAndABadBatchStoresNothing() {
        IMChatMsgModel file = msg("f1", LI, ME, "a[/e]b[/e]c.doc", "0", "1");
        file.msgtype = "2";
        ImChatDao.saveMessage(file, ME);
        // A file message (msgtype "2") is kept whole, without splitting at "[/e]".
        assertEquals(Arrays.asList("a[/e]b[/e]c.doc"), contents(ImChatDao.getMessagesPage(LI, 10, 1, "0")));
        ImChatDao.saveMessage(msg("m2", LI, ME, "", "0", "1"), ME);
        ImChatDao.saveMessage(msg("m3", ME, ME, "备忘", "0", "1"), ME);
        // The empty-content message was not stored in LI's chat, so only the file message is
        // counted there.
        assertEquals(1, ImChatDao.countMessages(LI, "0"));
        // A message from the user to himself is stored, but it does not show in the friends list.
        assertEquals("备忘", ImChatDao.getMessageFields("m3").get("Content"));
        assertEquals(Arrays.asList("a[/e]b[/e]c.doc"), contents(ImChatDao.getFriends()));

        // a message without id cannot be looked up: the whole batch is rolled back
        ImChatDao.saveMessages(Arrays.asList(msg("m4", WANG, ME, "一", "0", "0"), msg(null, WANG, ME, "二", "0", "0")), ME);
        // m4, the valid half of the rolled-back batch, left no unread message behind.
        assertEquals(0, ImChatDao.countUnreadFrom(WANG, "0"));
        assertEquals(1, ImChatDao.getFriends().size());
    }

    @Test
    public void stoppingThePushServiceFailsOnlyTransfersInProgress() {
        // Three send states: IsSend "", both states null, and an incoming message with file state
        // "1".
        IMChatMsgModel sending = msg("m1", ME, LI, "发送中", "0", "1");
        sending.issend = "";
        IMChatMsgModel noState = msg("m2", ME, LI, "文件", "0", "1");
        noState.issend = null;
        noState.filestate = null;
        IMChatMsgModel done = msg("m3", LI, ME, "好的", "0", "1");
        done.filestate = "1";
        ImChatDao.saveMessages(Arrays.asList(sending, noState, done), ME);
        assertEquals(1, ImChatDao.getIdsWithoutFile("m1").size());

        // what FrmMqttService.stop does with the own IM
        ImChatDao.updateIsSend("0", null);
        // Only the empty file state becomes "0". The three rows were saved in one batch in order,
        // so m1 + 1 is m2, whose null state stays, and m1 + 2 is m3, which keeps "1".
        ImChatDao.replaceFileState("", "0");
        assertEquals("0", ImChatDao.getMessageFields("m1").get("IsSend"));
        assertEquals("0", ImChatDao.getMessageFields("m2").get("IsSend"));
        assertEquals("1", ImChatDao.getMessageFields("m3").get("IsSend"));
        assertTrue(ImChatDao.getIdsWithoutFile("m1").isEmpty());
        int m1 = ImChatDao.findMessageId("m1", "");
        assertEquals("0", ImChatDao.getFileState(m1));
        assertNull(ImChatDao.getFileState(m1 + 1));
        assertEquals("1", ImChatDao.getFileState(m1 + 2));
    }

    @Test
    public void historyPagesAroundAMessage() {
        for (int i = 1; i <= 5; i++) {
            // Five private messages alternate between LI (odd numbers) and the user (even
            // numbers), with five group messages saved in between.
            ImChatDao.saveMessage(msg("m" + i, i % 2 == 0 ? ME : LI, i % 2 == 0 ? LI : ME, "第" + i + "条", "0", "1"), ME);
            ImChatDao.saveMessage(msg("g" + i, WANG, "g1", "群" + i, "1", "0"), ME);
        }
        // Direction 1 returns the messages after the pivot m3, and direction 0 those before it,
        // both oldest first.
        assertEquals(Arrays.asList("第4条", "第5条"), contents(ImChatDao.getMessagesByPivot(LI, 5, "m3", 1, "0")));
        assertEquals(Arrays.asList("第1条", "第2条"), contents(ImChatDao.getMessagesByPivot(LI, 5, "m3", 0, "0")));
        assertEquals(2, ImChatDao.countMessagesBefore(LI, "m3"));

        // An empty row bound gives the latest two messages, oldest first, and marks the group as
        // read.
        List<IMChatMsgModel> latest = ImChatDao.loadChatHistory("g1", "", 2, false, "1");
        assertEquals(Arrays.asList("群4", "群5"), contents(latest));
        assertEquals(0, ImChatDao.countUnreadFrom("g1", "1"));
        String before = String.valueOf(latest.get(0).rowid);
        // With the row ID of "群4" as the bound, false gives the two messages before it, while true
        // gives those after it, which here is only "群5".
        assertEquals(Arrays.asList("群2", "群3"), contents(ImChatDao.loadChatHistory("g1", before, 2, false, "1")));
        assertEquals(Arrays.asList("群5"), contents(ImChatDao.loadChatHistory("g1", before, 2, true, "1")));
    }
}
