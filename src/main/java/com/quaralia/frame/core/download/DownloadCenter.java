package com.quaralia.frame.core.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.quaralia.frame.core.net.HttpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载中心：在后台线程把文件存到本地，完成或失败时在主线程通知所有监听者
 */
public class DownloadCenter {

    static DownloadCenter instance;
    final List<DownloadListener> listeners = new ArrayList<DownloadListener>();
    final Handler handler = new Handler(Looper.getMainLooper());
    long lastId;

    public static synchronized DownloadCenter getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadCenter();
        }
        return instance;
    }

    public void addListener(DownloadListener listener) {
        listeners.add(listener);
    }

    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    /**
     * 下载url到file，返回下载编号
     */
    public synchronized long download(final String url, final File file) {
        final long id = ++lastId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String error = null;
                try {
                    HttpURLConnection conn = HttpUtil.open(url);
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + conn.getResponseCode());
                    }
                    byte[] bytes = HttpUtil.readAll(conn.getInputStream());
                    file.getParentFile().mkdirs();
                    FileOutputStream out = new FileOutputStream(file);
                    out.write(bytes);
                    out.close();
                } catch (IOException e) {
                    error = e.toString();
                }
                final String failure = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (DownloadListener listener : new ArrayList<DownloadListener>(listeners)) {
                            if (failure == null) {
                                listener.onFinish(id, file.getPath());
                            } else {
                                listener.onError(id, failure);
                            }
                        }
                    }
                });
            }
        }).start();
        return id;
    }
}
