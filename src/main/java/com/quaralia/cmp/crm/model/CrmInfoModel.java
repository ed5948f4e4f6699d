/*
 * Action, customer and contact fields sit together in one row class. No field has a default, so
 * any value a row's source does not set stays null.
 */
package com.quaralia.cmp.crm.model;

/**
 * 相关行动、客户、联系人列表及详情的一行
 */
public class CrmInfoModel {
    public String RowGuid;
    public String ActionName;
    public String ActionType;
    public String ActionSate;
    public String PlanStartTime;
    public String PlanFinishTime;
    public String CusName;
    public String CusType;
    public String ContactName;
    public String MobilePhone;
    public String LocusID;
    public String Address;
    public String UserName;
    public String Sex;
    public String Tel;
    public String Mobilephone1;
    public String Mobilephone2;
    public String Customer;
}
