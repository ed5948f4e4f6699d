// Stand-in for the Baidu map SDK's position shown on the my-location layer.
package com.baidu.mapapi.map;

public class MyLocationData {

    float accuracy;
    double latitude;
    double longitude;

    public static class Builder {

        final MyLocationData data = new MyLocationData();

        public Builder accuracy(float accuracy) {
            data.accuracy = accuracy;
            return this;
        }

        public Builder latitude(double latitude) {
            data.latitude = latitude;
            return this;
        }

        public Builder longitude(double longitude) {
            data.longitude = longitude;
            return this;
        }

        public MyLocationData build() {
            return data;
        }
    }
}
