/*
 * Builds the ordered rows of the settings screen, each with a title, a subtitle read at build time
 * and a click action. The rows open platform setup, send feedback, check for updates, trigger an
 * address-book sync on the owning MOASettingActivity, and clear the image loader's disk cache.
 * Feedback and update checks run as background tasks whose listeners report the outcome on the
 * same activity. Subtitles are fixed once built; after the cache is cleared the activity is asked
 * to update its display.
 */
package com.quaralia.mobileoa.action;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.file.FileSizeUtils;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.frame.core.ui.DialogUtil;
import com.quaralia.frame.core.ui.MessageUtil;
import com.quaralia.frame.model.UpdateInfo;
import com.quaralia.frame.task.FeedbackTask;
import com.quaralia.frame.task.UpdateCheckTask;
import com.quaralia.mobileoa.actys.MOASetPlatform;
import com.quaralia.mobileoa.actys.MOASettingActivity;
import com.quaralia.mobileoa.model.SetItem;
import com.quaralia.mobileoa.utils.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置页各项：0平台配置 1意见反馈 2检查更新 3同步通讯录 4清除图片缓存
 */
public class SettingItemBuilder {

    final MOASettingActivity activity;

    public SettingItemBuilder(MOASettingActivity activity) {
        this.activity = activity;
    }

    public List<SetItem> build() {
        List<SetItem> items = new ArrayList<SetItem>();
        // The platform address is read now, so the subtitle changes only when build is called
        // again.
        items.add(new SetItem("中间平台配置", AppConfig.getPlatformAddress(), new SetItem.ClickListener() {
            @Override
            public void click() {
                activity.startActivity(new Intent(activity, MOASetPlatform.class));
            }
        }));
        items.add(new SetItem("意见反馈", "", new SetItem.ClickListener() {
            @Override
            public void click() {
                feedback();
            }
        }));
        items.add(new SetItem("检查更新", AppConfig.getAppVersionName(), new SetItem.ClickListener() {
            @Override
            public void click() {
                checkUpdate();
            }
        }));
        // Shows the last sync time stored under Key_Syn_Time.
        items.add(new SetItem("同步通讯录", ConfigStore.getString("Key_Syn_Time"), new SetItem.ClickListener() {
            @Override
            public void click() {
                activity.synDataAndShowWaitUI();
            }
        }));
        // The value from getFolderSize is cast to long and multiplied by 1024 before formatSize,
        // so a value of 2048 becomes 2097152 and is displayed as 2.0MB.
        long cacheSize = (long) FileSizeUtils.getFolderSize(ImageLoader.getInstance().getDiskCache().getDirectory());
        items.add(new SetItem("清除图片缓存", FileSizeFormatter.formatSize(cacheSize * 1024), new SetItem.ClickListener() {
            @Override
            public void click() {
                ImageLoader.getInstance().clearDiskCache();
                // Lets the activity refresh the shown cache size once the disk cache has been
                // emptied.
                activity.updateCache();
            }
        }));
        return items;
    }

    void feedback() {
        final EditText content = new EditText(activity);
        DialogUtil.showViewDialog(activity, "意见反馈", true, content, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The task is created inside the OK handler, so it sends the text as it stands
                // when the button is pressed; empty text is sent too.
                FeedbackTask task = new FeedbackTask();
                task.content = content.getText().toString();
                task.listener = new BackgroundTask.ResultListener() {
                    @Override
                    public void refresh(Object result) {
                        // The result is unboxed as Boolean: true shows success, false shows
                        // failure.
                        MessageUtil.show(activity, (Boolean) result ? "反馈成功" : "反馈失败");
                    }
                };
                task.execute();
            }
        }, null);
    }

    void checkUpdate() {
        UpdateCheckTask task = new UpdateCheckTask();
        task.listener = new BackgroundTask.ResultListener() {
            @Override
            public void refresh(Object result) {
                UpdateInfo info = (UpdateInfo) result;
                // A null result, or a version string equal to the installed version name, counts
                // as up to date; any other version opens an HTML dialog with the version and the
                // notes joined by a line break.
                if (info == null || info.version.equals(AppConfig.getAppVersionName())) {
                    MessageUtil.show(activity, "已是最新版本");
                } else {
                    DialogUtil.showHtmlDialog(activity, info.updateTitle, info.version + "<br>" + info.updateInfo);
                }
            }
        };
        task.execute();
    }
}
