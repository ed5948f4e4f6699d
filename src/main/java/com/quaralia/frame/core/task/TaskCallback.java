package com.quaralia.frame.core.task;

import android.os.Handler;
import android.os.Looper;

/**
 * 带任务编号的后台请求：execute()在工作线程执行，结果在主线程交给listener.refresh(taskId, result)
 */
public abstract class TaskCallback implements Runnable {

    public interface ResultListener {
        void refresh(int taskId, Object result);
    }

    public interface Listener extends ResultListener {
    }

    public interface RefreshListener extends Listener {
    }

    public interface Callback extends ResultListener {
    }

    public int taskId;
    public ResultListener listener;
    Handler handler = new Handler(Looper.getMainLooper());

    public TaskCallback(int taskId, ResultListener listener) {
        this.taskId = taskId;
        this.listener = listener;
    }

    public abstract Object execute();

    public void start() {
        new Thread(this).start();
    }

    @Override
    public void run() {
        final Object result = execute();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.refresh(taskId, result);
                }
            }
        });
    }
}
