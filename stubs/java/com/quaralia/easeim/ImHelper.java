// Stand-in for the IM vendor wrapper's session helper (hosted chat service, not rebuilt here):
// logout ends the local session and reports success to the callback when one is given.
package com.quaralia.easeim;

public class ImHelper {

    public interface LogoutCallback {
        void onSuccess();
    }

    static ImHelper instance = new ImHelper();
    boolean loggedIn = true;

    public static ImHelper getInstance() {
        return instance;
    }

    public void logout(boolean unbindDeviceToken, LogoutCallback callback) {
        loggedIn = false;
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
