/*
 * Info category; the tree is built by following ParentGuid links between entries.
 */
package com.quaralia.mobileoa.model;

/**
 * 信息分类：ParentGuid为空的是顶级分类
 */
public class MOAWebInfoCateGoryModel {
    public String CateGoryGuid;
    public String CateGoryName;
    public String ParentGuid;
}
