/*
 * Keeps one on/off flag per app module per user in ConfigStore and reports those flags on the
 * module config list. Each key is the stored user guid followed by the module id, so each user has
 * separate flags. Initialising sets every missing flag to "1", so modules start out enabled.
 */
package com.quaralia.mobileoa.action;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.mobileoa.model.MOAAppConfigModel;

import java.util.List;

public class MoaModuleConfig {

    public static void initModuleFlags() {
        List<MOAAppConfigModel> list = AppConfigLoader.getAppConfigs();
        for (MOAAppConfigModel module : list) {
            String key = ConfigStore.getValue("MOAConfigKeys_UserGuid") + module.moduleId;
            // Only an empty value counts as unset, so a flag the user already set to "0" is kept.
            if (ConfigStore.getValue(key).equals("")) {
                // 首次创建
                ConfigStore.setValue(key, "1");
            }
        }
    }

    public static void setModuleFlag(String moduleId, boolean check) {
        String key = ConfigStore.getValue("MOAConfigKeys_UserGuid") + moduleId;
        ConfigStore.setValue(key, check ? "1" : "0");
    }

    public static List<MOAAppConfigModel> getModuleConfigs() {
        List<MOAAppConfigModel> list = AppConfigLoader.getAppConfigs();
        for (int i = 0; i < list.size(); i++) {
            String key = ConfigStore.getValue("MOAConfigKeys_UserGuid") + list.get(i).moduleId;
            MOAAppConfigModel module = list.get(i);
            String configValue = ConfigStore.getValue(key);

            // Any stored value other than "1" is reported as "0", including an empty one.
            if (configValue.equals("1"))
                module.configValue = "1";
            else
                module.configValue = "0";
            list.set(i, module);
        }
        // The last config is dropped from the returned list, so the loaded list must hold at least
        // one entry.
        list.remove(list.size() - 1);
        return list;
    }
}
