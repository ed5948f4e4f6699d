/*
 * Plain holder for one action's detail: planned and actual times and places, call data, linked
 * contacts and customer, and state. Implementing Serializable lets it be put whole into Intent
 * extras or a Bundle. No field has a default, so any field left unset stays null.
 */
package com.quaralia.cmp.crm.model;

import java.io.Serializable;

/**
 * 相关行动详情
 */
public class ActionDetailModel implements Serializable {
    public String RowGuid;
    public String ActionType;
    public String ActionName;
    public String PlanStartTime;
    public String PlanFinishTime;
    public String RealStartTime;
    public String RealFinishTime;
    public String RealStartLocation;
    public String RealFinishLocation;
    public String CallStartTime;
    public String CallDuration;
    public String CallPhoneNumber;
    public String CallType;
    public String CallContactPerson;
    public String ContactNames;
    public String ContactGuids;
    public String Decription;
    public String BelongUserGuid;
    public String Action;
    public String ActionSate;
    public String CusGuid;
    public String CusName;
    public String IsRZ;
}
