package com.quaralia.mobileim.model;

public class IMGroupMemberModel {
    public String memberid;
    public String ismanager;
    public String groupid;
    public String name;
}
