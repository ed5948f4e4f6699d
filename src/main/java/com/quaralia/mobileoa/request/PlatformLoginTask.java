/*
 * Runs the login in the background and returns the login response or null. When AppConfig reports
 * a custom interface address, checkLogin first calls a SOAP checkLoginInfo service, stores the
 * handwriting flag, MQTT server and business service URL it returns in ConfigStore, then calls
 * userLogin; otherwise userLogin runs alone. A failed SOAP status becomes a locally built error
 * result, and an empty SOAP body or a null user login result gives null.
 */
package com.quaralia.mobileoa.request;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.crypto.Md5Util;
import com.quaralia.frame.core.net.SoapRequest;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.frame.core.text.TextUtil;
import com.quaralia.mobileoa.action.RequestHelper;
import com.quaralia.mobileoa.model.MOAPlatformLoginModel;
import com.quaralia.mobileoa.utils.AppConfig;
import com.google.gson.JsonObject;

public class PlatformLoginTask extends BackgroundTask {

	/**
	 * 用户名
	 */
	public String loginId;
	/**
	 * 密码
	 */
	public String password;

	/**
	 * The choice is made per run from AppConfig, so changing that setting between runs switches
	 * the path.
	 */
	@Override
	public Object doInBackground() {

		if (AppConfig.useCustomInterfaceAddress()) {
			return checkLogin();
		}

		return userLogin();
	}

	/**
	 * Builds a result with ReturnInfo Code "1" and an empty Description, and BusinessInfo Code "0"
	 * with the given description, so only the business level reports the failure.
	 */
	private JsonObject buildErrorResult(String description) {
		JsonObject jResult = new JsonObject();
		JsonObject jReturnInfo = new JsonObject();
		// Code
		jReturnInfo.addProperty("Code", "1");
		// Description
		jReturnInfo.addProperty("Description", "");
		jResult.add("ReturnInfo", jReturnInfo);

		JsonObject jBusinessInfo = new JsonObject();
		// Code
		jBusinessInfo.addProperty("Code", "0");
		// Description
		jBusinessInfo.addProperty("Description", description);
		jResult.add("BusinessInfo", jBusinessInfo);

		return jResult;
	}

	/**
	 * 校验登录（自定义）
	 */
	private Object checkLogin() {

		Object jResult;

		String appVersionName = AppConfig.getAppVersionName();
		String systemType = AppConfig.getSystemType();
		String moduleCode = AppConfig.getModuleCode();
		String appStandardKey = AppConfig.getAppStandardKey();
		String endPointUrl = AppConfig.getWsdlUrl();

		// The endpoint is AppConfig's WSDL URL, and the method and namespace are fixed here.
		SoapRequest request = new SoapRequest(endPointUrl, "checkLoginInfo", "http://server.service.axis2");
		// 设备号
		request.addParameter("IMEI", AppConfig.getDeviceInfo());
		// 登录名
		request.addParameter("LoginId", RequestHelper.isLoggedIn() ? AppConfig.getLoginId() : loginId.trim());
		// MobileBase 版本号
		request.addParameter("MobileVersion", AppConfig.getVersionFlag());
		// 模块编码
		request.addParameter("InterfaceFlag", moduleCode);
		// 应用标识
		request.addParameter("appguid", appStandardKey);
		// 系统类型
		request.addParameter("userType", systemType);
		// 版本号描述
		request.addParameter("VersionName", appVersionName);

		// The SOAP reply is read as text and split with tag extraction rather than parsed as JSON.
		String result = request.send();

		// An empty body tag, e.g. when nothing usable came back, ends the login with null before
		// any setting is stored.
		if (TextUtil.extractTag(result, "EpointDataBody").equals("")) {
			return null;
		}

		MOAPlatformLoginModel model = new MOAPlatformLoginModel();
		// ReturnInfo
		String returnInfo = TextUtil.extractTagWithTags(result, "ReturnInfo");
		model.Status = TextUtil.extractTag(returnInfo, "Status");
		model.Description = TextUtil.extractTag(returnInfo, "Description");

		// Status is compared after lowercasing, so "True" and "TRUE" both count as success; any
		// other value goes to buildErrorResult.
		if (model.Status.toLowerCase().equals("true")) {
			// 登录成功逻辑
			// UserArea
			String userArea = TextUtil.extractTag(result, "UserArea");
			model.BusinessWebServiceUrl = TextUtil.extractTag(userArea, "BusinessWebServiceUrl");
			model.needHandwrite = TextUtil.extractTag(userArea, "needHandwrite");
			model.mqttServer = TextUtil.extractTag(userArea, "mqttServer");

			// 配置签章
			ConfigStore.setString("MOAConfigKeys_WriteSign", model.needHandwrite.toLowerCase().equals("true") ? "1" : "0");
			// 配置MQTT
			ConfigStore.setString("MOAConfigKeys_MQTT_URI", model.mqttServer);
			// 配置自定义访问地址
			ConfigStore.setString("MOAConfigKeys_Interface_Address", model.BusinessWebServiceUrl);

			// 请求用户登录
			Object userResult = userLogin();

			// Settings stored above stay in ConfigStore even when the user login returns null.
			if (userResult == null) {
				return null;
			}

			jResult = userResult;

		} else {
			// 登录失败
			jResult = buildErrorResult(model.Description);
		}

		return jResult;
	}

	/**
	 * 请求用户登录
	 */
	private Object userLogin() {

		// With an existing login the AppConfig password is sent as stored, while a fresh login
		// sends the MD5 of the typed password; loginId is sent as given here, without the trim
		// checkLogin applies.
		JsonObject data = new JsonObject();

		if (RequestHelper.isLoggedIn()) {
			// 登陆id
			data.addProperty("LoginID", AppConfig.getLoginId());
			// 密码
			data.addProperty("Password", AppConfig.getPassword());
		} else {
			// 登陆id
			data.addProperty("LoginID", loginId);
			// 密码
			data.addProperty("Password", Md5Util.md5(password));
		}
		// SoftVersion is a fixed string, not read from AppConfig like the version values in
		// checkLogin.
		data.addProperty("SoftVersion", "6.0.0");

		return RequestHelper.requestByName(data, "UserLogin_V6");
	}

}
