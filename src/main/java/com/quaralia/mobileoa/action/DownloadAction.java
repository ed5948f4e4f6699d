package com.quaralia.mobileoa.action;

import android.app.Activity;

import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.download.DownloadCenter;

import java.io.File;

/**
 * 界面发起的下载：文件存到存储目录下按类别(type)分的子目录，结果经DownloadCenter通知
 */
public class DownloadAction {

    Activity activity;

    public DownloadAction(Activity activity) {
        this.activity = activity;
    }

    /**
     * 返回下载编号
     */
    public long download(String url, String fileName, String type, boolean flag) {
        return DownloadCenter.getInstance(activity).download(url, new File(AppUtil.getStoragePath() + "/" + type, fileName));
    }
}
