// Stand-in for the IM vendor wrapper (a hosted chat service that is not rebuilt here):
// init only marks the IM as initialised.
package com.quaralia.easeim;

import android.content.Context;

public class EaseImManager {

    static EaseImManager instance = new EaseImManager();
    boolean initialised;

    public static EaseImManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        initialised = true;
    }
}
