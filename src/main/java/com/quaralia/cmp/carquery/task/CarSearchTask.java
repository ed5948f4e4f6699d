/*
 * Runs the named request "User_SearchCar_V6" in the background, sending the keyword as the KeyWord
 * parameter, and returns its response as the task result.
 */
package com.quaralia.cmp.carquery.task;

import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.mobileoa.action.RequestHelper;
import com.google.gson.JsonObject;

public class CarSearchTask extends BackgroundTask {

	public String keyword;

	@Override
	public Object doInBackground() {
        JsonObject params = new JsonObject();
        params.addProperty("KeyWord", keyword);
        return RequestHelper.requestByName(params, "User_SearchCar_V6");
	}
}
