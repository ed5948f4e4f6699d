/*
 * Runs doInBackground on a new thread for each execute call and hands its result to listener on
 * the thread that created the task. It does this through a Handler bound to that thread's Looper,
 * so the task must be created on a Looper thread such as the main thread.
 */
package com.quaralia.frame.core.task;

import android.os.Handler;

public abstract class BackgroundTask implements Runnable {
    /**
     * 结果回调监听
     */
    public ResultListener listener;
    /**
     * 用于将结果投递回创建线程
     */
    Handler       handler  = new Handler();

    public abstract Object doInBackground();

    public static interface ResultListener {
        public void refresh(Object newResult);
    }

    public void execute() {
        Thread thread = new Thread(this);
        thread.start();
    }

    public void start() {
        execute();
    }

    @Override
    public void run() {
        // 执行线程运行方法
        final Object result = doInBackground();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.refresh(result);
                }
            }
        });
        
    }
}
