/*
 * Schedule entry, Serializable so it can be passed in an intent. Times are plain strings in the
 * stated format, so callers parse them before comparing or ordering.
 */
package com.quaralia.mobileoa.model;

import java.io.Serializable;

/**
 * 日程，时间格式yyyy-MM-dd HH:mm
 */
public class MOAScheduleModel implements Serializable {
    public String ActivityID;
    public String Subject;
    public String Location;
    public String Importance;
    public String ActivityDescription;
    public String FromDateTime;
    public String ToDateTime;
    public String TXMobile;
    public String SendTime;
    public String IFNotice;
}
