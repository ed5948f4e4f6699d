package com.quaralia.mobileim.model;

public class IMRoomInfoModel {
    public String roomid;
    public String roomname;
    public String introduction;
    public String notice;
    public String joinsetting;
    public String creatorid;
    public String ownerid;
    public String ownerusertype;
    public String createtime;
}
