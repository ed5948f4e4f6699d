package com.quaralia.mobileim.action;

import com.quaralia.mobileim.action.content.ContentMark;

public class ContentAction {

    /**
     * 文本中是否含有嵌入内容的结束标记
     */
    public static boolean hasEndMark(String text) {
        return text != null && text.contains(ContentMark.endMark);
    }
}
