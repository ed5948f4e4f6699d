package com.quaralia.frame.core.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片文件处理与文件夹大小
 */
public class FileSizeUtils {

    /**
     * 把拍下的照片缩到宽720左右并重新压缩保存在原处
     */
    public static void processFile(Context context, String path, Object options) {
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, option);
        option.inSampleSize = Math.max(1, option.outWidth / 720);
        option.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, option);
        if (bitmap == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        bitmap.recycle();
    }

    /**
     * 文件夹(含子文件夹)大小，单位KB
     */
    public static double getFolderSize(File folder) {
        double size = 0;
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.isDirectory() ? getFolderSize(file) : file.length() / 1024.0;
            }
        }
        return size;
    }
}
