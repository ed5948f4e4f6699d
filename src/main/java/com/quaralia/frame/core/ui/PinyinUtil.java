package com.quaralia.frame.core.ui;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 汉字转拼音首字母，如"张三"为"zs"；非汉字原样保留
 */
public class PinyinUtil {

    public static String toPinyinInitials(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
            sb.append(pinyin == null || pinyin.length == 0 ? c : pinyin[0].charAt(0));
        }
        return sb.toString();
    }
}
