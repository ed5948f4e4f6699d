/*
 * One attendance entry; both fields start as empty strings.
 */
package com.quaralia.cmp.workdiary.model;

/**
 * 一条考勤记录
 */
public class KaoqingListModel {
	public String AttendLocation = "";
	public String AttendTime = "";
}
