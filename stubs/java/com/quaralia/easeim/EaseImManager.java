// Stand-in for the IM vendor wrapper (a hosted chat service that is not rebuilt here):
// init does nothing.
package com.quaralia.easeim;

import android.content.Context;

public class EaseImManager {

    static EaseImManager instance = new EaseImManager();

    public static EaseImManager getInstance() {
        return instance;
    }

    public void init(Context context) {
    }
}
