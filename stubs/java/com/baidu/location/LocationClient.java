// Stand-in for the Baidu location SDK's client (the device's positioning is not rebuilt): the
// device's position is the fix a test or the start puts in LocationClient.fix. Once started,
// the client delivers it to its listeners on the main looper, at once and then every scan span
// (a span under a second means once, as in the SDK), until stopped.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    /** The device's current position; null while it has none. */
    public static BDLocation fix;

    final Handler handler = new Handler(Looper.getMainLooper());
    final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    LocationClientOption option = new LocationClientOption();

    final Runnable scan = new Runnable() {
        @Override
        public void run() {
            if (fix != null) {
                for (BDLocationListener listener : listeners) {
                    listener.onReceiveLocation(fix);
                }
            }
            if (option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        handler.removeCallbacks(scan);
        handler.post(scan);
    }

    public void stop() {
        handler.removeCallbacks(scan);
    }
}
