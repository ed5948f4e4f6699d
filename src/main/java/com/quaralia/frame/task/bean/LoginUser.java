package com.quaralia.frame.task.bean;

/**
 * 登录返回的用户数据(UserArea中同名元素)及登录名、密码
 */
public class LoginUser {
    public String status;
    public String userName;
    public String password;
    public String UserGuid;
    public String SequenceId;
    public String DisplayName;
    public String OUGuid;
    public String OUName;
    public String OAVersion;
    public String PhotoUrl;
}
