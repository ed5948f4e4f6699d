/*
 * Collect category holding a GUID and a display name, both strings.
 */
package com.quaralia.mobileoa.model;

/**
 * 收藏分类
 */
public class MOACollectCategoryInfoModel {
    public String CateGoryGuid;
    public String CateGoryName;
}
