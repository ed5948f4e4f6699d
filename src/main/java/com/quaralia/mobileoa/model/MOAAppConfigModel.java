/*
 * Module configuration entry pairing a module id with its config value string.
 */
package com.quaralia.mobileoa.model;

/**
 * 模块配置：模块标识与开关("1"/"0")
 */
public class MOAAppConfigModel {
    public String moduleId;
    public String configValue;
}
