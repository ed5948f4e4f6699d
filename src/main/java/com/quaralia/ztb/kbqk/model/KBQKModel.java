/*
 * Public string fields for one row, four of which the list adapter reads for display.
 */
package com.quaralia.ztb.kbqk.model;

/**
 * 开标情况列表的一行：一个标段的一家投标单位(字段名即接口返回的键)
 */
public class KBQKModel {

    public String InfoGuid;

    public String BiaoDuanGuid;

    public String BiaoDuanName;

    public String BiaoDuanNo;

    public String DanWeiName;

    public String IsRead;

}
