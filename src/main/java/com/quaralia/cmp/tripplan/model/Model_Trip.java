/*
 * Plain string holder for one trip-plan row; all fields are null until set.
 */
package com.quaralia.cmp.tripplan.model;

/**
 * 出差计划列表中的一行：部门、人员、地区、时间、工作内容
 */
public class Model_Trip {
    public String OUName;
    public String UserName;
    public String Area;
    public String DateTime;
    public String WorkContent;
}
