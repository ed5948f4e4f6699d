// Stand-in for the Baidu map SDK's marker image (the app passes none).
package com.baidu.mapapi.map;

public class BitmapDescriptor {
}
