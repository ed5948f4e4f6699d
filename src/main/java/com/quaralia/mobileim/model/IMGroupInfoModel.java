package com.quaralia.mobileim.model;

public class IMGroupInfoModel {
    public String groupid;
    public String groupname;
    public String introduction;
    public String notice;
    public String joinsetting;
    public String creatorid;
    public String ownerid;
    public String ownerusertype;
    public String createtime;
    public String type;
}
