/*
 * Uploads every file in attachList as its own multipart POST to the UpdateAttachFile_V6 URL and
 * returns a Boolean for the whole batch. attachType picks the query string: DBMail, PDF and
 * NetHardDisk share one six-slot template with attach guid, encoded name, clientGuid, token, type
 * and user guid, while ZWWord sends only clientGuid as MessageItemGuid, the type and the user
 * guid. Each response must carry Code "1" in both ReturnInfo and BusinessInfo; the first IO error
 * or other code stops the loop with false, leaving earlier files already sent. Any other
 * attachType uploads nothing and yields true.
 */
package com.quaralia.mobileoa.request;


import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.net.HttpUtil;
import com.quaralia.frame.core.task.TaskCallback;
import com.quaralia.mobileoa.action.RequestHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AttachUploadTask extends TaskCallback {

	/**
	 * 客户端Guid
	 */
	public String clientGuid = "";
	/**
	 * 附件列表
	 */
	public List<HashMap<String, Object>> attachList;
	/**
	 * 附件类型：ZWWord,DBMail,NetHardDisk,PDF
	 */
	public String attachType = "";

	public AttachUploadTask(int taskId, Listener callback) {
		super(taskId, callback);
	}

	@Override
	public Object execute() {

		// The user guid and token are read once before branching; the PDF branch calls
		// RequestHelper.getToken again per file instead of using this value.
		String userGuid = ConfigStore.getString("MOAConfigKeys_UserGuid");
		String token = RequestHelper.getToken();

		// attachType is compared via equals on the literal, so a null or unknown type matches no
		// branch and falls through to return true with no upload.
		if ("DBMail".equals(attachType)) {

			// String.format fills the six %s slots in order; e.g. no attachGuid and name "a b.doc"
			// give AttachGuid=&AttachName=a+b.doc, since URLEncoder turns a space into a plus.
			String url = RequestHelper.getRequestUrl("UpdateAttachFile_V6")
					+ "?AttachGuid=%s&AttachName=%s&ClientGuid=%s&ValidateData=%s&type=%s&userguid=%s";

			// attachList must be non-null, and every map must hold "path" and "name", because
			// toString on a missing entry throws; "attachGuid" is optional and becomes "" when
			// absent.
			for (HashMap<String, Object> map : attachList) {

				String filePath = map.get("path").toString();
				String attachGuid = "";
				if (map.get("attachGuid") != null) {
					attachGuid = map.get("attachGuid").toString();
				}
				String requestUrl = String.format(url, attachGuid, URLEncoder.encode(map.get("name").toString()), clientGuid,
						token, attachType,userGuid);

				// postMultipart takes a list, but only one file is put in it, so there is exactly
				// one request per attachment.
				List<File> files = new ArrayList<File>();
				files.add(new File(filePath));

				String result = null;
				try {
					// The form-field map is empty because all metadata travels in the query
					// string.
					result = HttpUtil.postMultipart(requestUrl, new HashMap<String, String>(), files);
				} catch (IOException e) {
					e.printStackTrace();
					// Failing here abandons the remaining files without undoing earlier uploads.
					return false;
				}

				JsonParser parser = new JsonParser();
				// The reply must parse to a JSON object with ReturnInfo and BusinessInfo objects,
				// each holding a Code member.
				JsonObject jResult = parser.parse(result).getAsJsonObject();

				JsonObject jReturnInfo = jResult.get("ReturnInfo").getAsJsonObject();
				// Both levels are checked: ReturnInfo Code must be "1" first, then BusinessInfo
				// Code must also be "1" for the file to count as uploaded.
				if (!jReturnInfo.get("Code").getAsString().equals("1")) {
					return false;
				}

				JsonObject jBusinessInfo = jResult.getAsJsonObject("BusinessInfo");
				if (!jBusinessInfo.getAsJsonObject().get("Code").getAsString().equals("1")) {
					return false;
				}

			}

		} else if ("PDF".equals(attachType)) {
			String url = RequestHelper.getRequestUrl("UpdateAttachFile_V6")
					+ "?AttachGuid=%s&AttachName=%s&ClientGuid=%s&ValidateData=%s&type=%s&userguid=%s";
			for (HashMap<String, Object> map : attachList) {

				String filePath = map.get("path").toString();
				// Same optional-guid rule as the DBMail branch, written as a conditional
				// expression.
				String attachGuid = map.get("attachGuid") == null ? "" : map.get("attachGuid").toString();
				String requestUrl = String.format(url, attachGuid, URLEncoder.encode(map.get("name").toString()), clientGuid, RequestHelper.getToken(), attachType,userGuid);

				List<File> files = new ArrayList<File>();
				files.add(new File(filePath));
				String result = "";
				try {
					result = HttpUtil.postMultipart(requestUrl, new HashMap<String, String>(), files);
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}

				JsonParser parser = new JsonParser();
				JsonObject jResult = parser.parse(result).getAsJsonObject();

				JsonObject jReturnInfo = jResult.get("ReturnInfo").getAsJsonObject();
				if (!jReturnInfo.get("Code").getAsString().equals("1")) {
					return false;
				}
				JsonObject jBusinessInfo = jResult.getAsJsonObject("BusinessInfo");

				if (!jBusinessInfo.getAsJsonObject().get("Code").getAsString().equals("1")) {
					return false;
				}
			}

		} else if ("ZWWord".equals(attachType)) {

			// This template has only three slots, so clientGuid must hold the message item guid
			// for this type and the file name is not sent in the query.
			String url = RequestHelper.getRequestUrl("UpdateAttachFile_V6")
					+ "?MessageItemGuid=%s&type=%s&UserGuid=%s";
			for (HashMap<String, Object> map : attachList) {

				String filePath = map.get("path").toString();
				String attachGuid = map.get("name").toString();
				// The URL is the same for every file in this loop; only the posted file differs.
				String requestUrl = String.format(url, clientGuid, attachType,userGuid);

				List<File> files = new ArrayList<File>();
				files.add(new File(filePath));
				String result = "";
				try {
					result = HttpUtil.postMultipart(requestUrl, new HashMap<String, String>(), files);
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}

				JsonParser parser = new JsonParser();
				JsonObject jResult = parser.parse(result).getAsJsonObject();

				JsonObject jReturnInfo = jResult.get("ReturnInfo").getAsJsonObject();
				if (!jReturnInfo.get("Code").getAsString().equals("1")) {
					return false;
				}
				JsonObject jBusinessInfo = jResult.getAsJsonObject("BusinessInfo");

				if (!jBusinessInfo.getAsJsonObject().get("Code").getAsString().equals("1")) {
					return false;
				}
			}

		} else if ("NetHardDisk".equals(attachType)) {

			// Same template and slot order as DBMail; the token used is the one read before
			// branching.
			String url = RequestHelper.getRequestUrl("UpdateAttachFile_V6")
					+ "?AttachGuid=%s&AttachName=%s&ClientGuid=%s&ValidateData=%s&type=%s&userguid=%s";
			for (HashMap<String, Object> map : attachList) {

				String attachGuid = "";
				if (map.get("attachGuid") != null) {
					attachGuid = map.get("attachGuid").toString();
				}
				String filePath = map.get("path").toString();
				String name = map.get("name").toString();
				String requestUrl = String.format(url, attachGuid, URLEncoder.encode(name), clientGuid, token,
						attachType,userGuid);

				List<File> files = new ArrayList<File>();
				files.add(new File(filePath));
				String result = "";
				try {
					result = HttpUtil.postMultipart(requestUrl, new HashMap<String, String>(), files);
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}

				JsonParser parser = new JsonParser();

				JsonObject jResult = parser.parse(result).getAsJsonObject();

				JsonObject jReturnInfo = jResult.get("ReturnInfo").getAsJsonObject();
				if (!jReturnInfo.get("Code").getAsString().equals("1")) {
					return false;
				}
				JsonObject jBusinessInfo = jResult.getAsJsonObject("BusinessInfo");

				if (!jBusinessInfo.getAsJsonObject().get("Code").getAsString().equals("1")) {
					return false;
				}
			}
		}

		// Reached when every upload passed both code checks, when attachList is empty, or when
		// attachType matched no branch.
		return true;
	}
}
