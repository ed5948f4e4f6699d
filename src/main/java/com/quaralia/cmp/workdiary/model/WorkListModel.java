/*
 * One work line of a diary entry: content and work type, project and mission links, completion,
 * flags and times. Every field starts as "", so unset values read as empty.
 */
package com.quaralia.cmp.workdiary.model;

/**
 * 日志的一条工作内容
 */
public class WorkListModel {
	public String RZDetailRowGuid = "";
	public String ContentType = "";
	public String GZDWorkType = "";
	public String GZDWorkTypeName = "";
	public String ProjectGuid = "";
	public String ProjectName = "";
	public String MissionGuid = "";
	public String MissionName = "";
	public String CompletePercent = "";
	public String IsExtraWork = "";
	public String GongZuoSJ = "";
	public String CheckWorkSJ = "";
	public String GongZuoNR = "";
	public String IsPrivateWork = "";
}
