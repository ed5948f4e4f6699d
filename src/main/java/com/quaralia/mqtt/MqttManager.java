/*
 * Wraps one Paho MqttClient, using in-memory persistence, behind a shared static instance.
 * getInstance returns the existing instance unless the server URI or client id differ, in which
 * case it logs the old one out and builds a new one. Callers set a callback, then call
 * connectWithConfig to connect and subscribe, and call logout to disconnect.
 */
package com.quaralia.mqtt;

import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * MQTT客户端：同一服务器地址与客户端id共用一个连接
 */
public class MqttManager {

    /**
     * Replaced only inside the synchronized getInstance.
     */
    static MqttManager instance;

    MqttClient client;

    MqttManager(String serverUri, String clientId) throws MqttException {
        // MemoryPersistence keeps in-flight message state only in memory, so that state is lost
        // when the process ends.
        client = new MqttClient(serverUri, clientId, new MemoryPersistence());
    }

    public static synchronized MqttManager getInstance(String serverUri, String clientId) throws MqttException {
        // The same URI and id return the existing object. For example, a new clientId disconnects
        // the old client and creates a fresh one.
        if (instance == null || !instance.getServerURI().equals(serverUri) || !instance.getClientId().equals(clientId)) {
            if (instance != null) {
                // If logout throws, the exception propagates and instance keeps pointing at the
                // old client.
                instance.logout();
            }
            instance = new MqttManager(serverUri, clientId);
        }
        return instance;
    }

    public String getServerURI() {
        return client.getServerURI();
    }

    public String getClientId() {
        return client.getClientId();
    }

    /**
     * 设置消息回调(替换之前的回调)
     */
    public void addMessageCallback(MqttCallback callback) {
        // Paho keeps a single callback, so each call replaces the previous one.
        client.setCallback(callback);
    }

    public boolean isConnected() {
        return client.isConnected();
    }

    public void connectWithConfig(MqttSessionConfig config) throws MqttException {
        MqttConnectOptions options = new MqttConnectOptions();
        options.setKeepAliveInterval(config.keepAliveInterval);
        options.setConnectionTimeout(config.connectionTimeout);
        options.setCleanSession(config.cleanSession);
        client.connect(options);
        // Subscribes only after connect returns; topics[i] is subscribed at qos[i], so both arrays
        // must have the same length.
        client.subscribe(config.topics, config.qos);
    }

    public void logout() throws MqttException {
        // Disconnects only when connected, so logging out a client that was never connected, or
        // one already disconnected, does nothing.
        if (client.isConnected()) {
            client.disconnect();
        }
    }
}
