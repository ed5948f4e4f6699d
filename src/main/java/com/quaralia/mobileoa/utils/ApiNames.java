/*
 * Keeps one process-wide list of remote interface names. The static block fills it once, when the
 * class is first loaded, and other code reads it through the public field.
 */
package com.quaralia.mobileoa.utils;

import java.util.ArrayList;

public class ApiNames {

	/**
	 * Public, static and mutable, so any caller can change it; the list keeps insertion order and
	 * does not reject duplicates.
	 */
	public static ArrayList<String> apiNames = new ArrayList<String>();

	static {
		// Runs during class initialization, so every entry is present before any code can read
		// apiNames.
		apiNames.add("Address_GetAllOUList_V6");
		apiNames.add("Address_GetAllUserList_V6");
		apiNames.add("UserLogin_V6");
		apiNames.add("Handle_DealWaitHandle_V6");
		apiNames.add("Handle_GetWaitHandleDetail_Done_V6");
		apiNames.add("Handle_GetHandleList_YiBan_V6");
		apiNames.add("Handle_GetUnHandleList_V6");
		apiNames.add("Handle_GetWaitHandleDetail_V6");
		apiNames.add("Frame_MyAddressBookList_V6");
		apiNames.add("Frame_MyAddressGroupList_V6");
		apiNames.add("OnlineMessage_GetSysAlertMessageList_V6");
		apiNames.add("OnlineMessage_GetSysAlertNum_V6");
		apiNames.add("OnlineMessage_NoRemind_V6");
		apiNames.add("Opinion_GetComm_V6");
		apiNames.add("Opinion_GetUserOpinion_V6");
		apiNames.add("User_GetInfo_V6");
		apiNames.add("PersonalPasswod_Edit_V6");
		apiNames.add("PersonalMobile_Edit_V6");
		apiNames.add("PersonalTelephoneOffice_Edit_V6");
		apiNames.add("PersonalTelephoneHome_Edit_V6");
		apiNames.add("PersonalEmail_Edit_V6");
		apiNames.add("Personal_GetDetail_V6");
		apiNames.add("PersonalPhoto_Edit_V6");
	}
}
