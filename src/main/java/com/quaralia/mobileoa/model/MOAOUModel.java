/*
 * Department node linked to its parent through ParentOUGuid; HasChildOu, HasChildUser and OrderNum
 * are strings that callers must compare or parse.
 */
package com.quaralia.mobileoa.model;

/**
 * 通讯录部门
 */
public class MOAOUModel {
    public String OUGuid;
    public String OUName;
    public String ParentOUGuid;
    public String HasChildOu;
    public String HasChildUser;
    public String OrderNum;
    public String NamePYShou;
    public String Mark;
}
