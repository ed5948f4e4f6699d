// Stand-in for the Baidu map SDK's map controller (nothing is drawn): it takes the location
// layer and the map status the app sets and does nothing with them.
package com.baidu.mapapi.map;

public class BaiduMap {

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
    }

    public void setMyLocationData(MyLocationData data) {
    }

    public void setMapStatus(MapStatusUpdate update) {
    }

    public void animateMapStatus(MapStatusUpdate update) {
    }
}
