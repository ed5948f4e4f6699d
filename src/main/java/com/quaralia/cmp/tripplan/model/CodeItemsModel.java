/*
 * One item of a code list: its value, display text, and its code's IDs and name.
 */
package com.quaralia.cmp.tripplan.model;

/**
 * 代码项：代码名称下的一个值与文本
 */
public class CodeItemsModel {
    public String ItemValue;
    public String ItemText;
    public String ItemID;
    public String CodeID;
    public String CodeName;
}
