/*
 * Holds one car's display name, plate number and owner user GUID as plain fields.
 */
package com.quaralia.cmp.carquery.model;

/**
 * 车辆及车主
 */
public class Model_CarInfo {
    public String DisplayName;
    public String CarNumber;
    public String UserGuid;
}
