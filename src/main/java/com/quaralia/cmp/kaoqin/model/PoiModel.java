/*
 * Plain holder for one nearby place's name and street strings.
 */
package com.quaralia.cmp.kaoqin.model;

/**
 * 附近地点：名称与街道
 */
public class PoiModel {
    public String poiName;
    public String street;
}
