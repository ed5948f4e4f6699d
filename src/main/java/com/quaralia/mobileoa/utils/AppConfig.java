/*
 * Supplies app-wide settings as static methods. Some return fixed values for platform, version and
 * default server addresses. Others read ConfigStore, and a saved non-empty value there replaces
 * the built-in default. Several addresses build on one another: getWsdlUrl and getModuleUpdateUrl
 * both start from getPlatformAddress, which falls back to getPlatformUrl. getImTabIndex searches
 * the main tab bar's models to find the chat tab.
 */
package com.quaralia.mobileoa.utils;

import com.quaralia.easeim.frgs.Ease_ChatHistoryFragment;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.controls.tab.TabModel;
import com.quaralia.frame.core.ui.DeviceUtil;
import com.quaralia.mobileim.frgs.IMChatFragment;
import com.quaralia.mobileoa.frgs.FrmMainTabbarFragment;

public class AppConfig {

	/**
	 * 平台类型
	 */
	public static int getPlatformType() {
		return 1;
	}

	/**
	 * 全写Tag
	 */
	public static String getFullWriteTag() {
		return new StringBuffer().append("fullwrite;").toString();
	}

	/**
	 * 版本标识
	 */
	public static String getVersionFlag() {
		return "1";
	}

	/**
	 * 在线接口地址
	 */
	public static String getOnlineApiUrl() {
		return "http://203.0.113.10:8033/api/ZB/";
	}

	/**
	 * 获取当前完整版本号
	 */
	public static String getAppVersionName() {
		return DeviceUtil.getVersionName(AppUtil.getApplicationContext());
	}

	/**
	 * 获取当前app设备的信息
	 * 
	 * @return String 设备信息
	 */
	public static String getDeviceInfo() {

		String platform = "android";
		String deviceName = DeviceUtil.getDeviceName(AppUtil.getApplicationContext());

		// Builds platform, "_Phone_" and device name, then manufacturer, model and SDK level in
		// parentheses. For example, name X, manufacturer M, model P and SDK 30 give
		// "android_Phone_X(M_P_30)".
		return String.format("%s%s%s(%s_%s_%s)", platform, "_Phone_", deviceName, android.os.Build.MANUFACTURER,
				android.os.Build.MODEL, android.os.Build.VERSION.SDK_INT);
	}

	/**
	 * 手机移动办公服务接口地址
	 */
	public static String getPhoneServiceUrl() {
		return "http://www.service.example:8001/PhoneService";
	}

	/**
	 * V6移动平台接口地址
	 */
	public static String getPlatformUrl() {
		return "http://203.0.113.10:8090/MobilePlatform6";
	}

	// V6对应的模块标识
	public static String getModuleCode() {
		return "6002";
	}

	// V6移动平台接口
	public static String getWsdlUrl() {
		// Appends the path with no separator check, so the stored platform address needs no
		// trailing slash to get a single "/".
		return String.format("%s%s", getPlatformAddress(), "/services/MobileOaManageNew?wsdl");
	}

	public static String getPlatformAddress() {
		String platformUrl = ConfigStore.getValue("MOAConfigKeys_SAVED_PLATFORM_ADDRESS");
		// Only an empty saved value falls back to the built-in platform URL; any other stored
		// string is returned unchanged.
		if (platformUrl.equals("")) {
			return getPlatformUrl();
		} else {
			return platformUrl;
		}
	}

	public static String getUserGuid() {
		return ConfigStore.getValue("MOAConfigKeys_UserGuid");
	}

	public static String getOuGuid() {
		return ConfigStore.getValue("MOAConfigKeys_OuGuid");
	}

	public static String getLoginId() {
		return ConfigStore.getValue("MOAConfigKeys_LoginId");
	}

	public static String getPassword() {
		return ConfigStore.getValue("MOAConfigKeys_Psw");
	}

	public static String getDisplayName() {
		return ConfigStore.getValue("MOAConfigKeys_DisplayName");
	}

	public static boolean isOfflineMode() {
		return false;
	}

	public static boolean isDebugMode() {
		return false;
	}

	// 测试环境接口(/rest/...)
	public static boolean isTestMode() {
		return false;
	}

	// 是否使用自定义接口地址
	public static boolean useCustomInterfaceAddress() {
		return true;
	}

	public static String getInterfaceServiceUrl() {
		return "http://203.0.113.10:8006/OATPFrameWebService";
	}

	public static String getInterfaceAddress() {
		String link = "";

		// Because useCustomInterfaceAddress returns true, a non-empty saved address wins;
		// otherwise the default service URL is used.
		if (useCustomInterfaceAddress()) {
			link = ConfigStore.getValue("MOAConfigKeys_Interface_Address");
			if (link.length() == 0) {
				// 获取默认地址
				link = getInterfaceServiceUrl();
			}
		} else {
			// 获取默认地址
			link = getInterfaceServiceUrl();
		}

		return link;
	}

	public static String getOaServerUrl() {
		return "http://203.0.113.10:8033";
	}

	// 签字版配置
	public static boolean isSignWriteEnabled() {
		// Signature writing counts as enabled only when the saved value is exactly "1"; an empty
		// or any other value means disabled.
		return ConfigStore.getValue("MOAConfigKeys_WriteSign").equals("1");
	}

	public static String getSystemType() {
		return "2";
	}

	public static String getMqttServerUri() {
		return "tcp://192.168.202.56:1883";
	}

	public static String getMqttUri() {
		String usedUrl = ConfigStore.getValue("MOAConfigKeys_MQTT_URI");

		// Uses the same rule as the other addresses: an empty saved URI falls back to the built-in
		// broker address.
		if (usedUrl.length() == 0) {
			usedUrl = getMqttServerUri();
		}
		return usedUrl;
	}

	public static String getTestUserName() {
		return "androidtest001";
	}

	public static int getChatType() {
		return 2;
	}

	/**
	 * Returns -1 when the chat type is not positive or no tab matches. Type 1 looks for an
	 * IMChatFragment and type 2 for an Ease_ChatHistoryFragment. The first matching index wins, so
	 * with getChatType returning 2 it finds the first chat-history tab.
	 */
	public static int getImTabIndex() {
		int index = -1;
		int chatType = getChatType();

		if (chatType > 0) {
			for (int i = 0; i < FrmMainTabbarFragment.tabModels.length; i++) {
				TabModel tempModel = FrmMainTabbarFragment.tabModels[i];
				// && binds tighter than ||, so each chat type is tested only against its own
				// fragment class.
				if ((chatType == 1 && tempModel.fragment instanceof IMChatFragment)
						|| chatType == 2 && tempModel.fragment instanceof Ease_ChatHistoryFragment) {
					index = i;
					break;
				}
			}
		}

		return index;
	}

	public static String getAppStandardKey() {
		return "moa_app_standard_v6";
	}

	/**
	 * With no saved platform address, this yields the default platform URL plus
	 * "/mobileconfig/moduleupdatefile/moa_app_standard_v6/androidphone.xml".
	 */
	public static String getModuleUpdateUrl() {
		// 升级的地址
		return String.format("%s%s%s%s", getPlatformAddress(), "/mobileconfig/moduleupdatefile/", getAppStandardKey() + "/","androidphone.xml" );
	}
}
