package com.quaralia.frame.core.security;

import com.quaralia.frame.core.crypto.Md5Util;

/**
 * 生成接口校验串(ValidateData)
 */
public class EncryptUtil {

    public static String encrypt(String appId, String key) {
        return Md5Util.md5(appId + key);
    }
}
