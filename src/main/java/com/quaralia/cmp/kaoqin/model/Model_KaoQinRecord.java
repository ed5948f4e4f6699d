/*
 * Plain holder for one attendance record's time and location strings.
 */
package com.quaralia.cmp.kaoqin.model;

/**
 * 考勤记录，字段名与服务端返回的节点名一致
 */
public class Model_KaoQinRecord {
    public String AttendTime;
    public String AttendLocation;
}
