// Stand-in for the Baidu map SDK's map status change: a zoom level and/or a centre.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

    Float zoom;
    LatLng target;
}
