/*
 * Fetches the common-app list from CommonAppCache.getCommonAppUrl() on a background task and
 * returns it parsed as MOACommonAppModel objects.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.net.HttpUtil;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.frame.core.xml.XmlUtil;
import com.quaralia.mobileoa.action.CommonAppCache;
import com.quaralia.mobileoa.model.MOACommonAppModel;

/**
 * 获取常用应用列表
 */
public class CommonAppRequest extends BackgroundTask
{
    @Override
    public Object doInBackground()
    {
		String responseString = HttpUtil.fetch(CommonAppCache.getCommonAppUrl());
		// A failed fetch returns null without any parsing.
		if (responseString == null) {
			return null;
		}
		return XmlUtil.parseXmlListSafe(responseString, MOACommonAppModel.class);
    }

}
