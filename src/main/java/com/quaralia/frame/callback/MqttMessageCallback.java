/*
 * MQTT callback that turns each incoming message into a system notification titled with the app
 * name, with the payload as its text. A lost connection is only logged, and delivery
 * acknowledgements are ignored.
 */
package com.quaralia.frame.callback;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

import com.quaralia.frame.R;
import com.quaralia.frame.core.app.AppUtil;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * 推送消息回调：收到的消息以系统通知显示
 */
public class MqttMessageCallback implements MqttCallback {

    /**
     * Shared by all instances and incremented before each post. Notifications therefore get ids 1,
     * 2, 3 and so on, and none replaces an earlier one.
     */
    static int notifyId;

    @Override
    public void connectionLost(Throwable cause) {
        Log.i("MQTT", "connection lost: " + cause);
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        Context context = AppUtil.getApplicationContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel that already exists does nothing, so calling this for every message
        // only registers the channel once.
        manager.createNotificationChannel(new NotificationChannel("push", "push", NotificationManager.IMPORTANCE_DEFAULT));
        // The payload bytes are decoded with the platform default charset.
        Notification notification = new Notification.Builder(context, "push")
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(new String(message.getPayload()))
                .build();
        manager.notify(++notifyId, notification);
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }
}
