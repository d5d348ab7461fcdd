// Stand-in for the Baidu map SDK's MyLocationData: the device position for the map's my-location
// layer, which the map stand-in (it draws nothing) takes and does not keep.
package com.baidu.mapapi.map;

public class MyLocationData {
    public static class Builder {
        public Builder latitude(double latitude) {
            return this;
        }

        public Builder longitude(double longitude) {
            return this;
        }

        public Builder accuracy(float accuracy) {
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData();
        }
    }
}
