package com.quaralia.mobileim.config;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.quaralia.frame.core.data.DatabaseHelper;
import com.quaralia.mobileim.action.ContentAction;
import com.quaralia.mobileim.action.content.ContentMark;
import com.quaralia.mobileim.db.ImDatabaseHelper;
import com.quaralia.mobileim.model.IMChatMsgModel;
import com.quaralia.mobileim.model.IMGroupInfoModel;
import com.quaralia.mobileim.model.IMGroupMemberModel;
import com.quaralia.mobileim.model.IMRoomInfoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天、好友信息dao类
 */
public class ImChatDao {

	/**
	 * The insert runs in its own transaction, so a failure leaves neither the message rows nor the
	 * im_friends entry behind.
	 */
	public static synchronized int saveMessage(IMChatMsgModel message, String userid) {
		SQLiteDatabase db = ImDatabaseHelper.getInstance().getWritableDatabase();
		db.beginTransaction();
		try {
			insertMessage(db, message, userid);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		return 1;
	}

	/**
	 * Groups are stored with Type "1". saveRooms writes to the same table with Type "2", and
	 * readers filter on Type to tell them apart. An empty list returns 0 without opening a
	 * transaction.
	 */
	public static synchronized int saveGroups(List<IMGroupInfoModel> groups) {
		int ret = 0;
		if (!groups.isEmpty()) {
			SQLiteDatabase db = ImDatabaseHelper.getInstance().getWritableDatabase();
			db.beginTransaction();
			try {
				for (IMGroupInfoModel info : groups) {
					db.execSQL("insert into im_groups(GroupId,GroupName,Introduction,Notice,JoinSetting,CreatorId,OwnerId,OwneruserType,Type,CreateTime) values(?,?,?,?,?,?,?,?,?,?)", new String[] { info.groupid, info.groupname, info.introduction, info.notice, info.joinsetting, info.creatorid, info.ownerid, info.ownerusertype, "1", info.createtime });
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
			ret = 1;
		}
		return ret;
	}

	/**
	 * All messages go in one transaction. An exception from any one of them rolls back the whole
	 * batch.
	 */
	public static synchronized int saveMessages(List<IMChatMsgModel> messages, String userid) {
		SQLiteDatabase db = ImDatabaseHelper.getInstance().getWritableDatabase();
		db.beginTransaction();
		try {
			for (IMChatMsgModel message : messages) {
				insertMessage(db, message, userid);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		return 1;
	}

	/**
	 * The stored name comes from the user table via getNameByType with type "0", not from the
	 * member model. An empty list returns 0 and leaves the table untouched.
	 */
	public static synchronized int saveGroupMembers(List<IMGroupMemberModel> mems, String groupid, String type) {
		int ret = 0;
		if (!mems.isEmpty()) {
			SQLiteDatabase db = ImDatabaseHelper.getInstance().getWritableDatabase();
			db.beginTransaction();
			try {
				db.execSQL("delete from im_groupmembers where GroupId=? and Type=?", new Object[] { groupid, type });
				for (IMGroupMemberModel mem : mems) {
					String nname = getNameByType(mem.memberid, "0");
					db.execSQL("insert into im_groupmembers (MemberId,GroupId,IsManager,Card_Nname,Type) values(?,?,?,?,?)", new String[] { mem.memberid, groupid, mem.ismanager, nname, type });
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
			ret = 1;
		}
		return ret;
	}

	public static String getFileState(int rowid) {
		SQLiteDatabase db = ImDatabaseHelper.getInstance().getWritableDatabase();
		Cursor cursor = db.rawQuery("select FileState from im_imessage where Id=? ", new String[] { rowid + "" });
		String state = "";
		// Returns "" when the Id does not exist.
		if (cursor.moveToNext()) {
			state = cursor.getString(0);
		}
		cursor.close();
		return state;
	}

	public static String getUserName(String userid) {
		return getNameByType(userid, "0");
	}

	/**
	 * Type "0" reads the display name from MOA_User in the frame database. Any other type reads
	 * GroupName from im_groups with that Type. An empty guid returns "" without a query. When
	 * several rows match, the last one wins.
	 */
	public static String getNameByType(String guid, String type) {
		String name = "";
		if (TextUtils.isEmpty(guid)) {
			return name;
		}
		Cursor cursor = null;
		if ("0".equals(type)) {
			SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
			cursor = db.rawQuery("select displayname from MOA_User where SequenceId=?", new String[] { guid });
			while (cursor.moveToNext()) {
				name = cursor.getString(0);
			}
		} else {
			SQLiteDatabase db = ImDatabaseHelper.getInstance().getWritableDatabase();
			cursor = db.rawQuery("select GroupName from im_groups where GroupId=? and Type=?", new String[] { guid, type });
			while (cursor.moveToNext()) {
				name = cursor.getString(0);
			}
		}
		cursor.close();
		return name;
	}

	/**
	 * Builds the conversation list from each friend's latest message. A friend with no remaining
	 * messages is removed from im_friends while iterating, which also marks any of its unread
	 * messages as read.
	 */
	public static List<IMChatMsgModel> getFriends() {
		SQLiteDatabase db = ImDatabaseHelper.getInstance().getWritableDatabase();
		Cursor cursor = db.rawQuery("select UserId,UserType from im_friends", null);
		List<IMChatMsgModel> list = new ArrayList<IMChatMsgModel>();
		while (cursor.moveToNext()) {
			String friend = cursor.getString(0);
			String type = cursor.getString(1);
			IMChatMsgModel message = getLatestMessage(friend, type);
			if (null != message) {
				list.add(message);
			} else {
				deleteFriend(friend, type);
			}
		}
		cursor.close();
		return list;
	}

	/**
	 * offset is a 1-based page number. Pages 0 and 1 both start at the first row. Example:
	 * pagesize 20 and offset 3 skip 40 rows. Only shown messages with IsSend "1" or "0" are
	 * included.
	 */
	public static List<IMChatMsgModel> getMessagesPage(String userid, int pagesize, int offset, String type) {
		int calcoffset = 0;
		List<IMChatMsgModel> messages = new ArrayList<IMChatMsgModel>();
		SQLiteDatabase db = ImDatabaseHelper.getInstance().getWritableDatabase();
		if (offset > 1) {
			calcoffset = (offset - 1) * pagesize;
		}
		Cursor cursor = db.rawQuery("select MsgId,Sender_UserId,SendTime,Receiver_UserId,Content,Duration,MsgType,IsSend,IsShow,FileSize,FileState,ChatType from im_imessage where (Sender_UserId = ? or Receiver_UserId = ?) and IsShow = ? and ChatType=? and (IsSend=? or IsSend=?) order by Id asc,SendTime asc limit ? offset ?", new String[] { userid, userid, "1", type, "1", "0", "" + pagesize, "" + calcoffset });
		while (cursor.moveToNext()) {
			IMChatMsgModel message = new IMChatMsgModel();
			message.msgid = cursor.getString(0);
			message.sender_userid = cursor.getString(1);
			message.sendtime = cursor.getString(2);
			message.receiver_userid = cursor.getString(3);
			message.content = cursor.getString(4);
			message.duration = cursor.getString(5);
			message.msgtype = cursor.getString(6);
			message.issend = cursor.getString(7);
			message.isshow = cursor.getString(8);
			message.filesize = cursor.getString(9);
			message.filestate = cursor.getString(10);
			message.chattype = cursor.getString(11);
			messages.add(message);
		}
		cursor.close();
		return messages;
	}

	/**
	 * direct > 0 returns up to pagesize messages after the pivot, in ascending order. Otherwise it
	 * takes the pagesize latest by SendTime before the pivot and re-sorts them ascending by Id. If
	 * msgid is not stored, the subquery yields NULL, the Id comparison is never true, and the list
	 * is empty.
	 */
	public static List<IMChatMsgModel> getMessagesByPivot(String userid, int pagesize, String msgid, int direct, String chatType) {
		SQLiteDatabase db = ImDatabaseHelper.getInstance().getWritableDatabase();
		Cursor cursor = null;
		if (direct > 0) {
			cursor = db.rawQuery("select MsgId,Sender_UserId,SendTime,Receiver_UserId,Content,Duration,MsgType,IsSend,IsShow,FileSize,FileState,ChatType from im_imessage where (Sender_UserId = ?" + "or Receiver_UserId = ?) and ChatType =?" + "and IsShow = ? and Id>" + "(select Id from im_imessage where MsgId = ?) " + "order by Id asc,SendTime asc limit ? offset ?", new String[] { userid, userid, chatType, "1", msgid, "" + pagesize, 0 + "" });
		} else {
			cursor = db.rawQuery("select MsgId,Sender_UserId,SendTime,Receiver_UserId,Content,Duration,MsgType,IsSend,IsShow,FileSize,FileState,ChatType from(" + "select Id,MsgId,Sender_UserId,SendTime,Receiver_UserId,Content,Duration,MsgType,IsSend,IsShow,FileSize,FileState,ChatType from im_imessage where (Sender_UserId = ? or Receiver_UserId = ?) " + "and ChatType= ? " + "and IsShow = ? and Id<" + "(select Id from im_imessage where MsgId = ?) order by SendTime desc limit ? offset ? " + ")where Id>-1 order by Id asc,SendTime asc", new String[] { userid, userid, chatType, "1", msgid, "" + pagesize, 0 + "" });
		}
		List<IMChatMsgModel> messages = new ArrayList<IMChatMsgModel>();
		while (cursor.moveToNext()) {
			IMChatMsgModel message = new IMChatMsgModel();
			message.msgid = cursor.getString(0);
			message.sender_userid = cursor.getString(1);
			message.sendtime = cursor.getString(2);
			message.receiver_userid = cursor.getString(3);
			message.content = cursor.getString(4);
			message.duration = cursor.getString(5);
			message.msgtype = cursor.getString(6);
			message.issend = cursor.getString(7);
			message.isshow = cursor.getString(8);
			message.filesize = cursor.getString(9);
			message.filestate = cursor.getString(10);
			message.chattype = cursor.getString(11);
			messages.add(message);
		}
		cursor.close();
		return messages;
	}

	/**
	 * Returns up to count messages, oldest first. The same transaction marks every unread message
	 * of this conversation as read. Chat type "0" matches the peer as sender or receiver. Other
	 * types match only Receiver_UserId. The direct branches apply no limit.
	 */
	public static synchronized List<IMChatMsgModel> loadChatHistory(String userid, String msgid, int count, boolean direct, String chattype) {
		List<IMChatMsgModel> ret_msgs = new ArrayList<IMChatMsgModel>();
		List<IMChatMsgModel> dump_msgs = new ArrayList<IMChatMsgModel>();
		SQLiteDatabase db = ImDatabaseHelper.getInstance().getWritableDatabase();
		db.beginTransaction();
		try {
			Cursor cursor = null;
			if ("0".equals(chattype)) {
				if (TextUtils.isEmpty(msgid)) {
					cursor = db.rawQuery("select MsgId,Sender_UserId,SendTime,Receiver_UserId,Content,Duration,MsgType,IsSend,IsShow,FileSize,FileState,Id from im_imessage where ChatType=? and (MsgId in (select MsgId from im_imessage where (Sender_UserId = ? or Receiver_UserId = " + "?))) " + "order by Id desc, SendTime desc limit ?", new String[] { chattype, userid, userid, "" + count });
				} else {
					if (direct) {
						cursor = db.rawQuery("select MsgId,Sender_UserId,SendTime,Receiver_UserId,Content,Duration,MsgType,IsSend,IsShow,FileSize,FileState,Id from im_imessage where ChatType=? and " + "(Sender_UserId = ? or Receiver_UserId = ?) and Id>? order by Id desc ,SendTime desc", new String[] { chattype, userid, userid, msgid });
					} else {
						cursor = db.rawQuery("select MsgId,Sender_UserId,SendTime,Receiver_UserId,Content,Duration,MsgType,IsSend,IsShow,FileSize,FileState,Id from im_imessage where ChatType=? and " + "(Sender_UserId = ? or Receiver_UserId = ?) and Id<? order by Id desc ,SendTime desc limit ?", new String[] { chattype, userid, userid, msgid, "" + count });
					}
				}
				while (cursor.moveToNext()) {
					IMChatMsgModel message = new IMChatMsgModel();
					message.msgid = cursor.getString(0);
					message.sender_userid = cursor.getString(1);
					message.sendtime = cursor.getString(2);
					message.receiver_userid = cursor.getString(3);
					message.content = cursor.getString(4);
					message.duration = cursor.getString(5);
					message.msgtype = cursor.getString(6);
					message.issend = cursor.getString(7);
					message.isshow = cursor.getString(8);
					message.filesize = cursor.getString(9);
					message.filestate = cursor.getString(10);
					message.rowid = cursor.getInt(11);
					message.chattype = chattype;
					dump_msgs.add(message);
				}
				db.execSQL("update im_imessage set IsShow=? where Sender_UserId=? and IsShow=? and ChatType=?", new Object[] { "1", userid, "0", chattype });
			} else {
				if (TextUtils.isEmpty(msgid)) {
					cursor = db.rawQuery("select MsgId,Sender_UserId,SendTime,Receiver_UserId,Content,Duration,MsgType,IsSend,IsShow,FileSize,FileState,Id from im_imessage where Receiver_UserId=?" + " and ChatType=? order by Id desc, SendTime desc limit ?", new String[] { userid, chattype, "" + count });
				} else {
					if (direct) {
						cursor = db.rawQuery("select MsgId,Sender_UserId,SendTime,Receiver_UserId,Content,Duration,MsgType,IsSend,IsShow,FileSize,FileState,Id from im_imessage where Receiver_UserId=?" + " and ChatType=? and Id>? order by Id desc ,SendTime desc", new String[] { userid, chattype, msgid });
					} else {
						cursor = db.rawQuery("select MsgId,Sender_UserId,SendTime,Receiver_UserId,Content,Duration,MsgType,IsSend,IsShow,FileSize,FileState,Id from im_imessage where Receiver_UserId=?" + " and ChatType=? and Id<? order by Id desc ,SendTime desc limit ?", new String[] { userid, chattype, msgid, "" + count });
					}
				}
				while (cursor.moveToNext()) {
					IMChatMsgModel message = new IMChatMsgModel();
					message.msgid = cursor.getString(0);
					message.sender_userid = cursor.getString(1);
					message.sendtime = cursor.getString(2);
					message.receiver_userid = cursor.getString(3);
					message.content = cursor.getString(4);
					message.duration = cursor.getString(5);
					message.msgtype = cursor.getString(6);
					message.issend = cursor.getString(7);
					message.isshow = cursor.getString(8);
					message.filesize = cursor.getString(9);
					message.filestate = cursor.getString(10);
					message.rowid = cursor.getInt(11);
					message.chattype = chattype;
					dump_msgs.add(message);
				}
				db.execSQL("update im_imessage set IsShow=? where Receiver_UserId=? and IsShow=? and ChatType=?", new Object[] { "1", userid, "0", chattype });
			}
			// The queries fetch newest first so that the limit keeps the latest rows; this loop
			// flips them. Example: Ids 10, 9, 8 are returned as 8, 9, 10. If the update throws,
			// nothing has been copied yet, so the result is empty and the read marks are rolled
			// back.
			int count_result = dump_msgs.size();
			for (int i = 0; i < count_result; ++i) {
				ret_msgs.add(dump_msgs.get(count_result - i - 1));
			}
			cursor.close();
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		return ret_msgs;
	}

	public static List<IMChatMsgModel> searchMessages(String chatobj, String keyword, String chatType) {
		SQLiteDatabase db = ImDatabaseHelper.getInstance().getWritableDatabase();
		Cursor cursor = db.rawQuery("select Content,SendTime,MsgType,MsgId,IsShow,Sender_UserId,ChatType,Receiver_UserId from im_imessage where " + "(Sender_UserId = ? or Receiver_UserId = ?) and IsShow = ? " + "and ChatType=? and Content like ? order by SendTime asc", new String[] { chatobj, chatobj, "1", chatType, "%" + keyword + "%" });
		List<IMChatMsgModel> messages = new ArrayList<IMChatMsgModel>();
		while (cursor.moveToNext()) {
			IMChatMsgModel message = new IMChatMsgModel();
			message.content = cursor.getString(0);
			message.sendtime = cursor.getString(1);
			message.msgtype = cursor.getString(2);
			message.msgid = cursor.getString(3);
			message.isshow = cursor.getString(4);
			message.sender_userid = cursor.getString(5);
			message.chattype = cursor.getString(6);
			message.receiver_userid = cursor.getString(7);
			messages.add(message);
		}
		cursor.close();
		return messages;
	}

	/**
	 * Text messages (MsgType "0") are split into several rows that share one MsgId. A message
	 * counts as already stored when a row with the same MsgId and the same first segment exists.
	 * Nothing is written unless content, sender and receiver are all non-empty. userid must not be
	 * null.
	 */
	private static void insertMessage(SQLiteDatabase db, IMChatMsgModel message, String userid) {
		String content = message.content;
		if ((!TextUtils.isEmpty(content)) && (!TextUtils.isEmpty(message.sender_userid)) && (!TextUtils.isEmpty(message.receiver_userid))) {
			List<String> contents = new ArrayList<String>();
			if ("0".equals(message.msgtype)) {
				contents = splitContent(content);
			} else {
				contents.add(content);
			}
			// contents always has at least one element, because splitContent and the else branch
			// both add one.
			Cursor cursor = db.rawQuery("select Id from im_imessage where MsgId = ? and Content=?", new String[] { message.msgid, contents.get(0) });
			if (cursor.getCount() < 1) {
				for (String cont : contents) {
					db.execSQL("insert into im_imessage(MsgId,Sender_UserId,SendTime,Receiver_UserId,Content,Duration,MsgType,IsSend,IsShow,FileSize,FileState,ChatType) values" + "(?,?,?,?,?,?,?,?,?,?,?,?)", new String[] { message.msgid, message.sender_userid, message.sendtime, message.receiver_userid, cont, message.duration, message.msgtype, message.issend, message.isshow, message.filesize, message.filestate, message.chattype });
				}
				// Picks the conversation partner for im_friends. In chat type "0", the partner is
				// the sender when the current user is the receiver, and the receiver otherwise. In
				// other chat types the receiver id is used. A message whose partner is the user
				// itself adds no entry.
				String otherid = message.receiver_userid;
				if ("0".equals(message.chattype) && userid.equals(message.receiver_userid)) {
					otherid = message.sender_userid;
				}
				if (!userid.equals(otherid)) {
					cursor.close();
					cursor = db.rawQuery("select UserId from im_friends where UserId = ? and UserType= ?", new String[] { otherid, message.chattype });
					if (cursor.getCount() < 1) {
						db.execSQL("insert into im_friends(UserId,UserType) values(?,?)", new Object[] { otherid, message.chattype });
					}
				}
			}
			cursor.close();
		}
	}

	public static int countUnreadMessages() {
		int ret = 0;
		try {
			SQLiteDatabase db = ImDatabaseHelper.getInstance().getWritableDatabase();
			// Counts distinct MsgId so that a text message stored as several segment rows counts
			// once.
			Cursor cursor = db.rawQuery("select count(distinct MsgId) from im_imessage where IsShow = ? and IsSend=?", new String[] { "0", "1" });
			if (cursor.moveToNext()) {
				ret = cursor.getInt(0);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * A negative Id is ignored and returns 0, so the -1 from findMessageId deletes nothing.
	 */
	public static int deleteMessageById(int rowid) {
		if (rowid < 0) {
			return 0;
		}
		ImDatabaseHelper.getInstance().getWritableDatabase().execSQL("delete from im_imessage where Id=?", new String[] { "" + rowid });
		return 1;
	}

	/**
	 * Uses the same key rule as loadChatHistory: chat type "0" counts messages from the peer,
	 * other types count messages addressed to the group id.
	 */
	public static int countUnreadFrom(String userid, String chatType) {
		int ret = 0;
		SQLiteDatabase db = ImDatabaseHelper.getInstance().getWritableDatabase();
		Cursor cursor = null;
		if ("0".equals(chatType)) {
			cursor = db.rawQuery("select count(distinct MsgId) from im_imessage where Sender_UserId = ? and IsShow = ? and IsSend=? and ChatType=?", new String[] { userid, "0", "1", chatType });
		} else {
			cursor = db.rawQuery("select count(distinct MsgId) from im_imessage where Receiver_UserId = ? and IsShow = ? and IsSend=? and ChatType=?", new String[] { userid, "0", "1", chatType });
		}
		if (cursor.moveToNext()) {
			ret = cursor.getInt(0);
		}
		cursor.close();
		return ret;
	}

	public static int deleteGroupMember(String groupid, String memid, String type) {
		ImDatabaseHelper.getInstance().getWritableDatabase().execSQL("delete from im_groupmembers where GroupId=? and MemberId=? and Type=?", new String[] { groupid, memid, type });
		return 1;
	}

	/**
	 * Rooms share im_groups with groups and are distinguished only by Type "2".
	 */
	public static synchronized int saveRooms(List<IMRoomInfoModel> groups) {
		int ret = 0;
		if (!groups.isEmpty()) {
			SQLiteDatabase db = ImDatabaseHelper.getInstance().getWritableDatabase();
			db.beginTransaction();
			try {
				for (IMRoomInfoModel info : groups) {
					db.execSQL("insert into im_groups(GroupId,GroupName,Introduction,Notice,JoinSetting,CreatorId,OwnerId,OwneruserType,Type,CreateTime) values(?,?,?,?,?,?,?,?,?,?)", new String[] { info.roomid, info.roomname, info.introduction, info.notice, info.joinsetting, info.creatorid, info.ownerid, info.ownerusertype, "2", info.createtime });
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
			ret = 1;
		}
		return ret;
	}

	/**
	 * Returns "" when no user has this SequenceId. When several rows match, the last one wins.
	 */
	public static String getUserGuid(String userid) {
		String value = "";
		DatabaseHelper helper = DatabaseHelper.getInstance();
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = db.rawQuery("select userguid from MOA_User where SequenceId = ? ", new String[] { userid });
		while (cursor.moveToNext()) {
			value = cursor.getString(0);
		}
		cursor.close();
		return value;
	}

	/**
	 * Fixed to chat type "0" and shown messages only. An unknown msgid gives 0.
	 */
	public static int countMessagesBefore(String userid, String msgid) {
		int count = 0;
		SQLiteDatabase db = ImDatabaseHelper.getInstance().getWritableDatabase();
		Cursor cursor = db.rawQuery("select count(1) from im_imessage where (Sender_UserId = ? or Receiver_UserId = ?) and IsShow = ? and ChatType = ? and Id<" + "(select Id from im_imessage where MsgId=?)", new String[] { userid, userid, "1", "0", msgid });
		if (cursor.moveToNext()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}

	/**
	 * Returns "" when no user has this UserGuid.
	 */
	public static String getSequenceId(String guid) {
		SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
		Cursor cursor = db.rawQuery("select SequenceId from MOA_User where UserGuid = ?", new String[] { guid });
		String ret = "";
		if (cursor.moveToNext()) {
			ret = cursor.getString(0);
		}
		cursor.close();
		return ret;
	}

	public static synchronized void markAllRead() {
		ImDatabaseHelper.getInstance().getWritableDatabase().execSQL("update im_imessage set IsShow='1' where IsShow='0'", new Object[] {});
	}

	public static int deleteAllGroups() {
		ImDatabaseHelper.getInstance().getWritableDatabase().execSQL("delete from im_groups");
		return 1;
	}

	public static int countMessages(String userid, String chatType) {
		int count = 0;
		SQLiteDatabase db = ImDatabaseHelper.getInstance().getWritableDatabase();
		Cursor cursor = db.rawQuery("select count(1) from im_imessage where (Sender_UserId = ? or Receiver_UserId = ?) and IsShow = ? and ChatType= ? ", new String[] { userid, userid, "1", chatType });
		if (cursor.moveToNext()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}

	/**
	 * Matches only an empty-string FileState. Rows whose FileState is NULL are not returned,
	 * because = never matches NULL.
	 */
	public static List<Integer> getIdsWithoutFile(String msgid) {
		List<Integer> ids = new ArrayList<Integer>();
		SQLiteDatabase db = ImDatabaseHelper.getInstance().getWritableDatabase();
		Cursor cursor = db.rawQuery("select Id from im_imessage where MsgId=? and FileState=? ", new String[] { msgid, "" });
		while (cursor.moveToNext()) {
			ids.add(cursor.getInt(0));
		}
		cursor.close();
		return ids;
	}

	public static List<IMGroupInfoModel> getGroupsByType(String type) {
		SQLiteDatabase db = ImDatabaseHelper.getInstance().getWritableDatabase();
		List<IMGroupInfoModel> ret = new ArrayList<IMGroupInfoModel>();
		Cursor cursor = db.rawQuery("select GroupId,GroupName,Type from im_groups where Type=?", new String[] { type });
		while (cursor.moveToNext()) {
			IMGroupInfoModel grp = new IMGroupInfoModel();
			grp.groupid = cursor.getString(0);
			grp.groupname = cursor.getString(1);
			grp.type = cursor.getString(2);
			ret.add(grp);
		}
		cursor.close();
		return ret;
	}

	public static boolean hasGroup(String groupid, String type) {
		boolean contain = false;
		SQLiteDatabase db = ImDatabaseHelper.getInstance().getWritableDatabase();
		Cursor cursor = db.rawQuery("select count(*) from im_groups where GroupId=? and Type=?", new String[] { groupid, type });
		int count = 0;
		while (cursor.moveToNext()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		if (count > 0) {
			contain = true;
		}
		return contain;
	}

	/**
	 * An empty groupid returns an empty list without a query.
	 */
	public static List<IMGroupMemberModel> getGroupMembers(String groupid, String type) {
		List<IMGroupMemberModel> mems = new ArrayList<IMGroupMemberModel>();
		if (!TextUtils.isEmpty(groupid)) {
			SQLiteDatabase db = ImDatabaseHelper.getInstance().getWritableDatabase();
			Cursor cursor = db.rawQuery("select MemberId,IsManager,Card_Nname from im_groupmembers where GroupId=? and Type=?", new String[] { groupid, type });
			while (cursor.moveToNext()) {
				IMGroupMemberModel mem = new IMGroupMemberModel();
				mem.groupid = groupid;
				mem.name = cursor.getString(2);
				mem.ismanager = cursor.getString(1);
				mem.memberid = cursor.getString(0);
				mems.add(mem);
			}
			cursor.close();
		}
		return mems;
	}

	/**
	 * Only the first row of the MsgId is read, so a split text message yields just its first
	 * segment's Content. An unknown MsgId gives an empty map.
	 */
	public static Map<String, Object> getMessageFields(String msgid) {
		Map<String, Object> map = new HashMap<String, Object>();
		SQLiteDatabase db = ImDatabaseHelper.getInstance().getWritableDatabase();
		Cursor cursor = db.rawQuery("select Content,IsSend,ChatType,MsgType from im_imessage where MsgId=?", new String[] { msgid });
		if (cursor.moveToNext()) {
			map.put("Content", cursor.getString(0));
			map.put("IsSend", cursor.getString(1));
			map.put("ChatType", cursor.getString(2));
			map.put("MsgType", cursor.getString(3));
		}
		cursor.close();
		return map;
	}

	public static int deleteMessagesByMsgId(String msgid) {
		SQLiteDatabase db = ImDatabaseHelper.getInstance().getWritableDatabase();
		db.execSQL("delete from im_imessage where MsgId=?", new String[] { msgid });
		return 1;
	}

	/**
	 * An empty groupid returns false without a query.
	 */
	public static boolean hasGroupOfType(String groupid, String type) {
		boolean contain = false;
		if (!TextUtils.isEmpty(groupid)) {
			SQLiteDatabase db = ImDatabaseHelper.getInstance().getWritableDatabase();
			Cursor cursor = db.rawQuery("select count(0) from im_groups where GroupId=? and Type=?", new String[] { groupid, type });
			while (cursor.moveToNext()) {
				contain = cursor.getInt(0) > 0;
			}
			cursor.close();
		}
		return contain;
	}

	/**
	 * Returns null when the conversation has no messages. getFriends relies on this to drop empty
	 * entries.
	 */
	public static IMChatMsgModel getLatestMessage(String userid, String type) {
		SQLiteDatabase db = ImDatabaseHelper.getInstance().getWritableDatabase();
		Cursor cursor = null;
		if ("0".equals(type)) {
			cursor = db.rawQuery("select Content,SendTime,MsgType,MsgId,IsShow,Sender_UserId,ChatType,Receiver_UserId from im_imessage where ChatType=? and (Sender_UserId = ? or Receiver_UserId = ?) order by Id desc,SendTime desc limit 1 offset 0", new String[] { type, userid, userid });
		} else {
			cursor = db.rawQuery("select Content,SendTime,MsgType,MsgId,IsShow,Sender_UserId,ChatType,Receiver_UserId from im_imessage where Receiver_UserId = ? and ChatType=? order by Id desc,SendTime desc limit 1 offset 0", new String[] { userid, type });
		}
		IMChatMsgModel message = null;
		if (cursor.moveToNext()) {
			message = new IMChatMsgModel();
			message.content = cursor.getString(0);
			message.sendtime = cursor.getString(1);
			message.msgtype = cursor.getString(2);
			message.msgid = cursor.getString(3);
			message.isshow = cursor.getString(4);
			message.sender_userid = cursor.getString(5);
			message.chattype = cursor.getString(6);
			message.receiver_userid = cursor.getString(7);
		}
		cursor.close();
		return message;
	}

	// 按结束标记把文本拆成多段，每段以标记结尾，最后一段保留剩余内容
	private static List<String> splitContent(String content) {
		List<String> contents = new ArrayList<String>();
		while (ContentAction.hasEndMark(content)) {
			int rpos = content.indexOf(ContentMark.endMark);
			int len = rpos + ContentMark.endMark.length();
			String next = content.substring(len);
			if (ContentAction.hasEndMark(next)) {
				contents.add(content.substring(0, len));
				content = next;
			} else {
				contents.add(content);
				break;
			}
		}
		if (contents.isEmpty()) {
			contents.add(content);
		}
		return contents;
	}

	/**
	 * Updates every segment row of the message but returns only one Id, taken from the first row
	 * the query yields. Returns 0 when the MsgId is unknown.
	 */
	public static synchronized int updateFileState(String msgid, String state) {
		SQLiteDatabase db = ImDatabaseHelper.getInstance().getWritableDatabase();
		db.execSQL("update im_imessage set FileState=? where MsgId=?", new Object[] { state, msgid });
		int rowid = 0;
		Cursor cursor = db.rawQuery("select Id from im_imessage where MsgId=?", new String[] { msgid });
		if (cursor.moveToNext()) {
			rowid = cursor.getInt(0);
		}
		cursor.close();
		return rowid;
	}

	/**
	 * The column follows the same rule as the readers: the sender for chat type "0", the receiver
	 * (group id) for other types.
	 */
	public static synchronized void markMessagesRead(String type, String userid) {
		ImDatabaseHelper.getInstance().getWritableDatabase().execSQL("update im_imessage set IsShow='1' where " + ("0".equals(type) ? "Sender_UserId" : "Receiver_UserId") + "=? and IsShow='0' and ChatType=?", new Object[] { userid, type });
	}

	/**
	 * Returns -1 when no row has this MsgId. A single row is returned regardless of content. With
	 * several segment rows, the first row whose Content contains content wins.
	 */
	public static int findMessageId(String msgid, String content) {
		int ret = -1;
		SQLiteDatabase db = ImDatabaseHelper.getInstance().getWritableDatabase();
		Cursor cursor = db.rawQuery("select Id,Content from im_imessage where MsgId=?", new String[] { msgid });
		if (cursor.getCount() == 1) {
			cursor.moveToNext();
			// cursor.getCount() forces the query to run, so the first moveToNext lands on the
			// single row.
			ret = cursor.getInt(0);
		} else {
			while (cursor.moveToNext()) {
				if (cursor.getString(1).contains(content)) {
					ret = cursor.getInt(0);
					break;
				}
			}
		}
		cursor.close();
		return ret;
	}

	public static synchronized int updateFileStateById(String rowid, String state) {
		if (!TextUtils.isEmpty(rowid)) {
			ImDatabaseHelper.getInstance().getWritableDatabase().execSQL("update im_imessage set FileState=? where Id=?", new Object[] { state, rowid });
		}
		return 1;
	}

	public static synchronized int replaceFileState(String orgstate, String newstate) {
		ImDatabaseHelper.getInstance().getWritableDatabase().execSQL("update im_imessage set FileState=? where FileState=?", new Object[] { newstate, orgstate });
		return 1;
	}

	/**
	 * An empty msgid updates every row whose IsSend is empty or NULL, not a single message.
	 */
	public static synchronized int updateIsSend(String issend, String msgid) {
		SQLiteDatabase db = ImDatabaseHelper.getInstance().getWritableDatabase();
		if (TextUtils.isEmpty(msgid)) {
			db.execSQL("update im_imessage set IsSend=? where IsSend='' or IsSend is null", new Object[] { issend });
		} else {
			db.execSQL("update im_imessage set IsSend=? where MsgId=?", new Object[] { issend, msgid });
		}
		return 1;
	}

	/**
	 * Removing a group also removes its messages and its conversation entry through deleteChat.
	 */
	public static int deleteGroup(String groupid, String type) {
		ImDatabaseHelper.getInstance().getWritableDatabase().execSQL("delete from im_groups where GroupId=? and Type=?", new String[] { groupid, type });
		deleteChat(groupid, type);
		return 1;
	}

	/**
	 * An empty userid clears the whole friend list and marks every message in the table as read.
	 * Otherwise only this friend's received unread messages (IsSend "1") are marked.
	 */
	public static int deleteFriend(String userid, String type) {
		SQLiteDatabase db = ImDatabaseHelper.getInstance().getWritableDatabase();
		if (TextUtils.isEmpty(userid)) {
			db.execSQL("delete from im_friends");
			db.execSQL("update im_imessage set IsShow=? where IsShow=?", new Object[] { "1", "0" });
		} else {
			db.execSQL("delete from im_friends where UserId=? and UserType=?", new String[] { userid, type });
			db.execSQL("update im_imessage set IsShow=? where IsShow=? and IsSend=? and ChatType=? and (Sender_UserId=? or Receiver_UserId=?)", new Object[] { "1", "0", "1", type, userid, userid });
		}
		return 1;
	}

	/**
	 * Clears both the stored messages and the conversation entry for this peer or group, in that
	 * order.
	 */
	public static int deleteChat(String userid, String type) {
		SQLiteDatabase db = ImDatabaseHelper.getInstance().getWritableDatabase();
		db.execSQL("delete from im_imessage where ChatType=? and (Sender_UserId=? or Receiver_UserId=?)", new String[] { type, userid, userid });
		db.execSQL("delete from im_friends where UserId=? and UserType=?", new String[] { userid, type });
		return 1;
	}
}
