package com.quaralia.frame.result;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.quaralia.mobileoa.action.RequestHelper;

/**
 * 统一处理接口返回：失败时提示原因(见RequestHelper.checkResponse)，成功时执行回调
 */
public class ResultDealer {

    public interface DealCallback {
        void deal();
    }

    public interface Callback extends DealCallback {
    }

    public interface Handler extends DealCallback {
    }

    Activity activity;
    JsonObject result;
    DealCallback callback;

    public ResultDealer(Activity activity, JsonObject result, DealCallback callback, Object arg3, Object arg4, Object arg5) {
        this.activity = activity;
        this.result = result;
        this.callback = callback;
    }

    public void process() {
        if (RequestHelper.checkResponse(result, true, activity)) {
            callback.deal();
        }
    }

    public void handle() {
        process();
    }
}
