/*
 * Plain holder for one attendance check-in's time and location strings.
 */
package com.quaralia.cmp.crm.model;

/**
 * 签到记录：时间与地点
 */
public class AttendanceRecordModel {
    public String AttendTime;
    public String AttendLocation;
}
