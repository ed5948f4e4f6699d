/*
 * A linkable mission with its dates, completion and project; every field starts as an empty
 * string.
 */
package com.quaralia.cmp.workdiary.model;

/**
 * 可关联的任务
 */
public class MissionInfoModel {
	public String RowGuid = "";
	public String MissionName = "";
	public String BeginDate = "";
	public String FinishDate = "";
	public String CompletePercent = "";
	public String ProjectGuid = "";
	public String ProjectName = "";
}
