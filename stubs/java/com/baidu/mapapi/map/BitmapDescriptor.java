// Stand-in for the Baidu map SDK's BitmapDescriptor: a marker's icon; no bitmap is decoded, since
// the map stand-in draws nothing, so there is nothing to release.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    public void recycle() {
    }
}
