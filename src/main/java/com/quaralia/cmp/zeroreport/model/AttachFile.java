/*
 * One attachment of a report: its file name and GUID.
 */
package com.quaralia.cmp.zeroreport.model;

/**
 * 报告的一个附件
 */
public class AttachFile {
    public String fileName;
    public String attachGuid;
}
