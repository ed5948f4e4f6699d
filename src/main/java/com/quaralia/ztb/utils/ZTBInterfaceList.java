/*
 * Fills a shared list of request names once, when the class loads; three of them are the names the
 * kbqk tasks send.
 */
package com.quaralia.ztb.utils;

import java.util.ArrayList;

/**
 * 走招投标在线接口的方法名
 */
public class ZTBInterfaceList {

	public static ArrayList<String> ztbIntefaceArray = new ArrayList<String>();

	static {
		ztbIntefaceArray.add("Msg_GetZBList");
		ztbIntefaceArray.add("Msg_GetZBDetail");
		ztbIntefaceArray.add("Msg_GetZBMiddleList");
		ztbIntefaceArray.add("GetDWDetail");
		ztbIntefaceArray.add("ZBGetOutDllClick");
	}
}
