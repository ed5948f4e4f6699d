// Stand-in for the iFlytek speech SDK (vendor service, not served by any registry):
// only the start-up call the app makes; it does nothing.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
