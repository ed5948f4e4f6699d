/*
 * Starts an embedded Moquette MQTT broker on a free local port and points the fake server's
 * mqttServer at it. The test then checks that logging in starts FrmMqttService, that the service
 * connects with a client ID built from the login, that a message published by another client
 * becomes a notification, and that stop disconnects the service and stops it. The broker field is
 * created for each test instance and stopped after each test.
 */
package com.quaralia.frame.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.quaralia.mqtt.MqttManager;
import com.quaralia.testutil.ServerTest;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.Properties;

import io.moquette.broker.Server;

@RunWith(RobolectricTestRunner.class)
public class FrmMqttServiceTest extends ServerTest {

    /**
     * A new broker for each test instance; stopBroker shuts it down after each test.
     */
    Server broker = new Server();

    @After
    public void stopBroker() {
        broker.stopServer();
    }

    @Test
    public void loginStartsThePushServiceThatShowsMessagesUntilLogout() throws Exception {
        Properties config = new Properties();
        config.setProperty("host", "127.0.0.1");
        int port;
        // Binding port 0 gets a free port from the OS; the socket is closed so the broker can bind
        // that port itself.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        config.setProperty("port", String.valueOf(port));
        config.setProperty("persistence_enabled", "false");
        config.setProperty("allow_anonymous", "true");
        // A slow machine may take longer than the broker's default 10 s between connecting and CONNECT.
        config.setProperty("netty.channel_timeout.seconds", "60");
        broker.startServer(config);
        server.mqttServer = "tcp://127.0.0.1:" + port;

        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        login("zhangsan", "123456");
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FrmMqttService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records the started service, so the test creates it and runs
        // onStartCommand by hand.
        Robolectric.buildService(FrmMqttService.class, started).create().startCommand(0, 1);
        assertTrue(FrmMqttService.isConnected());
        String clientId = MqttManager.getInstance(server.mqttServer, FrmMqttService.buildClientId()).getClientId();
        // The client ID is the login ID, the SequenceId "1001", five hex digits and "V6",
        // separated by slashes.
        assertTrue(clientId, clientId.matches("zhangsan/1001/[0-9a-f]{5}V6"));
        // The first client the broker lists is the service's own connection.
        assertEquals(clientId, broker.listConnectedClients().iterator().next().getClientID());

        MqttClient sender = new MqttClient(server.mqttServer, "sender", new MemoryPersistence());
        sender.connect();
        // Publishes at QoS 1, not retained, from a separate client that disconnects straight away.
        sender.publish("EpointMsgClientTopic", "您有一条新待办".getBytes("UTF-8"), 1, false);
        sender.disconnect();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitUntil(() -> shadowOf(notifications).size() == 1);
        assertEquals("您有一条新待办", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText());

        FrmMqttService.stop(app);
        assertFalse(FrmMqttService.isConnected());
        // stop also stops the service through the application.
        assertEquals(FrmMqttService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
