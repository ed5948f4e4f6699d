/*
 * Serializable so it can travel as the "operationmodel" intent extra. That also requires
 * MOATargetActivityInfoModel, the element type of its list, to be Serializable.
 */
package com.quaralia.mobileoa.model;

import java.io.Serializable;
import java.util.List;

/**
 * 待办可选的操作(下一步)及其目标步骤
 */
public class MOAOperationModel implements Serializable {
    public String OperationGuid;
    public String OperationName;
    public String OperationType;
    public List<MOATargetActivityInfoModel> TargetActivityList;
}
