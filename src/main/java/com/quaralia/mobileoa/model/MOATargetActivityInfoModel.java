/*
 * Serializable because it is an element of MOAOperationModel's list, which is passed inside
 * intents.
 */
package com.quaralia.mobileoa.model;

import java.io.Serializable;

/**
 * 操作的目标步骤
 */
public class MOATargetActivityInfoModel implements Serializable {
    public String ActivityGuid;
    public String ActivityName;
}
