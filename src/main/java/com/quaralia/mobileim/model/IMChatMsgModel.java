package com.quaralia.mobileim.model;

public class IMChatMsgModel {
    public String msgid;
    public String sender_userid;
    public String sendtime;
    public String receiver_userid;
    public String content;
    public String duration;
    public String msgtype;
    public String issend;
    public String isshow;
    public String filesize;
    public String filestate;
    public String chattype;
    public int rowid;
}
