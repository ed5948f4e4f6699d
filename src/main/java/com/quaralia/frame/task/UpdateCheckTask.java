/*
 * Fetches update info from the configured URL and reads each field with TextUtil.extractTag, so
 * the body is searched for tags like <version> even though the variable is named json. It returns
 * an UpdateInfo, or null when the fetch gives null or no version is found.
 */
package com.quaralia.frame.task;

import com.quaralia.frame.common.Endpoints;
import com.quaralia.frame.core.net.HttpUtil;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.frame.core.text.TextUtil;
import com.quaralia.frame.model.UpdateInfo;

public class UpdateCheckTask extends BackgroundTask {

    @Override
    public Object doInBackground() {
        UpdateInfo result = null;
        String url = Endpoints.getUpdateUrl();
        String json = HttpUtil.fetch(url);

        if (json != null) {
            result = new UpdateInfo();
            result.version = TextUtil.extractTag(json, "version");
            result.updateTitle = TextUtil.extractTag(json, "updatetitle");
            result.confirmTitle = TextUtil.extractTag(json, "confirmtitle");
            result.updateTime = TextUtil.extractTag(json, "updatetime");
            result.must = TextUtil.extractTag(json, "must");
            result.updateUrl = TextUtil.extractTag(json, "updateurl");
            result.updateInfo = TextUtil.extractTag(json, "updateinfo");

            // A missing or empty version tag makes extractTag return "", which is treated as no
            // update; other missing fields simply stay "".
            if (result.version.equals("")) {
                result = null;
            }
        }

        return result;
    }
}
