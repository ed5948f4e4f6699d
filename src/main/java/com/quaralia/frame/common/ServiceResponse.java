/*
 * Result type carrying an integer status code and untyped parsed data; ServiceClient.parseResponse
 * sets only the code.
 */
package com.quaralia.frame.common;

import com.quaralia.frame.core.task.TaskResult;

/**
 * SOAP服务结果：code为1表示成功，userArea为解析出的用户数据
 */
public class ServiceResponse extends TaskResult {
    public int code;
    public Object userArea;
}
