/*
 * Serializable, so one day's record can travel whole in Intent extras.
 */
package com.quaralia.cmp.zeroreport.model;

import java.io.Serializable;

/**
 * 一天的零报告：报告标识、日期、是否零报告、状态(0已填，1办结)
 */
public class ZReport_UserView_Model implements Serializable {
    public String RowGuid;
    public String RecordData;
    public String IsNullProblem;
    public String Status;
}
