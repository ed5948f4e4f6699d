/*
 * Keeps the app's MQTT session up inside a started Android service, with static helpers to start
 * it, stop it, query the connection and build the client id. Each method here that needs the
 * client gets it through getMqttClient. That method derives a client id from the logged-in account
 * and passes it, with the configured server URI, to MqttManager.getInstance; an empty id or URI
 * makes it log that manager out instead. onStartCommand connects with topics chosen by chat type,
 * and stop reverses this by stopping the service and logging out.
 */
package com.quaralia.frame.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.quaralia.mqtt.MqttManager;
import com.quaralia.mqtt.MqttSessionConfig;
import com.quaralia.frame.callback.MqttMessageCallback;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.crypto.Md5Util;
import com.quaralia.frame.core.ui.DeviceUtil;
import com.quaralia.mobileim.config.ImChatDao;
import com.quaralia.mobileoa.utils.AppConfig;

import java.util.UUID;

import org.eclipse.paho.client.mqttv3.MqttException;

/**
 * MQTT消息中间件
 */
public class FrmMqttService extends Service {
    /**
     * 开启MQTT链接
     * 
     * @param ctx
     */
    public static void start(Context ctx) {
        Intent serviceIntent = new Intent(ctx, FrmMqttService.class);
        ctx.startService(serviceIntent);
    }

    // 检查数据的链接状态
    public static boolean isConnected() {
        boolean b = false;
        try {
            // Any exception, including the one from a null manager returned by getMqttClient,
            // yields false.
            b = getMqttClient().isConnected();
        } catch (Exception e) {
        }
        return b;
    }

    /**
     * 获取客户端对象
     * 
     * @return
     */
    public static MqttManager getMqttClient() {
        MqttManager mqttManager = null;
        String clientId = buildClientId();
        String mqttServerUri = AppConfig.getMqttUri();
        try {
            mqttManager = MqttManager.getInstance(mqttServerUri, clientId);
            if (mqttManager != null) {
	            // 账号或服务器地址为空时登出
	            if ("".equals(clientId) || "".equals(mqttServerUri)) {
	            	mqttManager.logout();
	            } else {
	                // 回调处理
	                Log.i("MQTT", "URI:" + mqttManager.getServerURI());
	                Log.i("MQTT", "CLIENDID:" + mqttManager.getClientId());
	                // Each call with a nonempty id and URI replaces the manager's callback with a new
	                // MqttMessageCallback.
	                mqttManager.addMessageCallback(new MqttMessageCallback());
	            }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mqttManager;
    }

    /**
     * 停止MQTT链接和服务
     * 
     * @param ctx
     */
    public static void stop(Context ctx) {
        ctx.stopService(new Intent(ctx, FrmMqttService.class));
        try {
            // Looks the manager up again with the current account and URI, so the logout targets
            // the instance getInstance returns for them.
            MqttManager m = getMqttClient();
            if (m != null) {
                // 断开客户端
                m.logout();
            }
        } catch (MqttException e) {
            e.printStackTrace();
        }
        // With chat type 1, the IM chat records are also updated through ImChatDao, using the
        // values shown.
        if (AppConfig.getChatType() == 1) {
            ImChatDao.updateIsSend("0", null);
            ImChatDao.replaceFileState("", "0");
        }
    }

    /**
     * 创建MQTT链接CLIENT ID 账号/SequenceId/设备号MD5前5位+V6
     * 
     * @return
     */
    public static String buildClientId() {
        // Lower-casing makes the id the same whatever case the login id has. An empty login id
        // gives an empty client id, which getMqttClient treats as the signal to log out.
        String account = AppConfig.getLoginId().toLowerCase();
        if ("".equals(account)) {
            return "";
        }
        String sequenceId = ConfigStore.getConfigValue("MOAConfigKeys_SequenceId");
        // 设备ID(指的是Android设备的唯一编号)
        String deviceUUId = "";
        try {
            String uniqueId = DeviceUtil.getDeviceId(AppUtil.getApplicationContext());
            // A null device id is replaced by a random UUID, which then makes the client id differ
            // from call to call.
            if (uniqueId == null) {
                uniqueId = UUID.randomUUID().toString();

            }
            deviceUUId = uniqueId;

        } catch (Exception e) {
            e.printStackTrace();
            if (deviceUUId == null) {
                deviceUUId = UUID.randomUUID().toString();
            }
        } finally {
            if (deviceUUId == null) {
                deviceUUId = UUID.randomUUID().toString();
            }
        }
        String deviceName = "V6";
        // For login "Alice" and sequence id "7", the result is "alice/7/" followed by the first
        // five characters of the device id's MD5 and "V6". A blank sequence id drops its segment,
        // giving "alice/" plus the same suffix.
        deviceUUId = Md5Util.toMd5(deviceUUId).substring(0, 5) + deviceName;
        StringBuilder sb = new StringBuilder();
        sb.append(account);
        if (sequenceId.trim().length() > 0) {
            sb.append("/").append(sequenceId);
        }
        sb.append("/").append(deviceUUId);
        return sb.toString();

    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
        	//设置主题与qos
        	String[] topics;
            int[] qos;
            // Chat type 0 subscribes to the all-client topic only; any other type adds the message
            // topic, and each topic uses QoS 1.
            if(AppConfig.getChatType()==0){
                topics = new String[] { "EpointAllClientTopic" };
                qos = new int[] { 1 };
            }else {
                topics = new String[] { "EpointAllClientTopic", "EpointMsgClientTopic" };
                qos = new int[] { 1, 1 };
            }
            //构建会话配置
            MqttSessionConfig config = new MqttSessionConfig(topics, qos, 20, 30, true);
            
            MqttManager mqttClient = getMqttClient();
            if (mqttClient != null) {
                // Connects only when not already connected, so repeated start calls don't
                // reconnect an active session.
                if(!mqttClient.isConnected()){
                	mqttClient.connectWithConfig(config);
                }
            }
            else{
            	System.out.println("mqtt连接失败");
            }
        } catch (MqttException e) {
            e.printStackTrace();
        }

        // START_STICKY asks the system to recreate the service after it is killed and to call
        // onStartCommand again, which runs the connection step once more.
        return START_STICKY;
    }

}
