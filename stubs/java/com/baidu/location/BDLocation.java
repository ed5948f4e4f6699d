// Stand-in for the Baidu location SDK's position fix.
package com.baidu.location;

public class BDLocation {

    final double latitude;
    final double longitude;
    final float radius;

    public BDLocation(double latitude, double longitude, float radius) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }
}
