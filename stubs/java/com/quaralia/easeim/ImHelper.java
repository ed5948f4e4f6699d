// Stand-in for the IM vendor wrapper's session helper (hosted chat service, not rebuilt here):
// logout reports success to the callback when one is given.
package com.quaralia.easeim;

public class ImHelper {

    public interface LogoutCallback {
        void onSuccess();
    }

    static ImHelper instance = new ImHelper();

    public static ImHelper getInstance() {
        return instance;
    }

    public void logout(boolean unbindDeviceToken, LogoutCallback callback) {
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
