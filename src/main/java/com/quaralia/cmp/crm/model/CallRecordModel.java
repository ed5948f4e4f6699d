/*
 * Plain holder for one phone call's name, number, duration, type and time.
 */
package com.quaralia.cmp.crm.model;

/**
 * 通话记录
 */
public class CallRecordModel {
    public String name;
    public String number;
    public String duration;
    public String type;
    public String time;
}
