/*
 * Uploads a new profile picture, then purges the current user's photo from Universal Image
 * Loader's memory and disk caches. The server's JsonObject response is returned once the purge is
 * done.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.task.TaskCallback;
import com.quaralia.mobileoa.action.RequestHelper;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 上传图片
 * 
 * 
 */
public class PersonalPhotoUploadRequest extends TaskCallback
{
	public String picContentType;
	public String picContent;

	public PersonalPhotoUploadRequest(int tag, ResultListener listener)
	{
		super(tag, listener);
	}

	@Override
	public Object execute()
	{
		JsonObject bodyParams = new JsonObject();
		bodyParams.addProperty("UserGuid", ConfigStore.getValue("MOAConfigKeys_UserGuid"));
		bodyParams.addProperty("picContentType", picContentType);
		bodyParams.addProperty("picContent", picContent);

		// The response is held so that the cache purge below runs before it is returned. The purge
		// runs whatever the response says.
		JsonObject result = RequestHelper.requestByName(bodyParams, "PersonalPhoto_Edit_V6");
		
		// 清除imageloader图片缓存
		ImageLoader instance = ImageLoader.getInstance();
		String userPhotoUrl = RequestHelper.getCurrentUserPhotoUrl();
		// Memory keys are matched with contains rather than equals, so every cached key that
		// includes the photo URL has its bitmap recycled. The disk entry for that URL is then
		// deleted and removed.
		for (String memoryURI : instance.getMemoryCache().keys())
		{
			if (memoryURI.contains(userPhotoUrl))
			{
				instance.getMemoryCache().get(memoryURI).recycle();
			}
		}
		instance.getDiskCache().get(userPhotoUrl).delete();
		instance.getDiskCache().remove(userPhotoUrl);

		return result;
	}
}
