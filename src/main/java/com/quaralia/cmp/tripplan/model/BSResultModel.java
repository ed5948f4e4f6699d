/*
 * Pairs a success flag with a message, both set through the constructor and left public.
 */
package com.quaralia.cmp.tripplan.model;

/**
 * 提交结果：是否成功与提示信息
 */
public class BSResultModel {
    public boolean result;
    public String message;

    public BSResultModel(boolean result, String message) {
        this.result = result;
        this.message = message;
    }
}
