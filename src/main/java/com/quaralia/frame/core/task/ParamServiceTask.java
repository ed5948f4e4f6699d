package com.quaralia.frame.core.task;

/**
 * 以ServiceParam与任务编号构造的后台任务，结果为TaskResult
 */
public abstract class ParamServiceTask extends TaskCallback {

    public ParamServiceTask(ServiceParam sparam, int bparam) {
        super(bparam, sparam.listener);
    }

    @Override
    public abstract TaskResult execute();
}
