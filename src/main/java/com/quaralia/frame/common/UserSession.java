/*
 * Writes the logged-in user's profile fields into ConfigStore under MOAConfigKeys_ names and marks
 * the session as logged in. clear hands removal to RequestHelper.
 */
package com.quaralia.frame.common;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.crypto.Md5Util;
import com.quaralia.frame.task.bean.LoginUser;
import com.quaralia.mobileoa.action.RequestHelper;

/**
 * 登录信息的保存与清除
 */
public class UserSession {

    public static void save(LoginUser user) {
        ConfigStore.setValue("MOAConfigKeys_UserGuid", user.UserGuid);
        ConfigStore.setValue("MOAConfigKeys_SequenceId", user.SequenceId);
        ConfigStore.setValue("MOAConfigKeys_DisplayName", user.DisplayName);
        ConfigStore.setValue("MOAConfigKeys_OuGuid", user.OUGuid);
        ConfigStore.setValue("MOAConfigKeys_OUName", user.OUName);
        ConfigStore.setValue("MOAConfigKeys_OAVersion", user.OAVersion);
        ConfigStore.setValue("MOAConfigKeys_PhotoUrl", user.PhotoUrl);
        ConfigStore.setValue("MOAConfigKeys_LoginId", user.userName);
        // The MD5 hash of the password is stored, not the typed text.
        ConfigStore.setValue("MOAConfigKeys_Psw", Md5Util.md5(user.password));
        // Written last, and each setValue commits before returning, so the login flag appears only
        // after every other value is stored.
        ConfigStore.setValue("MOAConfigKeys_ISLogin", "1");
    }

    public static void clear() {
        RequestHelper.clearLoginInfo();
    }
}
