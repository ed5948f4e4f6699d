// Stand-in for the Baidu map SDK's map controller (nothing is drawn): it keeps the location
// layer and the map status the app sets.
package com.baidu.mapapi.map;

public class BaiduMap {

    boolean myLocationEnabled;
    MyLocationConfiguration myLocationConfiguration;
    MyLocationData myLocationData;
    final MapStatusUpdate status = new MapStatusUpdate();

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update.zoom != null) {
            status.zoom = update.zoom;
        }
        if (update.target != null) {
            status.target = update.target;
        }
    }

    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }
}
