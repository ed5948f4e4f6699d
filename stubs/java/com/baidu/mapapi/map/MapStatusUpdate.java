// Stand-in for the Baidu map SDK's map status change (the map stand-in draws nothing).
package com.baidu.mapapi.map;

public class MapStatusUpdate {
}
