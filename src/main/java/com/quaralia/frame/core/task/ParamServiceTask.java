package com.quaralia.frame.core.task;

/**
 * 以ServiceParam与任务编号构造的后台任务，结果为TaskResult
 */
public abstract class ParamServiceTask extends TaskCallback {

    public ParamServiceTask(ServiceParam serviceParam, int taskId) {
        super(taskId, serviceParam.listener);
    }

    @Override
    public abstract TaskResult execute();
}
