// Stand-in for the iFlytek speech SDK (vendor service, not served by any registry):
// only the start-up call the app makes; it records the app id and does nothing else.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    static SpeechUtility utility;
    String params;

    public static SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility();
        utility.params = params;
        return utility;
    }
}
