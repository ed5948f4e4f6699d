package com.quaralia.frame.model;

/**
 * 升级文件内容
 */
public class UpdateInfo {
    public String version;
    public String updateTitle;
    public String confirmTitle;
    public String updateTime;
    public String must;
    public String updateUrl;
    public String updateInfo;
}
