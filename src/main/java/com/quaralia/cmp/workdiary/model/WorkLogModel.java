/*
 * Fields for three list kinds share this class, so any one record uses only some of them. Every
 * field starts as an empty string, so the unused ones read "" rather than null.
 */
package com.quaralia.cmp.workdiary.model;

/**
 * 日志列表项：一周中的一天(状态)、一天的审核人数或一名待审人员，由XmlUtil按字段名填充
 */
public class WorkLogModel {
	public String RZStatus = "";
	public String RZRowGuid = "";
	public String RZPerson = "";
	public String CheckStatus = "";
	public String CheckUserCount = "";
	public String UnCheckUserCount = "";
	public String UnAddUserCount = "";
	public String BuTianUserCount = "";
	public String CheckUserList = "";
	public String UnCheckUserList = "";
	public String Flag = "";
	public String IsCheck = "";
	public String RZGuid = "";
	public String UserGuid = "";
	public String UserName = "";
}
