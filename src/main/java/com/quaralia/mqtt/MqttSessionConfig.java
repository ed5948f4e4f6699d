/*
 * Parameters read by MqttManager.connectWithConfig. topics[i] pairs with qos[i], so both arrays
 * must have equal length. The constructor stores the arrays as given, without copying or checking
 * them.
 */
package com.quaralia.mqtt;

/**
 * MQTT会话参数：订阅主题与qos，心跳(秒)，连接超时(秒)，是否清除会话
 */
public class MqttSessionConfig {
    public String[] topics;
    public int[] qos;
    public int keepAliveInterval;
    public int connectionTimeout;
    public boolean cleanSession;

    public MqttSessionConfig(String[] topics, int[] qos, int keepAliveInterval, int connectionTimeout, boolean cleanSession) {
        this.topics = topics;
        this.qos = qos;
        this.keepAliveInterval = keepAliveInterval;
        this.connectionTimeout = connectionTimeout;
        this.cleanSession = cleanSession;
    }
}
