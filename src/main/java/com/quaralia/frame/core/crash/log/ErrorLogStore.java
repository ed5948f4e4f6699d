package com.quaralia.frame.core.crash.log;

import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.net.HttpUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * 崩溃日志文件，未记录时为空串
 */
public class ErrorLogStore {

    static File file() {
        return new File(AppUtil.getApplicationContext().getFilesDir(), "errorlog.txt");
    }

    public static String getErrorLog() {
        try {
            return new String(HttpUtil.readAll(new FileInputStream(file())), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static void saveErrorLog(String log) {
        try {
            FileOutputStream out = new FileOutputStream(file());
            out.write(log.getBytes("UTF-8"));
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
