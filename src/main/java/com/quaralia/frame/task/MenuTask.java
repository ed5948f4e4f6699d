/*
 * Builds a fixed menu response as JSON text instead of fetching one, using the current user's
 * photo URL as every icon and the configured menu URL as every link, and returns it parsed into a
 * Gson JsonObject. The list always has first, middle and last entries; testMode 1 adds numbered
 * entries in between.
 */
package com.quaralia.frame.task;

import com.quaralia.frame.common.Endpoints;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.mobileoa.action.RequestHelper;
import com.google.gson.JsonParser;

public class MenuTask extends BackgroundTask {

    public int testMode;
    public int itemCount;
    public String title;

    @Override
    public Object doInBackground() {
        String iconUrl = RequestHelper.getCurrentUserPhotoUrl();

        String menuUrl = Endpoints.getMenuUrl();
        // iconUrl and menuUrl are inserted without escaping, so they must contain no quotes or
        // backslashes for the text to parse.
        String responsePrefix = "{\"BusinessInfo\":{\"Code\":\"1\",\"Description\":\"\"},\"ReturnInfo\":{\"Code\":\"1\",\"Description\":\"\"},\"UserArea\":{\"InfoList\":[{\"Info\":{\"name\":\"测试first\",\"icon\":\"" + iconUrl + "\",\"url\":\"" + menuUrl + "\"}},";
        String responseMiddle = "{\"Info\":{\"name\":\"测试middle\",\"icon\":\"" + iconUrl + "\",\"url\":\"" + menuUrl + "\"}},";
        String responseSuffix = "{\"Info\":{\"name\":\"测试last\",\"icon\":\"" + iconUrl + "\",\"url\":\"" + menuUrl + "\"}}]}}";

        if (testMode == 1) {
            // Adds itemCount − 3 entries: itemCount 5 adds 测试0 and 测试1 for five entries in total,
            // and 3 or less adds none. Each added entry ends with a comma because the suffix
            // closes the array.
            for (int i = 0; i < itemCount - 3; i++) {
                responseMiddle += "{\"Info\":{\"name\":\"测试" + i + "\",\"icon\":\"" + iconUrl + "\",\"url\":\"" + menuUrl + "\"}},";
            }
        }

        String response = responsePrefix + responseMiddle + responseSuffix;
        return new JsonParser().parse(response).getAsJsonObject();
    }
}
