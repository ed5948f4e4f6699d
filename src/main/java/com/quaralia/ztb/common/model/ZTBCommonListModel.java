/*
 * Plain holder for one list entry, each field a public string that stays null until something
 * assigns it.
 */
package com.quaralia.ztb.common.model;

public class ZTBCommonListModel {

    public String Content;

    public String InfoGuid;

    public String InfoProperty;

    public String IsRead;

    public String PostDate;

    public String PostUserName;

    public String txtTitle;

}
