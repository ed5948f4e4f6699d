/*
 * One cost line of a diary entry: budget, grant and project links, type with its code, amount, and
 * place with its code. Fields default to "", not null.
 */
package com.quaralia.cmp.workdiary.model;

/**
 * 日志的一条当日费用
 */
public class DRFYListModel {
	public String FYRowGuid = "";
	public String BudgetGuid = "";
	public String BudgetDetailGuid = "";
	public String BudgetName = "";
	public String GrantGuid = "";
	public String ProjectGuid = "";
	public String BXType = "";
	public String BXTypeCode = "";
	public String BXMoney = "";
	public String KMnum = "";
	public String FaShengDi = "";
	public String FaShengDiCode = "";
	public String Remarks = "";
}
