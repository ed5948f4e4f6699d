/*
 * Holds one login-apply record, with every field kept as a string.
 */
package com.quaralia.cmp.loginchangeapply.model;

/**
 * 
 * 登陆申请记录model
 *
 */
public class CMPApplyInfoModel {
	public String PVIGuid;
	public String UserGuid;
	public String Reason;
	public String StartDate;
	public String EndDate;
	public String Status;
}
