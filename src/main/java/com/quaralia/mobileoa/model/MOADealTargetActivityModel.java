/*
 * MOATodoNextStepActivity fills one of these per target step, setting HandlePerson from the chosen
 * UserGuids.
 */
package com.quaralia.mobileoa.model;

/**
 * 办理时提交的目标步骤及其处理人(UserGuid以;分隔)
 */
public class MOADealTargetActivityModel {
    public String ActivityGuid;
    public String HandlePerson;
}
