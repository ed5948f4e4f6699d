/*
 * Work-item attachment; isBigFile and AttachLength are strings like every field here, so callers
 * must parse them before use.
 */
package com.quaralia.mobileoa.model;

/**
 * 待办的附件
 */
public class MOAMaterialInfoModel {
    public String MaterialInstanceGuid;
    public String MaterialInstanceName;
    public String DownLoadUrl;
    public String isBigFile;
    public String AttachLength;
}
