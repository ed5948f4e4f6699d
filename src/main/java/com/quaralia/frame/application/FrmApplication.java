/*
 * Sets up app-wide services when the process starts: status text and general app initialization,
 * the image loader, a default crash handler, the speech SDK, and one of two IM clients chosen by
 * the configured chat type. The crash handler is installed only after StatusText, AppInitializer
 * and the image loader are initialized, so a failure inside those calls is not handled by it.
 */
package com.quaralia.frame.application;

import com.quaralia.easeim.EaseImManager;
import com.quaralia.frame.common.AppInitializer;
import com.quaralia.frame.common.ErrorReporter;
import com.quaralia.frame.common.status.StatusText;
import com.quaralia.frame.core.app.EpointBaseApplication;
import com.quaralia.mobileim.config.ImManager;
import com.quaralia.mobileoa.utils.AppConfig;
import com.iflytek.cloud.SpeechUtility;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 继承自EpointBaseApplication，初始化图片缓存、讯飞语音、全局异常处理及IM。
 */
public class FrmApplication extends EpointBaseApplication {

    // 打印并上报异常后结束进程
    Thread.UncaughtExceptionHandler uncaughtHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            ex.printStackTrace();
            ErrorReporter.report(ex);
            // Ends the process right after printing and reporting, so no thread carries on after
            // an uncaught failure; System.exit follows as a second way out.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        StatusText.init();
        AppInitializer.init();

        // 初始化ImageLoader配置
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this);
        ImageLoader.getInstance().init(config);

        Thread.setDefaultUncaughtExceptionHandler(uncaughtHandler);

        // 初始化讯飞语音环境
        SpeechUtility.createUtility(this, "appid=YOUR_IFLYTEK_APP_ID");
        // Chat type 1 connects ImManager and 2 initializes EaseImManager; any other value starts
        // no IM client.
        if (AppConfig.getChatType() == 1) {
            // 连接IM
            ImManager.getInstance().connect();
        } else if (AppConfig.getChatType() == 2) {
            // 初始化环信IM
            EaseImManager.getInstance().init(this);
        }
    }

}
