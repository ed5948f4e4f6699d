package com.quaralia.frame.core.task;

/**
 * ParamServiceTask的参数：接收结果的监听
 */
public class ServiceParam {
    public TaskCallback.ResultListener listener;

    public ServiceParam(TaskCallback.ResultListener listener) {
        this.listener = listener;
    }
}
