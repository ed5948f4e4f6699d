/*
 * Downloads module configuration from AppConfig.getModuleUpdateUrl(), parses it as an XML list of
 * MOAAppConfigModel and passes it to AppConfigLoader.applyConfigs, returning a boxed Boolean.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.net.HttpUtil;
import com.quaralia.frame.core.task.TaskCallback;
import com.quaralia.frame.core.xml.XmlUtil;
import com.quaralia.mobileoa.action.AppConfigLoader;
import com.quaralia.mobileoa.model.MOAAppConfigModel;
import com.quaralia.mobileoa.utils.AppConfig;

import java.util.List;

public class AppConfigSyncTask extends TaskCallback {

	public AppConfigSyncTask(int tag, ResultListener listener) {
		super(tag, listener);
	}
	
	@Override
	public Object execute() {
		String responseString = HttpUtil.fetch(AppConfig.getModuleUpdateUrl());
		// The task returns false on a null response and again on a null or empty parsed list. Only
		// a non-empty list reaches applyConfigs, and true is returned after it.
		if (responseString == null) {
			return false;
		}
		List<MOAAppConfigModel> configs = XmlUtil.parseXmlListSafe(
				responseString, MOAAppConfigModel.class);
		if (configs == null || configs.size() <= 0) {
			return false;
		}
		AppConfigLoader.applyConfigs(configs);
		
		return true;
	}

}
