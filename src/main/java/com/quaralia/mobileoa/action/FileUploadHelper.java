package com.quaralia.mobileoa.action;

import com.quaralia.frame.core.net.HttpUtil;

import java.io.IOException;

/**
 * 按地址重新关联已上传的附件(不带文件)
 */
public class FileUploadHelper {

    public static String uploadByUrl(String requestUrl) throws IOException {
        return HttpUtil.send(requestUrl, "application/octet-stream", null, new byte[0]);
    }
}
