/*
 * Common-app entry identified only by its module id string.
 */
package com.quaralia.mobileoa.model;

/**
 * 常用应用
 */
public class MOACommonAppModel {
    public String moduleId;
}
