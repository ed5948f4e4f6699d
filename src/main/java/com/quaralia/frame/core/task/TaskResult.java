package com.quaralia.frame.core.task;

/**
 * ParamServiceTask的结果基类
 */
public class TaskResult {
}
