/*
 * Static helpers shared by CRM web-service calls: the SOAP namespace and endpoint, the request
 * token taken from RequestHelper, a success check on response text, and a plain spinner adapter.
 */
package com.quaralia.cmp.crm.service;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.quaralia.frame.core.text.TextUtil;
import com.quaralia.mobileoa.action.RequestHelper;

/**
 * CRM服务所需工具方法
 */
public class CrmServiceHelper {

	public static String getNamespace() {
		return "http://tempuri.org/";
	}

	/**
	 * 取得crm的服务地址
	 */
	public static String getServiceUrl() {
		return "https://oa.crm-host.example/WebServiceManage/CRMWeb.asmx";
	}

	/**
	 * 取得调用服务的令牌
	 */
	public static String getToken() {
		return RequestHelper.getToken();
	}

	/**
	 * 是否返回成功
	 */
	public static boolean isSuccessResponse(String result) {
		// Takes the ReturnInfo element, then its Status tag, and accepts "true" in any letter
		// case; a null response always counts as failure.
		if (result != null) {
			String returnInfo = TextUtil.extractTagWithTags(result, "ReturnInfo");
			String status = TextUtil.extractTag(returnInfo, "Status");
			return status.toLowerCase().equals("true");
		}
		return false;
	}

	/**
	 * 取得下拉适配器
	 */
	public static ArrayAdapter<String> createSpinnerAdapter(Context context) {
		// Returns an empty adapter using the platform spinner layouts; callers add the items.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		return adapter;
	}

}
