/*
 * Starts the network tasks behind the common list and detail screens and turns their JSON replies
 * into models or view content. The activity that builds the action is stored as a Context and cast
 * to TaskCallback.RefreshListener, so it receives each task result in its refresh method. From
 * there it calls the static getInfoList or getInfoDetail. Both helpers expect a Gson JsonObject
 * whose UserArea object holds the payload.
 */
package com.quaralia.ztb.common.action;

import android.content.Context;
import android.webkit.WebView;
import android.widget.TextView;

import com.quaralia.frame.core.task.TaskCallback;
import com.quaralia.ztb.common.actys.ZTB_Common_DetailActivity;
import com.quaralia.ztb.common.actys.ZTB_Common_ListActivity;
import com.quaralia.ztb.common.model.ZTBCommonListModel;
import com.quaralia.ztb.common.task.MSG_GetDetail_Task;
import com.quaralia.ztb.common.task.MSG_GetList_Task;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ZTB_Common_Action {
	Context con;

	/**
	 * Both constructors take activities that implement TaskCallback.RefreshListener, which the
	 * casts in the task methods rely on.
	 */
	public ZTB_Common_Action(ZTB_Common_DetailActivity con) {
		this.con = con;
	}

	public ZTB_Common_Action(ZTB_Common_ListActivity con) {
		this.con = con;
	}

	/**
	 * 列表页面task
	 * 
	 * @param taskId
	 * @param currentPageIndex
	 * @param useType
	 * @param keyWord
	 */
	public void getInfoListTask(int taskId, int currentPageIndex, String useType, String keyWord) {
		MSG_GetList_Task task = new MSG_GetList_Task(taskId, (TaskCallback.RefreshListener) con);
		// The task takes the page number as text, so 2 becomes "2".
		task.currentPageIndex = "" + currentPageIndex;
		task.useType = useType;
		task.keyWord = keyWord;
		task.start();
	}

	/**
	 * 详情页面task
	 * 
	 * @param taskId
	 * @param infoGuid
	 * @param useType
	 */
	public void getInfoDetailTask(int taskId, String infoGuid, String useType) {
		MSG_GetDetail_Task task = new MSG_GetDetail_Task(taskId, (TaskCallback.RefreshListener) con);
		task.infoGuid = infoGuid;
		task.useType = useType;
		task.start();
	}

	/**
	 * 将列表数据转化为实体list
	 * 
	 * @param response
	 * @return 实体list，解析失败时为空list
	 */
	public static List<ZTBCommonListModel> getInfoList(Object response) {
		List<ZTBCommonListModel> list = new ArrayList<ZTBCommonListModel>();
		JsonArray jsonArray;
		try {
			JsonObject element = (JsonObject) response;
			JsonObject userArea = element.getAsJsonObject("UserArea");
			// A missing InfoList gives null and leaves the list empty. A missing UserArea or a
			// response that is not a JsonObject throws, and that also returns the empty list.
			jsonArray = userArea.getAsJsonArray("InfoList");
			if (jsonArray != null) {
				Gson gson = new Gson();
				list = gson.fromJson(jsonArray, new TypeToken<List<ZTBCommonListModel>>() {
				}.getType());
			}

		} catch (Exception e) {
			e.printStackTrace();
			return list;
		}

		return list;
	}

	/**
	 * 将详情数据给WebView
	 * 
	 * @param response
	 * @param title
	 * @param title2
	 * @param wv
	 */
	public static void getInfoDetail(Object response, TextView title, TextView title2, WebView wv) {
		JsonObject userArea;
		try {
			JsonObject element = (JsonObject) response;
			userArea = element.getAsJsonObject("UserArea");
			// All three values are read before any view changes, so a missing field throws and
			// leaves both titles and the WebView untouched.
			String t = userArea.get("Title").getAsString();
			String t2 = userArea.get("Title1").getAsString();
			String content = userArea.get("Content").getAsString();
			title.setText(t);
			title2.setText(t2);
			// With a null base URL, the HTML from Content is rendered directly in the WebView.
			wv.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
