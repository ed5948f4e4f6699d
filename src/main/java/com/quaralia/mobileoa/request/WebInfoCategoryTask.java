/*
 * Returns web info categories either from the local cache alone or, when fromLocal is false, by
 * requesting WebInfo_GetCateGoryTree_V6, caching the reply via WebInfoAction.cacheCategoryTree and
 * then reading the list back by cacheKey. The result is a category list, the raw JSON reply when
 * the list cannot be read back, or null when the request returns null.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.task.TaskCallback;
import com.quaralia.mobileoa.action.RequestHelper;
import com.quaralia.mobileoa.action.WebInfoAction;
import com.quaralia.mobileoa.model.MOAWebInfoCateGoryModel;
import com.google.gson.JsonObject;

import java.util.List;

public class WebInfoCategoryTask extends TaskCallback {

	/**
	 * 是否只读取本地数据
	 */
	public  boolean fromLocal = true;

	/**
	 * 缓存的key
	 */
	public String cacheKey = "";

	public WebInfoCategoryTask(int taskId, Listener callback) {
		super(taskId, callback);
	}

	@Override
	public Object execute() {

		// fromLocal defaults to true, so a task whose field is never changed never makes a network
		// request.
		if (fromLocal) {
			return WebInfoAction.loadCategoryList(cacheKey);
		}

		JsonObject data = new JsonObject();
		// UserGuid
		data.addProperty("UserGuid", ConfigStore.getString("MOAConfigKeys_UserGuid"));

		// request
		JsonObject jResult = RequestHelper.requestByName(data, "WebInfo_GetCateGoryTree_V6");

		// A null reply returns early, so the existing cache is left untouched.
		if (jResult == null) {
			return null;
		}

		// cache
		WebInfoAction.cacheCategoryTree(jResult);

		// The list is read back from the cache just written rather than built from jResult
		// directly, so cacheKey picks which cached list is returned.
		List<MOAWebInfoCateGoryModel> lst = WebInfoAction.loadCategoryList(cacheKey);

		// 读取失败时返回接口原始结果
		if (lst == null) {
			// The return type varies: callers can get a List or a JsonObject from the same task.
			return jResult;
		}

		return lst;
	}

}
