package com.quaralia.mobileim.config;

import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.service.FrmMqttService;

/**
 * 自有IM：消息经推送服务的消息主题收发
 */
public class ImManager {

    static ImManager instance = new ImManager();

    public static ImManager getInstance() {
        return instance;
    }

    /**
     * 启动推送服务，聊天类型非0时它订阅消息主题
     */
    public void connect() {
        FrmMqttService.start(AppUtil.getApplicationContext());
    }
}
