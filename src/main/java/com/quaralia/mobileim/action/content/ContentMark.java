package com.quaralia.mobileim.action.content;

/**
 * 消息文本中嵌入内容(表情、图片等)的结束标记
 */
public class ContentMark {
    public static String endMark = "[/e]";
}
