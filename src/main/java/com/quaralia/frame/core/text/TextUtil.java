/*
 * String helpers that pull values out of XML-like text by plain substring search instead of a
 * parser, plus escaping and CDATA stripping. extractTag is the base: wrapTag and extractCData
 * build on it, and the tasks use it to read single fields from service responses. Only the first
 * occurrence of a tag is found, and an opening tag with attributes does not match.
 */
package com.quaralia.frame.core.text;

public class TextUtil {

    /**
     * Keeps, in order, every character Character.isDigit accepts; null gives "".
     */
    public static String digitsOnly(String s) {
        String result = "";
        if (s != null) {
            char[] array = s.toCharArray();
            StringBuffer buffer = new StringBuffer();
            for (char c : array) {
                if (Character.isDigit(c)) {
                    buffer.append(c);
                }
            }
            result = buffer.toString();
        }
        return result;
    }

    /**
     * 使用substring方法从xml文本中截取关键字为tagName的内容
     *
     * @param s
     * @param tagName
     * @return tagName之间的文本内容，出错时返回空串
     */
    public static String extractTag(String s, String tagName) {
        String result = "";

        if (s != null && tagName != null) {
            try {
                String openTag = "<" + tagName + ">";
                String closeTag = "</" + tagName + ">";

                int openTagStart = s.indexOf(openTag);
                int openTagEnd = openTagStart + openTag.length();

                // No open tag gives ""; a missing close tag makes indexOf return -1 and substring
                // throw, which the catch turns into "". Example: "<a>x</a>" with "a" has
                // openTagEnd 3 and close index 4, giving "x".
                result = openTagStart < 0 ? "" : s.substring(openTagEnd, s.indexOf(closeTag));
            } catch (Exception e) {
                e.printStackTrace();
                result = "";
            }
        }

        return result;
    }

    /**
     * 转义xml特殊字符
     *
     * @param s
     * @return 将&、<、>、'、"替换为转义字符后的文本
     */
    public static String escapeXml(String s) {
        // "&" must be replaced first, or the "&" inside the later "&lt;", "&gt;" and so on would
        // be escaped a second time.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;").replace("\"", "&quot;");
    }

    /**
     * 截取tag之间的内容并重新用tag标签包裹
     *
     * @param text
     * @param tag
     * @return 指定tag标签的xml文本
     */
    public static String wrapTag(String text, String tag) {
        String result = "";

        try {
            // Rebuilds only the first element of that tag; if the tag is absent extractTag gives
            // "", so the result is an empty "<tag></tag>" rather than "".
            result = "<" + tag + ">" + extractTag(text, tag) + "</" + tag + ">";
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }

        return result;
    }

    /**
     * 去掉CDATA标记
     *
     * @param text
     * @return 去掉<![CDATA[与]]>后的文本
     */
    public static String stripCData(String text) {
        // Removes every marker anywhere in the text, not just at its ends.
        return text.replace("<![CDATA[", "").replace("]]>", "");
    }

    /**
     * 返回目标文档中的字段内容(去标签及CDATA标记)
     *
     * @param text
     * @param tag
     * @return tag之间的指定文本(去标签)
     */
    public static String extractCData(String text, String tag) {
        return stripCData(extractTag(text, tag));
    }

    /**
     * 转义xml特殊字符
     *
     * @param text
     * @return 将&、<、>、'、"替换为转义字符后的文本
     */
    public static String escapeXmlText(String text) {
        // Same replacements in the same order as escapeXml, with "&" first for the same reason.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;").replace("\"", "&quot;");
    }

    /**
     * 取两标签之间的xml文档内容(包括标签)
     *
     * @param text
     * @param tag
     * @return tag之间的指定文本包括tag标签本身
     */
    public static String extractTagWithTags(String text, String tag) {
        String result = "";

        try {
            // The end index adds the close tag's length so the closing tag is included:
            // "x<a>1</a>" with "a" gives "<a>1</a>"; a lookup that leaves the range invalid is
            // caught and yields "".
            result = text.substring(text.indexOf("<" + tag + ">"), text.indexOf("</" + tag + ">") + ("</" + tag + ">").length());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

}
