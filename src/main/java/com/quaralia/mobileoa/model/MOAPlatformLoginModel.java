/*
 * Platform login response with status, description, business service URL and flags, all stored as
 * strings.
 */
package com.quaralia.mobileoa.model;

public class MOAPlatformLoginModel {
    public String Status;
    public String Description;
    public String BusinessWebServiceUrl;
    public String needHandwrite;
    public String mqttServer;
}
