/*
 * Turns a byte count into a label with one decimal: below 1024 it stays in B, otherwise it is
 * divided by 1024 up to at most GB, so 1536 gives 1.5KB.
 */
package com.quaralia.mobileoa.action;

/**
 * 文件大小显示：B、KB、MB、GB
 */
public class FileSizeFormatter {

    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double size = bytes / 1024.0;
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format("%.1f%s", size, units[unit]);
    }
}
