package com.quaralia.frame.core.download;

/**
 * 下载进度与结果(在主线程回调)
 */
public interface DownloadListener {
    void onStart(long id, int totalFileSize);

    void onFinish(long id, String filePath);

    void onPanse(long id);

    void onError(long id, String error);

    void onPercent(long id, int loadedFileSize, int totalFileSize);
}
